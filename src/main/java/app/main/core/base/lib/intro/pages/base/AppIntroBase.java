/*
 * Builds the whole screen in code: a slide area above a bottom bar that holds a skip button,
 * centred page dots and a next button. Subclasses add slides with addSlides and implement
 * onDonePressed. Next, a swipe and the first load all go through showPage, which ignores indexes
 * outside the slide list, sets currentPage, rebuilds the slide's view and updates the dots, the
 * bar colour and the button label. The colour and typeface setters call showPage on the current
 * page again, so a change shows at once.
 */
package app.main.core.base.lib.intro.pages.base;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.DaldaNex.V.X.your_Instagram.Extras.AppIntro.BaseAppIntro.CircleIndicatorView;
import com.DaldaNex.V.X.your_Instagram.R;
import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieCompositionFactory;
import com.airbnb.lottie.LottieDrawable;

import java.util.ArrayList;
import java.util.List;

/**
 * Intro pager: one slide at a time above a bar with skip, page dots and next/done. Next, or a
 * swipe, moves between slides; done on the last slide, or skip, calls onDonePressed().
 */
public abstract class AppIntroBase extends AppCompatActivity {

    /**
     * The list order is the page order, and currentPage is an index into it.
     */
    public final List<SliderPage> slides = new ArrayList<>();
    /**
     * Overrides the bar colour by index; a slide past the end of this list uses its own background
     * colour.
     */
    public List<Integer> backgroundColors = new ArrayList<>();
    public Typeface typeface;
    /**
     * Starts at 0, so the first addSlides shows the first slide.
     */
    public int currentPage;

    public FrameLayout pageContainer;
    public LinearLayout bottomBar;
    public Button skipButton, nextButton;
    public CircleIndicatorView indicator;

    /** Called when the user finishes or skips the intro. */
    public abstract void onDonePressed();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);

        pageContainer = new FrameLayout(this);
        root.addView(pageContainer, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        // onDown returns true so that the touch listener consumes ACTION_DOWN; without that the
        // container gets no further events of the gesture and onFling never fires.
        GestureDetector swipe = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // Flings that move more vertically than horizontally are ignored, so a drag of dx
                // -200, dy 50 counts but dx 30, dy 120 does not.
                if (e1 == null || Math.abs(e2.getX() - e1.getX()) < Math.abs(e2.getY() - e1.getY())) return false;
                // A leftward fling (negative velocityX) goes to the next slide. At either end
                // showPage rejects the index, so nothing happens.
                showPage(currentPage + (velocityX < 0 ? 1 : -1));
                return true;
            }
        });
        pageContainer.setOnTouchListener((v, event) -> swipe.onTouchEvent(event));

        bottomBar = new LinearLayout(this);
        bottomBar.setOrientation(LinearLayout.HORIZONTAL);
        bottomBar.setGravity(Gravity.CENTER_VERTICAL);
        int pad = dp(8);
        bottomBar.setPadding(pad, pad, pad, pad);
        root.addView(bottomBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        skipButton = new Button(this);
        skipButton.setOnClickListener(v -> onDonePressed());
        bottomBar.addView(skipButton, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        FrameLayout dots = new FrameLayout(this);
        indicator = new CircleIndicatorView(this, null);
        dots.addView(indicator, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        // Weight 1 gives the dots all the width the two buttons leave, which keeps them centred
        // between the buttons.
        bottomBar.addView(dots, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));

        nextButton = new Button(this);
        nextButton.setText(getString(R.string.intro_next));
        nextButton.setOnClickListener(v -> {
            // This also finishes when no slide was added: size - 1 is -1, and currentPage 0 is not
            // below it.
            if (currentPage >= slides.size() - 1) onDonePressed();
            else showPage(currentPage + 1);
        });
        bottomBar.addView(nextButton, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        setContentView(root);
    }

    public void setSkipText(String text) {
        skipButton.setText(text);
    }

    /** Colours the status bar. */
    public void setBarColor(int color) {
        // setStatusBarColor exists only from API 21, so older devices keep their default bar.
        if (Build.VERSION.SDK_INT >= 21) getWindow().setStatusBarColor(color);
    }

    public void showSkipButton(boolean show) {
        // INVISIBLE keeps the button's space, so the dots do not shift when skip is hidden.
        skipButton.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
    }

    /** One colour per slide, for the button bar while that slide shows. */
    public void setBackgroundColors(List<Integer> colors) {
        backgroundColors = colors;
        // Redraws the current slide only if there is one; showPage would return early anyway.
        if (!slides.isEmpty()) showPage(currentPage);
    }

    public void setTypeface(Typeface typeface) {
        this.typeface = typeface;
        skipButton.setTypeface(typeface);
        nextButton.setTypeface(typeface);
        if (!slides.isEmpty()) showPage(currentPage);
    }

    public void addSlides(List<SliderPage> pages) {
        slides.addAll(pages);
        // The dot count follows the full list, including slides added by earlier calls.
        indicator.setPageIndicators(slides.size());
        indicator.requestLayout();
        showPage(currentPage);
    }

    public void showPage(int index) {
        // An out-of-range index leaves currentPage and the shown slide unchanged.
        if (index < 0 || index >= slides.size()) return;
        currentPage = index;
        SliderPage page = slides.get(index);
        // Each visit builds a fresh view, so a slide's animation loads and plays again from the
        // start.
        pageContainer.removeAllViews();
        pageContainer.addView(buildSlide(page));
        indicator.setCurrentPage(index);
        // With two colours in the list and index 2, the list has no entry and the slide's own
        // backgroundColor is used.
        bottomBar.setBackgroundColor(index < backgroundColors.size() ? backgroundColors.get(index) : page.backgroundColor);
        nextButton.setText(getString(index == slides.size() - 1 ? R.string.intro_done : R.string.intro_next));
    }

    public View buildSlide(SliderPage page) {
        LinearLayout slide = new LinearLayout(this);
        slide.setOrientation(LinearLayout.VERTICAL);
        slide.setGravity(Gravity.CENTER);
        slide.setBackgroundColor(page.backgroundColor);
        int pad = dp(24);
        slide.setPadding(pad, pad, pad, pad);

        TextView title = new TextView(this);
        title.setText(page.title);
        title.setTextColor(page.titleColor);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
        title.setGravity(Gravity.CENTER);
        if (typeface != null) title.setTypeface(typeface);
        slide.addView(title);

        int size = dp(200);
        LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(size, size);
        imageParams.setMargins(0, pad, 0, pad);
        // The composition loads asynchronously; if the raw resource fails to load, the same view
        // shows imageRes instead.
        if (page.animationRes != 0) {
            LottieAnimationView animation = new LottieAnimationView(this);
            slide.addView(animation, imageParams);
            LottieCompositionFactory.fromRawRes(this, page.animationRes)
                    .addFailureListener(error -> animation.setImageResource(page.imageRes))
                    .addListener(composition -> {
                        animation.setComposition(composition);
                        // Without loop the animation plays once and stops on its last frame.
                        if (page.loop) animation.setRepeatCount(LottieDrawable.INFINITE);
                        animation.playAnimation();
                    });
        } else {
            ImageView image = new ImageView(this);
            image.setImageResource(page.imageRes);
            slide.addView(image, imageParams);
        }

        TextView description = new TextView(this);
        description.setText(page.description);
        description.setTextColor(page.descriptionColor);
        description.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        description.setGravity(Gravity.CENTER);
        if (typeface != null) description.setTypeface(typeface);
        slide.addView(description);
        return slide;
    }

    public int dp(int value) {
        // Converts dp to pixels for the screen density and drops the fraction, so on a density of
        // 2.0 dp(8) is 16 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
