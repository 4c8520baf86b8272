/*
 * Presents images in a full-screen dialog. The constructor builds everything once from the
 * Builder: a black FrameLayout holding a pager with one ImagePage per entry of the images array,
 * and the optional overlay stacked on top. Each ImagePage handles its own touches, so zoom, pan
 * and the swipe-to-dismiss drag live in that page's scale and translation, and the pager is told
 * not to intercept while a page is zoomed. show() only displays the prepared dialog.
 */
package app.core.modules.shared.base.util.viewer.image.gallery;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.DaldaNex.V.X.your_Instagram.Utility.Personalization.ImageHelper.MiniImageViewAllOne.MultiTouchViewPager;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

/**
 * Full-screen dialog that pages through images (a MultiTouchViewPager with one Fresco drawee per
 * image) on a black background, with an optional overlay view above the pages. A tap shows or
 * hides the overlay; with zoom on, a pinch or a double tap zooms a page and a drag pans it; with
 * swipe-to-dismiss on, a vertical drag of a quarter of the height closes the dialog. Closing it
 * in any way calls the dismiss listener.
 */
public class FullscreenImageViewer {

    public interface OnDismissListener {
        void onDismiss();
    }

    /**
     * Upper zoom bound; 1 is the lower bound, so pages never shrink below their fitted size.
     */
    private static final float MAX_ZOOM = 4f;

    /**
     * Kept for the pages, which read the flags, hierarchy and overlay when gestures happen.
     */
    private final Builder<?> builder;
    private final Dialog dialog;

    private FullscreenImageViewer(Builder<?> builder) {
        this.builder = builder;
        Context context = builder.context;
        // The fullscreen theme also hides the status bar; both themes drop the title bar.
        dialog = new Dialog(context, builder.hideStatusBar
                ? android.R.style.Theme_Black_NoTitleBar_Fullscreen
                : android.R.style.Theme_Black_NoTitleBar);

        FrameLayout root = new FrameLayout(context);
        root.setBackgroundColor(Color.BLACK);

        MultiTouchViewPager pager = new MultiTouchViewPager(context, null);
        // Each element becomes text through String.valueOf and is then parsed as a Uri, so the
        // array may hold Strings, Uris or any object whose toString is an image address.
        for (Object image : builder.images) {
            pager.addView(new ImagePage(context, String.valueOf(image)),
                    new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        root.addView(pager, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        if (builder.overlayView != null) {
            // A view can have only one parent, so the overlay is detached from any earlier parent
            // before it is added here.
            if (builder.overlayView.getParent() instanceof ViewGroup) {
                ((ViewGroup) builder.overlayView.getParent()).removeView(builder.overlayView);
            }
            root.addView(builder.overlayView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }

        dialog.setContentView(root);
        // Runs for every kind of dismissal: back press, swipe or a call to dismiss.
        dialog.setOnDismissListener(d -> {
            if (builder.onDismissListener != null) {
                builder.onDismissListener.onDismiss();
            }
        });
    }

    public void show() {
        dialog.show();
    }

    private void toggleOverlay() {
        View overlay = builder.overlayView;
        if (overlay != null) {
            // Flips between VISIBLE and GONE; an INVISIBLE overlay becomes VISIBLE.
            overlay.setVisibility(overlay.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        }
    }

    /** One page: the drawee, zoomed and panned through its scale and translation. */
    @SuppressLint({"ViewConstructor", "ClickableViewAccessibility"})
    private class ImagePage extends SimpleDraweeView {
        private final ScaleGestureDetector scaleDetector;
        private final GestureDetector gestureDetector;
        // Current zoom, held within 1 to MAX_ZOOM by setZoom.
        private float scale = 1f;
        // Raw screen coordinates of the last event, unaffected by this view's own translation
        // during a drag.
        private float lastX;
        private float lastY;
        // Vertical drag summed at zoom 1; reset on each down and up.
        private float dismissDrag;

        ImagePage(Context context, String url) {
            super(context);
            if (builder.hierarchyBuilder != null) {
                // Each page builds its own hierarchy from the shared builder, since a Fresco
                // hierarchy belongs to one drawee.
                setHierarchy(builder.hierarchyBuilder.build());
            }
            // Set after the optional hierarchy so fit-centre applies whatever the builder
            // configured.
            getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
            setController(Fresco.newDraweeControllerBuilder()
                    .setImageRequest(ImageRequestBuilder.newBuilderWithSource(Uri.parse(url)).build())
                    .build());

            scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                @Override
                public boolean onScale(ScaleGestureDetector detector) {
                    // Multiplies the current zoom by the pinch factor; e.g. 2 × 1.5 = 3, and 3 ×
                    // 1.5 = 4.5 is clamped to 4.
                    setZoom(scale * detector.getScaleFactor());
                    return true;
                }
            });
            gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapConfirmed(MotionEvent e) {
                    toggleOverlay();
                    return true;
                }

                @Override
                public boolean onDoubleTap(MotionEvent e) {
                    if (builder.zoomEnabled) {
                        // Toggles between fitted size and 2.5x; any zoom above 1 goes back to 1.
                        setZoom(scale > 1f ? 1f : 2.5f);
                    }
                    return true;
                }
            });
        }

        private void setZoom(float newScale) {
            // At exactly 1 the pan offset is cleared; otherwise it is pulled back inside the
            // bounds for the new zoom.
            scale = Math.max(1f, Math.min(newScale, MAX_ZOOM));
            setScaleX(scale);
            setScaleY(scale);
            if (scale == 1f) {
                setTranslationX(0);
                setTranslationY(0);
            } else {
                clampTranslation();
            }
            // While zoomed the pager must not take the drag for a page change.
            if (getParent() != null) {
                getParent().requestDisallowInterceptTouchEvent(scale > 1f);
            }
        }

        private void clampTranslation() {
            // Scaling about the centre grows each side by size × (scale − 1) / 2; e.g. a 1000 px
            // wide page at 2x may move up to 500 px either way before an edge shows.
            float maxX = getWidth() * (scale - 1f) / 2f;
            float maxY = getHeight() * (scale - 1f) / 2f;
            setTranslationX(Math.max(-maxX, Math.min(getTranslationX(), maxX)));
            setTranslationY(Math.max(-maxY, Math.min(getTranslationY(), maxY)));
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // The tap detector sees every event, so a single tap toggles the overlay at any zoom;
            // the pinch detector only when zoom is enabled.
            gestureDetector.onTouchEvent(event);
            if (builder.zoomEnabled) {
                scaleDetector.onTouchEvent(event);
            }
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    lastX = event.getRawX();
                    lastY = event.getRawY();
                    dismissDrag = 0;
                    if (getParent() != null) {
                        // Decided afresh on each new touch: a zoomed page keeps the drag, at zoom
                        // 1 the pager may take it for paging.
                        getParent().requestDisallowInterceptTouchEvent(scale > 1f);
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    float dx = event.getRawX() - lastX;
                    float dy = event.getRawY() - lastY;
                    lastX = event.getRawX();
                    lastY = event.getRawY();
                    // Multi-finger moves belong to the pinch; the position is still updated above
                    // so the next single-finger move does not jump.
                    if (event.getPointerCount() > 1 || scaleDetector.isInProgress()) {
                        break;
                    }
                    if (scale > 1f) {
                        setTranslationX(getTranslationX() + dx);
                        setTranslationY(getTranslationY() + dy);
                        clampTranslation();
                    } else if (builder.swipeToDismiss) {
                        // At zoom 1 vertical movement drags the whole page with the finger.
                        dismissDrag += dy;
                        setTranslationY(dismissDrag);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (scale == 1f && builder.swipeToDismiss) {
                        // A release beyond a quarter of the page height closes the dialog; e.g. on
                        // a 2000 px page, more than 500 px up or down. Shorter drags snap back.
                        if (Math.abs(dismissDrag) > getHeight() / 4f) {
                            dialog.dismiss();
                        } else {
                            setTranslationY(0);
                        }
                    }
                    dismissDrag = 0;
                    break;
            }
            // Always consumes the event so this page keeps receiving the rest of the gesture.
            return true;
        }
    }

    /** Collects the viewer's settings; build() makes the dialog. */
    public static class Builder<T> {
        private final Context context;
        private final T[] images;
        private GenericDraweeHierarchyBuilder hierarchyBuilder;
        /**
         * Swipe-to-dismiss, zoom and a hidden status bar are all on unless turned off.
         */
        private boolean swipeToDismiss = true;
        private boolean zoomEnabled = true;
        private boolean hideStatusBar = true;
        private View overlayView;
        private OnDismissListener onDismissListener;

        public Builder(Context context, T[] images) {
            this.context = context;
            this.images = images;
        }

        public Builder<T> setHierarchyBuilder(GenericDraweeHierarchyBuilder hierarchyBuilder) {
            this.hierarchyBuilder = hierarchyBuilder;
            return this;
        }

        public Builder<T> setSwipeToDismiss(boolean swipeToDismiss) {
            this.swipeToDismiss = swipeToDismiss;
            return this;
        }

        public Builder<T> setOverlayView(View overlayView) {
            this.overlayView = overlayView;
            return this;
        }

        public Builder<T> setOnDismissListener(OnDismissListener onDismissListener) {
            this.onDismissListener = onDismissListener;
            return this;
        }

        public Builder<T> setZoomEnabled(boolean zoomEnabled) {
            this.zoomEnabled = zoomEnabled;
            return this;
        }

        public Builder<T> setHideStatusBar(boolean hideStatusBar) {
            this.hideStatusBar = hideStatusBar;
            return this;
        }

        public FullscreenImageViewer build() {
            return new FullscreenImageViewer(this);
        }
    }
}
