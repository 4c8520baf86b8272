// Stand-in for Lottie (com.airbnb.android:lottie): an ImageView that shows a plain shape for the animation and times its playback.
package com.airbnb.lottie;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.airbnb.lottie.model.KeyPath;
import com.airbnb.lottie.value.LottieFrameInfo;
import com.airbnb.lottie.value.LottieValueCallback;
import com.airbnb.lottie.value.SimpleLottieValueCallback;

/**
 * Nothing is rendered from the composition: a grey circle stands for it. Playback is a real
 * ValueAnimator over the composition's duration, so animator listeners get start, repeat and end
 * (an INFINITE repeat count never ends, as with the real view).
 */
public class LottieAnimationView extends ImageView {
    private static final long DEFAULT_DURATION = 1000;

    private final ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
    private LottieComposition composition;
    private float speed = 1f;

    public LottieAnimationView(Context context) {
        super(context);
    }

    public LottieAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LottieAnimationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setComposition(LottieComposition composition) {
        this.composition = composition;
        ShapeDrawable placeholder = new ShapeDrawable(new OvalShape());
        placeholder.getPaint().setColor(Color.GRAY);
        int size = Math.max(getWidth(), 1);
        placeholder.setIntrinsicWidth(size);
        placeholder.setIntrinsicHeight(size);
        setScaleType(ScaleType.FIT_CENTER);
        setImageDrawable(placeholder);
    }

    public void setRepeatCount(int count) {
        animator.setRepeatCount(count);
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    /** Only the colour filter property exists here; its value tints the placeholder. */
    public <T> void addValueCallback(KeyPath keyPath, T property, LottieValueCallback<T> callback) {
        applyValue(property, callback.getValue(new LottieFrameInfo<>(0f)));
    }

    public <T> void addValueCallback(KeyPath keyPath, T property, SimpleLottieValueCallback<T> callback) {
        applyValue(property, callback.getValue(new LottieFrameInfo<>(0f)));
    }

    private void applyValue(Object property, Object value) {
        if (property == LottieProperty.COLOR_FILTER) {
            setColorFilter((ColorFilter) value);
        }
    }

    public void addAnimatorListener(Animator.AnimatorListener listener) {
        animator.addListener(listener);
    }

    public void playAnimation() {
        float millis = composition != null && composition.getDuration() > 0 ? composition.getDuration() : DEFAULT_DURATION;
        animator.setDuration((long) (millis / Math.max(Math.abs(speed), 0.01f)));
        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (animator.getRepeatCount() == LottieDrawable.INFINITE) {
            animator.cancel();
        }
        super.onDetachedFromWindow();
    }
}
