package app.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

/**
 * A modal sheet laid over the activity's content: a dimmed full-screen overlay with the content
 * at the bottom. A tap on the overlay or Back dismisses it. dismiss() runs once: further calls,
 * also from the dismiss listener, do nothing.
 */
public class DialogFactory {

    public interface OnDismissListener {
        void onDismiss(DialogFactory dialog);
    }

    private final Context context;
    private final int inAnimation;
    private final int outAnimation;
    private final OnDismissListener onDismissListener;
    private final FrameLayout rootView;
    private final FrameLayout holderView;
    private ViewGroup decorView;
    private boolean showing;
    private boolean dismissed;

    public static DialogBuilder newDialog(Context context) {
        return new DialogBuilder(context);
    }

    DialogFactory(DialogBuilder builder) {
        context = builder.context;
        inAnimation = builder.inAnimation;
        outAnimation = builder.outAnimation;
        onDismissListener = builder.onDismissListener;

        rootView = new FrameLayout(context);
        rootView.setBackgroundColor(0x80000000);
        rootView.setClickable(true);
        rootView.setFocusable(true);
        rootView.setFocusableInTouchMode(true);
        rootView.setOnClickListener(v -> dismiss());
        rootView.setOnKeyListener((v, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                dismiss();
                return true;
            }
            return keyCode == KeyEvent.KEYCODE_BACK;
        });

        holderView = new FrameLayout(context);
        // Taps on the content stay in the sheet instead of reaching the overlay.
        holderView.setClickable(true);
        FrameLayout.LayoutParams holderParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        rootView.addView(holderView, holderParams);
        if (builder.contentView != null && builder.contentView.getView() != null) {
            holderView.addView(builder.contentView.getView(), new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    public boolean isShowing() {
        return showing;
    }

    /** The frame that holds the content view. */
    public View getHolderView() {
        return holderView;
    }

    public void show() {
        if (showing || dismissed) {
            return;
        }
        decorView = ((Activity) context).findViewById(android.R.id.content);
        decorView.addView(rootView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        showing = true;
        if (inAnimation != 0) {
            holderView.startAnimation(AnimationUtils.loadAnimation(context, inAnimation));
        }
        rootView.requestFocus();
    }

    /** Lays the shown content out now, so its size is known to the animations that follow. */
    public void prepareContent() {
        holderView.setVisibility(View.VISIBLE);
        rootView.requestLayout();
    }

    public void dismiss() {
        if (!showing || dismissed) {
            return;
        }
        dismissed = true;
        long duration = 0;
        if (outAnimation != 0) {
            Animation animation = AnimationUtils.loadAnimation(context, outAnimation);
            duration = animation.getDuration();
            holderView.startAnimation(animation);
        }
        rootView.postDelayed(() -> {
            decorView.removeView(rootView);
            showing = false;
            if (onDismissListener != null) {
                onDismissListener.onDismiss(this);
            }
        }, duration);
    }
}
