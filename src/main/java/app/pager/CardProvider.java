package app.pager;

import androidx.cardview.widget.CardView;

/**
 * Hands CardPageTransformer the card shown on each page of the pager.
 */
public interface CardProvider {

    CardView getCardViewAt(int position);

    float getBaseElevation();

    int getCount();
}
