/*
 * Grows and lifts the two cards taking part in a ViewPager swipe, in step with the scroll offset.
 * The constructor registers the object as the pager's page change listener, so onPageScrolled runs
 * on every scroll frame. It compares the new offset with lastPosition to tell the swipe direction,
 * then picks an outgoing card, an incoming card and a progress value that rises from 0 to 1 toward
 * the incoming one. Scaling is applied only while zoomed is true, which applyZoom toggles with an
 * animation on the current card; elevation changes either way, and transformPage does nothing.
 */
package app.pager.effects;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.viewpager.widget.ViewPager;

import app.pager.CardProvider;

public class CardPageTransformer implements ViewPager.OnPageChangeListener, ViewPager.PageTransformer {

    public final ViewPager pager;
    public final CardProvider cardProvider;
    /**
     * Set only by applyZoom and read on every scroll frame.
     */
    public boolean zoomed;
    /**
     * Offset from the previous scroll frame, used only to detect swipe direction.
     */
    public float lastPosition;

    public CardPageTransformer(ViewPager viewPager, CardProvider cardProvider) {

        this.pager = viewPager;
        viewPager.addOnPageChangeListener(this);
        this.cardProvider = cardProvider;

    }


    /**
     * Animates only when the state flips; calling it with the current state just reassigns zoomed.
     * The 1.1 target equals the scroll formula's scale for a card at rest, so zooming in and
     * scrolling agree.
     */
    public void applyZoom(boolean enabled) {

        if (zoomed && !enabled) {

            //When zoom gets disabled, animate to remove zoom
            FrameLayout frameLayout = cardProvider.getCardViewAt(pager.getCurrentItem());

            if (frameLayout != null) {
                frameLayout.animate().scaleY(1.0f);
                frameLayout.animate().scaleX(1.0f);
            }

        } else if (!zoomed && enabled) {

            //When zoom gets enabled, animate to apply zoom
            FrameLayout frameLayout = cardProvider.getCardViewAt(pager.getCurrentItem());

            if (frameLayout != null) {
                frameLayout.animate().scaleY(1.1f);
                frameLayout.animate().scaleX(1.1f);
            }

        }

        zoomed = enabled;
    }

    @Override
    public void onPageSelected(int index) {

    }

    @Override
    public void onPageScrollStateChanged(int index) {

    }

    @Override
    public void onPageScrolled(int index, float position, int absolutePosition) {

        float originalElevation = cardProvider.getBaseElevation();

        int position1;
        float normalizedposition;

        // A falling offset means a swipe toward the lower page, so the card at index+1 becomes the
        // outgoing one and progress is 1 minus the offset. Otherwise index is the outgoing card
        // and index is reused to hold the incoming index+1.
        if (lastPosition > position) {

            position1 = index + 1;
            normalizedposition = 1f - position;

        } else {

            position1 = index;
            index = position1 + 1;
            normalizedposition = position;

        }

        // On the last page the incoming index runs past the end, so nothing changes and
        // lastPosition keeps its previous value.
        if (index > cardProvider.getCount() - 1 ||
                position1 > cardProvider.getCount() - 1) {
            return;
        }

        //Card 0
        final CardView cardView0 = cardProvider.getCardViewAt(position1);

        //If changing previous card elevation and to apply new scaling
        if (cardView0 != null) {
            if (zoomed) {
                // The outgoing card shrinks from 1.1 to 1.0 as progress grows; at progress 0.25 it
                // is 0.75 × 0.1 + 1 = 1.075, while the incoming card is 1.025.
                float scale = (float) ((1f - normalizedposition) * 0.1 + 1f);
                cardView0.setScaleX(scale);
                cardView0.setScaleY(scale);
            }

            // Elevation runs from six times base down to base; with base 2 and progress 0.25 it is
            // 2 + 10 × 0.75 = 9.5.
            cardView0.setCardElevation(originalElevation + (5 * originalElevation * (1 - normalizedposition)));
        }

        //Card 1
        final CardView cardView1 = cardProvider.getCardViewAt(index);

        if (cardView1 != null) {
            //If changing next card elevation and to apply new scaling
            if (zoomed) {
                float scale = (float) (normalizedposition * 0.1 + 1f);
                cardView1.setScaleX(scale);
                cardView1.setScaleY(scale);
            }

            // Mirrors the outgoing card: with base 2 and progress 0.25 this gives 2 + 0.25 × 10 =
            // 4.5.
            float elevationFactor = 5 * originalElevation;
            float extraElevation = normalizedposition * elevationFactor;
            float cardElevation = originalElevation + extraElevation;

            cardView1.setCardElevation(cardElevation);

        }

        lastPosition = position;

    }

    @Override
    public void transformPage(@NonNull View view, float v) {

    }
}
