/*
 * Shows one photo link passed in the intent. readIntent takes the "NormalPhoto" or "GifPhoto"
 * extra into photoType and photoUrl, sets up the helpers and shows a placeholder. startLoading
 * then plays a zoom-in and either loads the link in a WebView that is never added to the screen,
 * or hands it straight to showImage. showImage builds a FullscreenImageViewer once, with an
 * ImageOverlayView on top, shows it after the placeholder fades, and wires the overlay buttons to
 * MediaDownloader for save and share. Dismissing the viewer, pressing back or tapping home
 * finishes the activity with no transition, and onDestroy cancels the download and destroys the
 * WebView.
 */
package com.DaldaNex.V.X.your_Instagram.Utility.Personalization.ImageHelper;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.DaldaNex.V.X.your_Instagram.R;
import com.DaldaNex.V.X.your_Instagram.Utility.Languages.Base.BaseActivityLanguage;
import com.daimajia.androidanimations.library.Techniques;
import com.google.firebase.perf.metrics.AddTrace;

import app.reveal.RevealViewManager;
import app.helpers.AppHelper;
import app.helpers.PreferenceStore;
import app.core.modules.shared.base.util.viewer.image.gallery.FullscreenImageViewer;
import app.core.modules.shared.base.util.viewer.image.gallery.ImageLoadingIndicator;
import app.download.MediaDownloader;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;

import io.reactivex.Observable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

public class MiniPhotoViewer extends BaseActivityLanguage {
    public static boolean isActive;
    public ImageView photoView;
    /**
     * The handler is created while the activity is constructed on the main thread, so every posted
     * step runs there, including the steps posted from the io-thread observable.
     */
    public final Handler handler = new Handler();
    public FrameLayout container;
    public RevealViewManager animator;
    public AppHelper transitionHelper;
    public ImageOverlayView imageOverlay;
    public MediaDownloader downloader;
    public FullscreenImageViewer imageDialog;
    /**
     * Both fields stay empty when the intent has neither extra, and the viewer then shows only the
     * placeholder.
     */
    public String photoType = "", photoUrl = "";
    /**
     * Kept only so onDestroy can destroy it; it stays null unless a page link was loaded.
     */
    private WebView pageWebView;

    @Override
    @AddTrace
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_mini_photo_viewer_video);

        readIntent();

        startLoading();
    }

    /**
     * Must run before startLoading, which uses the transitionHelper, animator and container set
     * here. If both extras are present, "NormalPhoto" wins.
     */
    public final void readIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            if (intent.getExtras() != null) {
                if (intent.hasExtra("NormalPhoto")) {
                    photoType = "NormalPhoto";
                    try {
                        photoUrl = intent.getExtras().getString("NormalPhoto");
                    } catch (NullPointerException ignore) {
                    }
                } else if (intent.hasExtra("GifPhoto")) {
                    photoType = "GifPhoto";
                    try {
                        photoUrl = intent.getExtras().getString("GifPhoto");
                    } catch (NullPointerException ignore) {
                    }
                }
            }
        }

        transitionHelper = new AppHelper(this);
        animator = new RevealViewManager(MiniPhotoViewer.this);
        PreferenceStore settings = new PreferenceStore(this);
        imageOverlay = new ImageOverlayView(this);
        downloader = new MediaDownloader(this);
        container = findViewById(R.id.mfl_icon_mycontainer);
        photoView = findViewById(R.id.mfl_icon_photo);

        container.setBackgroundColor(Color.BLACK);
        photoView.setColorFilter(Color.WHITE);
        photoView.setImageResource(R.drawable.ic_placeholder_24dp);
    }

    public final void startLoading() {
        transitionHelper.setStatusAndNavBarColor(MiniPhotoViewer.this,
                Color.TRANSPARENT, Color.BLACK, true, 300);

        // The body runs on an io thread only to post work to the main-thread handler; it completes
        // at once, and the observer ignores every signal. Trace: the zoom-in plays about 300 ms
        // after the post, and the image step runs about 300 ms after that, near 600 ms.
        Observable.create(subscriber -> {
            try {
                handler.post(() -> handler.postDelayed(() -> {
                    animator.showAndPlayTechnique(container, Techniques.ZoomIn, 200);
                    // Nothing is loaded without a known extra; a "GifPhoto" link is the image itself.
                    if (!photoType.equals("")) {
                        handler.postDelayed(() -> {
                            // "NormalPhoto" links without "cdninstagram" are treated as pages to be
                            // loaded and resolved to an image link.
                            if (photoType.equals("NormalPhoto") && !photoUrl.contains("cdninstagram")) {
                                loadWebPage();
                            } else {
                                showImage(photoUrl);
                            }
                        }, 300);
                    }
                }, 300));
                subscriber.onComplete();
            } catch (Exception e) {
                subscriber.onError(e);
            }
        }).subscribeOn(Schedulers.io()).subscribe(new DisposableObserver<Object>() {
            @Override
            public void onComplete() {

            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(Object o) {
            }
        });
    }

    @SuppressLint("SetJavaScriptEnabled")
    public final void loadWebPage() {
        WebView webView = new WebView(this);
        pageWebView = webView;
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        webView.getSettings().setLoadsImagesAutomatically(false);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSaveFormData(false);
        webView.getSettings().setGeolocationEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false keeps every redirect inside this WebView, so each hop in the
                // chain can reach onPageFinished.
                return false;
            }

            @Override
            public void onPageCommitVisible(WebView view, String url) {
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // An empty URL is swapped for "Error", so the host checks below see a value that
                // matches none of them.
                if (url.equals(""))
                    url = "Error";
                if (url.contains("cdninstagram") || url.contains("https://scontent-sof1-1.xx.fbcdn.net") || url.contains("fbcdn.net")) {
                    showImage(url);
                }
            }

            @Override
            public void onLoadResource(WebView view, String url) {
            }

            @Override
            public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
                super.doUpdateVisitedHistory(view, url, isReload);
            }
        });
        webView.loadUrl(photoUrl);
    }

    public final void showImage(String url) {
        // The builder takes an array of items; a one-element array gives a single-image viewer.
        final String[] allPhotoUrl = {url};
        // Several finished pages can call this more than once. Only the first call builds the
        // viewer and sets photoUrl; later calls re-show that same viewer and rebind the buttons.
        if (imageDialog == null) {
            // From here on photoUrl is the image shown, which save and share hand on.
            photoUrl = url;
            final GenericDraweeHierarchyBuilder controller = GenericDraweeHierarchyBuilder.newInstance(getResources());
            controller.setProgressBarImage(new ImageLoadingIndicator());
            controller.setFadeDuration(300);
            controller.setFailureImage(R.drawable.ic_0132);
            FullscreenImageViewer.Builder<String> builder = new FullscreenImageViewer.Builder<>(this, allPhotoUrl);
            builder.setHierarchyBuilder(controller);
            // With swipe-to-dismiss off, the dismiss listener below runs only when the viewer is
            // closed in some other way.
            builder.setSwipeToDismiss(false);
            builder.setOverlayView(imageOverlay);
            builder.setOnDismissListener(new FullscreenImageViewer.OnDismissListener() {
                @Override
                public void onDismiss() {
                    transitionHelper.setStatusAndNavBarColor(MiniPhotoViewer.this,
                            Color.BLACK, Color.TRANSPARENT, true, 150);

                    animator.playTechnique(container, Techniques.FadeOut, 150);
                    // The finish waits 150 ms, the length of the fade, so the fade can play before
                    // the window goes.
                    handler.postDelayed(() -> {
                        finish();
                        overridePendingTransition(0, 0);
                        Runtime.getRuntime().gc();
                    }, 150);

                }
            });
            builder.setZoomEnabled(true);
            builder.setHideStatusBar(true);
            imageDialog = builder.build();
        }

        animator.playTechnique(photoView, Techniques.FadeOut, 250);
        handler.postDelayed(() -> {
            // If the activity starts finishing during the 250 ms fade, the viewer is not shown.
            if (!isFinishing())
                imageDialog.show();
        }, 250);

        // Listeners are reset on each call, both reading the shown image's photoUrl: false for
        // save, true for share.
        imageOverlay.getPrimaryButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handler.postDelayed(() -> downloader.enqueueDownload(photoUrl,false), 300);
            }
        });
        imageOverlay.getSecondaryButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handler.postDelayed(() -> downloader.enqueueDownload(photoUrl,true), 300);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Closes at once, without the fade and the bar color change used when the viewer is
        // dismissed.
        closeViewer();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_photo, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case android.R.id.home:
                closeViewer();
                return true;
            // Unlike the overlay buttons, these menu actions run with no delay. Before showImage
            // runs, photoUrl may still hold the page link rather than the image link.
            case R.id.action_save:
                downloader.enqueueDownload(photoUrl,false);
                return true;
            case R.id.action_share:
                downloader.enqueueDownload(photoUrl,true);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public final void closeViewer() {
        finish();
        overridePendingTransition(0, 0);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // pageWebView is null unless loadWebPage ran; downloader is set in readIntent.
        if (downloader != null)
            downloader.cancelIfBusy();
        if (pageWebView != null)
            pageWebView.destroy();
    }
}
