// Stand-in for androidx.cardview:cardview (CardView): a FrameLayout on a rounded, elevated background.
package androidx.cardview.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class CardView extends FrameLayout {
    private final GradientDrawable card = new GradientDrawable();

    public CardView(Context context) {
        this(context, null);
    }

    public CardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Ignores the card XML attributes (radius, colour, elevation) that the library reads; the
     * values below are fixed.
     */
    public CardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = context.getResources().getDisplayMetrics().density;
        card.setColor(0xFFFFFFFF);
        card.setCornerRadius(2 * density);
        setBackground(card);
        setElevation(2 * density);
        setClipToOutline(true);
    }

    public void setCardBackgroundColor(int color) {
        card.setColor(color);
    }

    public void setCardElevation(float elevation) {
        setElevation(elevation);
    }
}
