/*
 * Shows a video in a small floating window drawn over other apps, run as a service. onCreate
 * inflates the layout, adds it to the WindowManager at a size and position taken from the screen,
 * and wires dragging. Each onStartCommand reads the URL and start position from the intent and
 * reloads the player through VideoInit. The window params, the small and large sizes, and the
 * FirstRun, isExpanded and CloseSelf flags are shared by these methods and the listeners. Closing
 * goes through onDestroy, which removes the window at once or after a fade, and the launch button
 * hands the URL and position back to the full-screen player activity.
 */
package com.DaldaNex.V.X.your_Instagram.Extras.MiniVideoPlayer.MiniPipView;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.view.ContextThemeWrapper;

import com.DaldaNex.V.X.your_Instagram.R;
import com.DaldaNex.V.X.your_Instagram.Extras.MiniVideoPlayer.CorePlayer.BetterVideoPlayer;
import com.DaldaNex.V.X.your_Instagram.Extras.MiniVideoPlayer.MiniVideoPlayer;
import com.daimajia.androidanimations.library.Techniques;

import app.player.events.PlayerListener;
import app.reveal.RevealViewManager;
import app.helpers.AppHelper;

public class MiniVideoPipView extends Service {

    //Multi Helper class
    public AppHelper mMultiHelperClass;
    public RevealViewManager mAnimateView;

    //Handler
    public final Handler mHandler = new Handler();

    //Views
    public WindowManager mWindowManager;
    /**
     * Layout params of the floating window; the drag handler changes x and y on this same object
     * and passes it to updateViewLayout.
     */
    public WindowManager.LayoutParams params;
    public View mFloatingView;
    public ImageView CloseBtn, ResizeButton, LaunchButton;
    public BetterVideoPlayer MiniVideoPlayer;
    public FrameLayout VideoPipView;

    /**
     * Small size of the video container, set by ScreenDimension; ResizeButton switches between it
     * and the Destination size below.
     */
    public int CurrentHeight;
    public int CurrentWidth;
    public int DestinationHeight;
    public int DestinationWidth;

    //Variables
    public Boolean isExpanded = true;
    /**
     * URL from the last start intent; empty until onStartCommand sets it.
     */
    public String VideoMainUrl = "";
    /**
     * Start position from the SeekVideo extra; onReset applies it once.
     */
    public int SeekVideo = 0;
    /**
     * True until the player's first reset; while true, onLoadingChanged ignores loading changes,
     * and the reset applies SeekVideo.
     */
    public Boolean FirstRun = true;
    /**
     * Which extra the last intent carried; VideoInit picks the entry animation from it.
     */
    public String IntentCheck = "";
    /**
     * Chooses how onDestroy removes the window: true plays the exit animation first, false removes
     * it at once because the close button has already animated it.
     */
    public Boolean CloseSelf = true;
    /**
     * Returned by onBind; PipBinder declares no members, so a bound client gets no methods.
     */
    public final IBinder mBinder = new PipBinder();

    //Hide the controls
    private void HideExternalControls() {
        // Each control fades out over 500 ms and then becomes GONE.
        mAnimateView.playTechniqueThenHide(CloseBtn, Techniques.FadeOut, 500, View.GONE);
        mAnimateView.playTechniqueThenHide(ResizeButton, Techniques.FadeOut, 500, View.GONE);
        mAnimateView.playTechniqueThenHide(LaunchButton, Techniques.FadeOut, 500, View.GONE);
        // Sets the drag area's margins back to zero, undoing the 120 set in ShowExternalControls.
        mMultiHelperClass.setMargins(mFloatingView.findViewById(R.id.view_move), 0, 0, 0, 0);
    }

    //Show the controls
    private void ShowExternalControls() {
        mAnimateView.showAndPlayTechnique(CloseBtn, Techniques.FadeIn, 500);
        mAnimateView.showAndPlayTechnique(ResizeButton, Techniques.FadeIn, 500);
        mAnimateView.showAndPlayTechnique(LaunchButton, Techniques.FadeIn, 500);
        mMultiHelperClass.setMargins(mFloatingView.findViewById(R.id.view_move), 0, 0, 0, 120);
    }

    //Load Views
    private void LoadView() {
        // Inflating through the themed wrapper gives the layout the AppThemeNoTitle style; the
        // helpers get the application context.
        ContextThemeWrapper wrappedContext = new ContextThemeWrapper(this,R.style.AppThemeNoTitle);
        mMultiHelperClass = new AppHelper(getApplicationContext());
        mAnimateView = new RevealViewManager(getApplicationContext());
        // No parent root, because the view is added to the WindowManager rather than to a view
        // group.
        mFloatingView = LayoutInflater.from(wrappedContext).inflate(R.layout.activity_mini_video_pip_view, null);
        VideoPipView = mFloatingView.findViewById(R.id.video_container);
        MiniVideoPlayer = mFloatingView.findViewById(R.id.video_player);
        CloseBtn = mFloatingView.findViewById(R.id.pip_close_btn);
        ResizeButton = mFloatingView.findViewById(R.id.pip_resize_btn);
        LaunchButton = mFloatingView.findViewById(R.id.pip_play_btn);
    }

    /**
     * Must run after LoadView, since it uses the helper and VideoPipView before adding
     * mFloatingView as an overlay window.
     */
    private void EnablePipView() {

        //Check Android API Level to adjust TYPE to show on screen.
        int LAYOUT_FLAG;
        // From Android O on, overlay windows must use TYPE_APPLICATION_OVERLAY; older versions use
        // TYPE_PHONE.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            LAYOUT_FLAG = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            LAYOUT_FLAG = WindowManager.LayoutParams.TYPE_PHONE;
        }

        //Layout params
        params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                LAYOUT_FLAG,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);

        //Update the View Coordinates
         params.x = 0;
         // Both values are overwritten by ScreenDimension before the view is added.
         params.y = 0;

        //Specify the view position
         params.gravity = Gravity.TOP | Gravity.START;

        //Size and position the view for the screen orientation
        ScreenDimension();

        //Add the view to the window manager.
        mWindowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        // Adding needs the draw-over-other-apps permission; the activity checks canDrawOverlay
        // before it starts this service.
        mWindowManager.addView(mFloatingView, params);
    }

    /**
     * getScreenDimension(true) is used for the height axis and false for the width axis. In landscape
     * the roles swap so the window stays on screen. Example: on a 1080 x 1920 portrait screen the
     * start is x=360, y=960, the small size 593 x 384 and the large 830 x 640.
     */
    private void ScreenDimension() {
        //Initial window position
        if (mMultiHelperClass.getOrientation().equals("PORTRAIT")) {
            // Portrait: x is a third of the width and y half the height, both measured from the
            // top-left corner set by the gravity.
            params.x = mMultiHelperClass.getScreenDimension(false)/3;
            params.y = mMultiHelperClass.getScreenDimension(true)/2;
        } else {
            // Landscape swaps which screen dimension feeds each coordinate.
            params.y = mMultiHelperClass.getScreenDimension(false)/3;
            params.x = mMultiHelperClass.getScreenDimension(true)/2;
        }

        // This local shadows the window params field; from here on, params is the video
        // container's FrameLayout params.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) VideoPipView.getLayoutParams();

        if (mMultiHelperClass.getOrientation().equals("PORTRAIT")) {
            params.height = mMultiHelperClass.getScreenDimension(true) / 5;
            params.width = (int)(mMultiHelperClass.getScreenDimension(false) / 1.8);
            VideoPipView.setLayoutParams(params);

            //Current Layout Widget Params,Height and Width
            CurrentHeight = mMultiHelperClass.getScreenDimension(true) / 5;
            CurrentWidth = (int)(mMultiHelperClass.getScreenDimension(false) / 1.8);

            //Destination Layout Widget Params
            DestinationHeight = mMultiHelperClass.getScreenDimension(true) / 3;
            DestinationWidth = (int)(mMultiHelperClass.getScreenDimension(false) / 1.3);
        } else {
            // Landscape example with getScreenDimension(true) = 1920 and false = 1080: the small
            // size is 1129 x 216 (1920/1.7 truncated, 1080/5) and the large size 1476 x 360.
            params.width = (int)(mMultiHelperClass.getScreenDimension(true) / 1.7);
            params.height = mMultiHelperClass.getScreenDimension(false) / 5;
            VideoPipView.setLayoutParams(params);

            //Current Layout Widget Params, Height and Width
            CurrentWidth = (int)(mMultiHelperClass.getScreenDimension(true) / 1.7);
            CurrentHeight = mMultiHelperClass.getScreenDimension(false) / 5;

            //Destination Layout Widget Params
            DestinationWidth = (int)(mMultiHelperClass.getScreenDimension(true) / 1.3);
            DestinationHeight = mMultiHelperClass.getScreenDimension(false) / 3;

        }
    }

    /**
     * Called on every start command, so it reloads the player and sets the listeners again for
     * each new URL; any IntentCheck value other than the two below gets no entry animation.
     */
    private void VideoInit() {
        if(IntentCheck.equals("FirstVideoUrl")){
            mAnimateView.showAndPlayTechnique(VideoPipView, Techniques.Landing, 500);
        }else if(IntentCheck.equals("VideoIsStarted")){
            mAnimateView.showAndPlayTechnique(VideoPipView, Techniques.FadeIn, 500);
        }

        MiniVideoPlayer.setSource(Uri.parse(VideoMainUrl));
        MiniVideoPlayer.applyMiniStyle();
        MiniVideoPlayer.setAutoPlay(true);
        MiniVideoPlayer.setBottomProgressBarVisibility(false);

        // Controls are shown at start; onLoadingChanged only begins hiding them after the first
        // reset.
        ShowExternalControls();
        MiniVideoPlayer.setCallback(new PlayerListener() {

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
                // Ignored until onReset clears FirstRun; afterwards, loading shows the controls
                // and hides the bottom bar, and finished loading hides the controls and shows the
                // bar.
                if (!FirstRun) {
                    if (isLoading) {
                        ShowExternalControls();
                        videoPlayer.setBottomProgressBarVisibility(false);
                    } else {
                        HideExternalControls();
                        videoPlayer.setBottomProgressBarVisibility(true);
                    }
                }
            }

            @Override
            public void onReset(BetterVideoPlayer videoPlayer) {
                // Runs once per start intent that carried SeekVideo: jumps to SeekVideo and hides
                // the player's own controls 1.5 s later.
                if (FirstRun) {
                    FirstRun = false;
                    MiniVideoPlayer.seekTo(SeekVideo);
                    mHandler.postDelayed(MiniVideoPlayer::hideControls, 1500);
                }
            }
        });

        CloseBtn.setImageResource(R.drawable.ic_close_video);
        ResizeButton.setImageResource(R.drawable.ic_pop_video);
        LaunchButton.setImageResource(R.drawable.ic_music_video);

        CloseBtn.setOnClickListener(v -> {
            // The view is animated here, so onDestroy must not animate it a second time.
            CloseSelf = false;
            mAnimateView.playTechniqueThenHide(VideoPipView, Techniques.TakingOff, 500, View.GONE);
            // 510 ms waits just past the 500 ms TakingOff animation before the service stops and
            // the window is removed.
            mHandler.postDelayed(this::stopSelf, 510);
        });

        ResizeButton.setOnClickListener(v -> {
            // Switches between the Current and Destination sizes from ScreenDimension; isExpanded
            // starts true while the small size shows, so true means the next press enlarges.
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) VideoPipView.getLayoutParams();
            if (isExpanded) {
                params.height = DestinationHeight;
                params.width = DestinationWidth;
                VideoPipView.setLayoutParams(params);
                isExpanded = false;
            } else {
                params.height = CurrentHeight;
                params.width = CurrentWidth;
                VideoPipView.setLayoutParams(params);
                isExpanded = true;
            }
            // Replays a zoom so the size change is animated.
            mAnimateView.showAndPlayTechnique(VideoPipView, Techniques.ZoomIn, 300);
        });

        LaunchButton.setOnClickListener(v -> {
            // stopSelf leaves CloseSelf true, so onDestroy fades the window out while the activity
            // opens.
            stopSelf();
            Bundle bundle = new Bundle();
            // The activity's parseIntent reads FromPipView and SeekVideo, so playback continues
            // there from the current position.
            bundle.putString("FromPipView", VideoMainUrl);
            bundle.putInt("SeekVideo", MiniVideoPlayer.getCurrentPosition());
            Intent intent = new Intent(getApplicationContext(), MiniVideoPlayer.class);
            intent.putExtras(bundle);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent, 0);

            // Perform the operation associated with our pendingIntent
            try {
                pendingIntent.send();
            } catch (PendingIntent.CanceledException e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Dragging the view_move area moves the window; a tap on it toggles playback.
     */
    private void initGestureView() {
        View viewMoveFloat = mFloatingView.findViewById(R.id.view_move);
        viewMoveFloat.setOnTouchListener(new View.OnTouchListener() {
            // Window position and raw touch point recorded on ACTION_DOWN; each move is applied as
            // an offset from them.
            private int initialParamX;
            private int initialParamY;
            private float touchX;
            private float touchY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        initialParamX = params.x;
                        initialParamY = params.y;
                        touchX = event.getRawX();
                        touchY = event.getRawY();
                        // Returning true on DOWN keeps the MOVE and UP events coming to this
                        // listener.
                        return true;

                    // Example: window at x=360, finger down at rawX 500 and now at 560 gives x =
                    // 360 + 60 = 420.
                    case MotionEvent.ACTION_MOVE:
                        //Calculate the X and Y coordinates of the view.
                        params.x = initialParamX + (int) (event.getRawX() - touchX);
                        params.y = initialParamY + (int) (event.getRawY() - touchY);
                        //Update the layout with new X & Y coordinate
                        mFloatingView.invalidate();
                        mWindowManager.updateViewLayout(mFloatingView, params);
                        return true;

                    case MotionEvent.ACTION_UP:
                        //A release without real movement counts as a tap: toggle playback
                        int changeX = (int) (event.getRawX() - touchX);
                        int changeY = (int) (event.getRawY() - touchY);
                        // Tap tolerance: each offset must lie in -4..5 pixels, so a drift of 5
                        // still toggles playback but -5 does not.
                        if (changeX > -5 && changeX <= 5 && changeY > -5 && changeY <= 5) {
                            if (MiniVideoPlayer.isPlaying()) {
                                MiniVideoPlayer.pause();
                            } else {
                                MiniVideoPlayer.start();
                            }
                        }
                        return true;
                }
                // Other actions, such as CANCEL, are not consumed.
                return false;
            }
        });
    }

    public class PipBinder extends Binder {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Order matters: LoadView creates the helpers and views that EnablePipView and
        // initGestureView use.
        LoadView();
        EnablePipView();

        //Drag and tap handling
        initGestureView();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // With no intent, the player is not reloaded.
        if (intent != null) {

            // The activity's launchPipView sends FirstVideoUrl together with SeekVideo; FirstRun
            // is set again so the next reset seeks to the new position.
            if (intent.hasExtra("FirstVideoUrl")) {
                IntentCheck = "FirstVideoUrl";
                try {
                    VideoMainUrl = intent.getStringExtra("FirstVideoUrl");
                    SeekVideo = intent.getIntExtra("SeekVideo",SeekVideo);
                    if (intent.hasExtra("SeekVideo")) FirstRun = true;
                } catch (NullPointerException ex) {
                }

            } else if (intent.hasExtra("VideoIsStarted")) {
                // VideoIsStarted carries only a URL; SeekVideo and FirstRun keep their earlier
                // values.
                IntentCheck = "VideoIsStarted";
                try {
                    VideoMainUrl = intent.getStringExtra("VideoIsStarted");
                } catch (NullPointerException ex) {
                }
            }

            //Update the Widget with the new Link
            VideoInit();
        }

        // The system does not recreate the service after killing it unless start intents are still
        // pending.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // CloseSelf is still true for the launch button's stopSelf and for any stop that did not
        // come from the close button: play the exit animation, then remove the window after its
        // 500 ms.
        if (CloseSelf) {
            mAnimateView.playTechniqueThenHide(VideoPipView, Techniques.TakingOff, 500, View.GONE);
            mHandler.postDelayed(() -> {
                if (mFloatingView != null) mWindowManager.removeView(mFloatingView);
            }, 500);
        } else {
            // Close-button path: the animation has already run, so the window is removed at once.
            if (mFloatingView != null) mWindowManager.removeView(mFloatingView);
        }
    }
}
