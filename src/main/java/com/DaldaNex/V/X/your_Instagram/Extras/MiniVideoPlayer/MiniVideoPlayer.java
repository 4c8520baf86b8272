/*
 * Full-screen video player activity that plays a URL from its intent and can hand the video off to
 * the floating-window service. onCreate reads the extras and builds helpers in parseIntent, binds
 * views, then posts player preparation and setupPlayer to the main handler. setupPlayer wires the
 * player callbacks and a toolbar menu for download, share and pop-out. When opened from the
 * floating window, the first player reset seeks to the passed position and reveals the player;
 * launchPipView goes the other way, passing URL and position to the service and finishing. onPause
 * and onResume share the wasPaused flag so playback is paused and resumed in pairs.
 */
package com.DaldaNex.V.X.your_Instagram.Extras.MiniVideoPlayer;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.DaldaNex.V.X.your_Instagram.R;
import com.DaldaNex.V.X.your_Instagram.Extras.MiniSwipeBack.SwipeBackLayout;
import com.DaldaNex.V.X.your_Instagram.Extras.MiniVideoPlayer.CorePlayer.BetterVideoPlayer;
import com.DaldaNex.V.X.your_Instagram.Extras.MiniVideoPlayer.MiniPipView.MiniVideoPipView;
import com.DaldaNex.V.X.your_Instagram.Utility.Languages.Base.BaseActivityLanguage;
import com.DaldaNex.V.X.your_Instagram.Utility.Tools.Permissions.PermissionController;
import com.daimajia.androidanimations.library.Techniques;
import com.google.firebase.perf.metrics.AddTrace;

import app.player.events.PlayerListener;
import app.reveal.RevealViewManager;
import app.helpers.AppHelper;
import app.helpers.ActivityLauncher;
import app.helpers.PreferenceStore;
import app.download.MediaDownloader;

import io.reactivex.Observable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

public class MiniVideoPlayer extends BaseActivityLanguage {

    /**
     * Created on the main thread along with the activity, so its posts run on the UI thread; the
     * background Observable in onCreate relies on this.
     */
    public final Handler handler = new Handler();

    public AppHelper screenHelper;
    public RevealViewManager animateHelper;
    public MediaDownloader downloadHelper;
    public ActivityLauncher launcher;

    public SwipeBackLayout swipeBackLayout;
    public CoordinatorLayout coordinatorLayout;
    public BetterVideoPlayer videoPlayer;

    /**
     * sourceType records which extra started the activity and picks the entry animation in
     * bindViews.
     */
    public String sourceType = "", videoUrl = "";
    public int seekPosition = 0;
    /**
     * True until the player's first reset; it blocks the bottom bar and immersive mode until then
     * and lets onReset restore seekPosition once.
     */
    public Boolean pendingRestore = Boolean.TRUE;
    public static boolean isActive;
    public boolean wasPaused = false;

    /**
     * The 400 ms delay matches the TakingOff animation, so finish runs after the view has left,
     * and the zero transition suppresses a second, system animation.
     */
    public final void closeActivity() {
            screenHelper.setStatusAndNavBarColor(this, Color.BLACK, Color.TRANSPARENT, true, 300);
            animateHelper.playTechniqueThenHide(swipeBackLayout, Techniques.TakingOff, 400, View.GONE);
            handler.postDelayed(() -> {
                finish();
                overridePendingTransition(0, 0);
                Runtime.getRuntime().gc();
            }, 400);
    }

    public final void parseIntent() {
        Intent intent = getIntent();
        // VideoUrl wins when both extras are present; with neither, sourceType and videoUrl stay
        // empty.
        if (intent != null && intent.getExtras() != null) {
            if (intent.hasExtra("VideoUrl")) {
                sourceType = "VideoUrl";
                try {
                    videoUrl = intent.getExtras().getString("VideoUrl");
                } catch (NullPointerException ex) {
                }

            } else if (intent.hasExtra("FromPipView")) {
                sourceType = "FromPipView";
                try {
                    videoUrl = intent.getExtras().getString("FromPipView");
                    // SeekVideo is read only on the pop-out path, so a plain VideoUrl start keeps
                    // seekPosition at 0.
                    seekPosition = intent.getIntExtra("SeekVideo",seekPosition);
                } catch (NullPointerException ex) {
                }
            }
        }

        // Helpers are created here, so parseIntent must run before bindViews, which uses
        // screenHelper and animateHelper.
        downloadHelper = new MediaDownloader(this);
        screenHelper = new AppHelper(this);
        animateHelper = new RevealViewManager(this);
        new PreferenceStore(this);
        launcher = new ActivityLauncher(this);
    }

    public final void bindViews() {
        swipeBackLayout = findViewById(R.id.video_swipeBackLayout);

        // VideoUrl shows the layout at once; FromPipView reveals it with a zoom-in 700 ms later.
        if (sourceType.equals("VideoUrl")) {
            swipeBackLayout.setVisibility(View.VISIBLE);
        } else if (sourceType.equals("FromPipView")) {
            handler.postDelayed(() -> animateHelper.showAndPlayTechnique(swipeBackLayout, Techniques.ZoomIn,300), 700);
        }

        screenHelper.configureSwipeBack(swipeBackLayout, 1, true);
        coordinatorLayout = findViewById(R.id.coordinator);
        videoPlayer = findViewById(R.id.video_player);

        /*Landscape on KitKat and newer*/
        if ((screenHelper.getOrientation().equals("LANDSCAPE")) &&
                (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)) {
            screenHelper.setImmersiveMode(getWindow().getDecorView());
        }

        coordinatorLayout.setBackgroundColor(Color.BLACK);
    }

    /**
     * Runs only when the activity handles configuration changes itself; landscape switches to
     * immersive mode and portrait to fullscreen flags.
     */
    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Checks the orientation of the screen
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            screenHelper.setImmersiveMode(getWindow().getDecorView());
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            screenHelper.setFullscreenFlags(getWindow().getDecorView());
        }
    }

    @Override
    public void onBackPressed() {
        closeActivity();
    }

    /**
     * Without overlay permission, the permission screen opens and this activity stays; otherwise
     * it finishes and starts MiniVideoPipView 300 ms later with FirstVideoUrl and the current
     * position as SeekVideo.
     */
    public final void launchPipView() {
        if (!screenHelper.canDrawOverlay(this)) {
            launcher.startActivityWithExtra(PermissionController.class,
                    "DIALOG_OVERLAY_PERMISSION",
                    "DIALOG_OVERLAY_PERMISSION", R.anim.page_enter,
                    R.anim.page_exit);
        } else {
            Intent intent = new Intent(this, MiniVideoPipView.class);
            intent.putExtra("FirstVideoUrl", videoUrl);
            // Read before finish, so the position matches the current playback.
            intent.putExtra("SeekVideo", videoPlayer.getCurrentPosition());
            finish();
            overridePendingTransition(R.anim.fade_in,R.anim.fade_out);
            handler.postDelayed(() -> startService(intent),300);
        }
    }

    /**
     * Runs 300 ms after preparePlayerView, posted from onCreate; it needs videoPlayer and
     * screenHelper from bindViews and parseIntent.
     */
    public final void setupPlayer() {
        videoPlayer.setSource(Uri.parse(videoUrl));
        videoPlayer.applyFullscreenStyle();
        videoPlayer.setAutoPlay(true);

        videoPlayer.setBottomProgressBarVisibility(false);
        videoPlayer.setCallback(new PlayerListener() {

            @Override
            public void onPrepared(BetterVideoPlayer videoPlayer) {
                //Do nothings
            }

            @Override
            public void onBufferUpdate(int percent) {
                //Do nothings
            }

            @Override
            public void onStarted(BetterVideoPlayer videoPlayer) {
                //Do nothings
            }

            @Override
            public void onPaused(BetterVideoPlayer videoPlayer) {
                //Do nothings
            }

            @Override
            public void onCompletion(BetterVideoPlayer videoPlayer) {
                //Do nothings
            }

            @Override
            public void onError(BetterVideoPlayer videoPlayer, Exception e) {
                //Do nothings
            }

            @Override
            public void onLoadingChanged(BetterVideoPlayer videoPlayer, boolean isLoading) {
                // While loading, hide the bottom bar and, in landscape, switch from immersive mode
                // to fullscreen flags; once loaded, undo both, but only after the first reset.
                if (isLoading) {
                    videoPlayer.setBottomProgressBarVisibility(false);

                    if (screenHelper.getOrientation().equals("LANDSCAPE")) {
                        screenHelper.setFullscreenFlags(getWindow().getDecorView());
                    }
                } else {
                    if (!pendingRestore) {
                        videoPlayer.setBottomProgressBarVisibility(true);

                        if (screenHelper.getOrientation().equals("LANDSCAPE")) {
                            screenHelper.setImmersiveMode(getWindow().getDecorView());
                        }
                    }
                }
            }

            @Override
            public void onReset(BetterVideoPlayer player) {
                /*Only on the first reset: restore the seek position and reveal the player*/
                if (pendingRestore) {
                    videoPlayer.resetPlayer();
                    videoPlayer.showControls();
                    videoPlayer.hideControls();
                    videoPlayer.seekTo(seekPosition);
                    videoPlayer.setVisibility(View.INVISIBLE);
                    handler.postDelayed(() -> {
                        animateHelper.revealCircularIn(videoPlayer, videoPlayer, 500,2,2);
                        handler.postDelayed(videoPlayer::hideControls, 500);
                    }, 500);
                    // Cleared here, so later resets skip the restore and onLoadingChanged may show
                    // the bottom bar.
                    pendingRestore = false;
                }

                // Toggles playback when onPause has set wasPaused; the flag stays set, so onResume
                // toggles again.
                if (wasPaused) {
                    player.togglePlayback();
                }
            }
        });

        videoPlayer.getToolbar().inflateMenu(R.menu.video_primary_menu);
        videoPlayer.getToolbar().setNavigationIcon(R.drawable.ic_arrow_back);
        videoPlayer.getToolbar().setNavigationOnClickListener(v -> closeActivity());
        // Menu icons are tinted white when set up.
        videoPlayer.getToolbar().getMenu().findItem(R.id.menu_video_popup).setIcon(screenHelper.getTintedVector(R.drawable.ic_picture_in_picture,"#ffffff"));
        videoPlayer.getToolbar().getMenu().findItem(R.id.menu_video_download).setIcon(screenHelper.getTintedVector(R.drawable.ic_share,"#ffffff"));
        videoPlayer.getToolbar().getMenu().findItem(R.id.menu_video_share).setIcon(screenHelper.getTintedVector(R.drawable.ic_videocam,"#ffffff"));
        // Download and share differ only in the flag passed to enqueueDownload; each is posted 300
        // ms after the tap.
        videoPlayer.getToolbar().setOnMenuItemClickListener(item -> {
                switch (item.getItemId()) {
                    case R.id.menu_video_download:
                        handler.postDelayed(()-> downloadHelper.enqueueDownload(videoUrl, false),300);
                        return true;

                    case R.id.menu_video_share:
                        handler.postDelayed(()->downloadHelper.enqueueDownload(videoUrl,true),300);
                        return true;

                    case R.id.menu_video_popup:
                        /*Api level 23+ request permission for drawOverlay*/
                        if (Build.VERSION.SDK_INT >= 23) {
                            if (!screenHelper.canDrawOverlay(this)) {
                                launcher.startActivityWithExtra(PermissionController.class,
                                        "DIALOG_OVERLAY_PERMISSION",
                                        "DIALOG_OVERLAY_PERMISSION", R.anim.page_enter,
                                        R.anim.page_exit);
                            } else {
                                launchPipView();
                            }
                        } else {
                            launchPipView();
                        }
                        return true;
                }
            return false;
        });
    }

    /**
     * Traced with Firebase Performance under the given name.
     */
    @AddTrace(name = "   onInitActivity", enabled = true /* optional */)
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mini_video_player);
        parseIntent();
        bindViews();

        screenHelper.setStatusAndNavBarColor(this, Color.TRANSPARENT, Color.BLACK, true, 300);

        /*Subscribe on a background scheduler; UI work is posted to the main handler*/
        Observable.create((emitter) -> {
            // The emitter only posts to the main handler and completes; the observer ignores every
            // event, so an error here goes unreported.
            try {
                handler.post(() -> {
                    animateHelper.showAndPlayTechnique(coordinatorLayout, Techniques.ZoomIn, 200);
                    videoPlayer.preparePlayerView();
                    // setupPlayer waits 300 ms after preparePlayerView.
                    handler.postDelayed(this::setupPlayer, 300);
                });
                emitter.onComplete();
            } catch (Exception e) {
                emitter.onError(e);
            }
        })
                .subscribeOn(Schedulers.io())
                .subscribe(new DisposableObserver<Object>() {
                    @Override
                    public void onComplete() {
                        //Do nothings
                    }

                    @Override
                    public void onNext(Object dataObject) {
                        //Do nothings
                    }

                    @Override
                    public void onError(Throwable e) {
                        //Do nothings
                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null guard covers an activity destroyed before parseIntent created the downloader.
        if (downloadHelper != null) {
            downloadHelper.cancelIfBusy();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // wasPaused makes pause and resume a pair, so one pause toggles playback once. An
        // unprepared player is not toggled and the flag stays clear, so onResume does not toggle
        // either.
        if (!wasPaused) {
            if (videoPlayer != null) {
                if(videoPlayer.isPrepared()){
                    videoPlayer.togglePlayback();
                    wasPaused = true;
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Toggles back only what onPause toggled, then clears the flag.
        if (wasPaused) {
            if (videoPlayer != null) {
                videoPlayer.togglePlayback();
            }
            wasPaused = false;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
