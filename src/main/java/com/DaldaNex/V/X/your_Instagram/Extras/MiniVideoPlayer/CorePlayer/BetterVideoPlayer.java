/*
 * Builds its children in code and creates the MediaPlayer lazily in ensurePlayer. The player and
 * the TextureView's Surface arrive in either order, and whichever comes second connects them.
 * setSource resets the player and prepares it asynchronously. onPlayerPrepared sets the bar
 * maximums, applies any stored seek and starts playback when autoPlay is on. While playing,
 * progressUpdater refreshes the bars and labels every 250 ms on the main thread. Which bars show
 * depends on three flags: controlsVisible, miniStyle and bottomProgressBarVisible. Detaching from
 * the window releases the player.
 */
package com.DaldaNex.V.X.your_Instagram.Extras.MiniVideoPlayer.CorePlayer;

import android.content.Context;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import app.player.events.PlayerListener;
import app.player.events.SwipeTouchListener;
import app.player.ui.DefaultPlayerListener;
import app.player.ui.PlayerUtils;

/**
 * Video view over the framework MediaPlayer, drawn on a TextureView. Over the picture it holds a
 * toolbar and a control bar (play/pause, position, seek bar, duration) that a tap shows or hides,
 * a loading spinner, and a thin progress bar along the bottom edge for when the controls are
 * hidden. A horizontal swipe on the picture seeks. Playback events go to a PlayerListener.
 *
 * Event order for a source: onLoadingChanged(true), onPrepared, onStarted when auto play is on,
 * onLoadingChanged(false), then onReset, the point from which seekTo acts on the new source.
 */
public class BetterVideoPlayer extends FrameLayout {

    /**
     * Milliseconds between progress refreshes, so four refreshes a second.
     */
    private static final int PROGRESS_INTERVAL = 250;

    /**
     * Bound to the main looper, so progressUpdater always touches the views on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final TextureView textureView;
    private final ProgressBar loadingView;
    private final ProgressBar bottomProgressBar;
    private final Toolbar toolbar;
    private final LinearLayout controlsBar;
    private final ImageButton playPauseButton;
    private final TextView positionText;
    private final TextView durationText;
    private final SeekBar seekBar;

    /**
     * Null until ensurePlayer runs, and null again after the view is detached.
     */
    private MediaPlayer player;
    /**
     * Wraps the texture. It is null before the texture is available and after it is destroyed.
     */
    private Surface surface;
    private Uri source;
    /**
     * Never null, because setCallback swaps a null listener for a default one, so calls on it need
     * no check.
     */
    private PlayerListener callback = new DefaultPlayerListener();
    /**
     * Guards every call that needs a prepared MediaPlayer, such as getDuration and seekTo. It is
     * false again after a reset or a release.
     */
    private boolean prepared;
    /**
     * start() also sets this before preparation, so an early start turns into playback once the
     * source is prepared.
     */
    private boolean autoPlay;
    private boolean bottomProgressBarVisible;
    private boolean controlsVisible = true;
    private boolean miniStyle;
    /**
     * Milliseconds; -1 means no seek is waiting.
     */
    private int pendingSeek = -1;
    /**
     * Stays 0 until the player reports a video size, and fitTexture does nothing until then.
     */
    private int videoWidth;
    private int videoHeight;

    /**
     * Stops reposting once playback is no longer playing, so a pause or the end of the video ends
     * the loop.
     */
    private final Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            updateProgress();
            if (isPlaying()) {
                handler.postDelayed(this, PROGRESS_INTERVAL);
            }
        }
    };

    public BetterVideoPlayer(Context context) {
        this(context, null);
    }

    public BetterVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The black background fills the bars left beside or above a letterboxed picture.
        setBackgroundColor(Color.BLACK);

        textureView = new TextureView(context);
        // The texture starts at full size. fitTexture later sets its width and height, and CENTER
        // gravity keeps the scaled picture centred.
        addView(textureView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
                // If the player does not exist yet, ensurePlayer attaches this surface when it
                // creates one.
                surface = new Surface(texture);
                if (player != null) {
                    player.setSurface(surface);
                }
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
                // The player is detached before the surface is released, so it never draws into a
                // released surface.
                if (player != null) {
                    player.setSurface(null);
                }
                if (surface != null) {
                    surface.release();
                    surface = null;
                }
                // Returning true lets the TextureView release the SurfaceTexture itself.
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture texture) {
            }
        });
        // The touch listener is on the picture, so taps and swipes on the controls are not handled
        // by it.
        textureView.setOnTouchListener(new SeekSwipeListener());

        loadingView = new ProgressBar(context);
        loadingView.setVisibility(GONE);
        addView(loadingView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        bottomProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        bottomProgressBar.setVisibility(GONE);
        // Children added later draw on top, so the bottom bar, toolbar and control bar lie over
        // the picture.
        addView(bottomProgressBar, new LayoutParams(LayoutParams.MATCH_PARENT, dp(4), Gravity.BOTTOM));

        toolbar = new Toolbar(context);
        toolbar.setBackgroundColor(0x66000000);
        toolbar.setTitleTextColor(Color.WHITE);
        addView(toolbar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));

        controlsBar = new LinearLayout(context);
        controlsBar.setOrientation(LinearLayout.HORIZONTAL);
        controlsBar.setGravity(Gravity.CENTER_VERTICAL);
        controlsBar.setBackgroundColor(0x66000000);
        controlsBar.setPadding(dp(8), dp(4), dp(8), dp(4));
        addView(controlsBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

        playPauseButton = new ImageButton(context);
        playPauseButton.setBackgroundColor(Color.TRANSPARENT);
        playPauseButton.setImageResource(android.R.drawable.ic_media_play);
        playPauseButton.setOnClickListener(v -> togglePlayback());
        controlsBar.addView(playPauseButton, new LinearLayout.LayoutParams(dp(48), dp(48)));

        positionText = makeTimeLabel(context);
        controlsBar.addView(positionText);

        seekBar = new SeekBar(context);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                // Only drags by the user update the label here. Programmatic progress goes through
                // updateProgress.
                if (fromUser) {
                    positionText.setText(PlayerUtils.formatTime(progress, false));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
                // Stops the updater so it does not pull the thumb back while the user drags it.
                handler.removeCallbacks(progressUpdater);
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                // The seek is applied only on release. Before preparation it is stored in
                // pendingSeek.
                seekTo(bar.getProgress());
                if (isPlaying()) {
                    handler.post(progressUpdater);
                }
            }
        });
        // Zero width with weight 1 makes the seek bar take all the space between the two time
        // labels.
        controlsBar.addView(seekBar, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));

        durationText = makeTimeLabel(context);
        controlsBar.addView(durationText);

        // Before any source this shows zeros: prepared is false, so the position is
        // max(pendingSeek, 0) and the duration is 0.
        updateProgress();
    }

    private TextView makeTimeLabel(Context context) {
        TextView label = new TextView(context);
        label.setTextColor(Color.WHITE);
        label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        label.setPadding(dp(4), 0, dp(4), 0);
        return label;
    }

    private int dp(int value) {
        // Converts dp to pixels with rounding. At density 2.625, 4 dp is 10.5 and rounds to 11 px.
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    public Toolbar getToolbar() {
        return toolbar;
    }

    public void setCallback(PlayerListener callback) {
        this.callback = callback != null ? callback : new DefaultPlayerListener();
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
        // If the source is already prepared, playback starts now; otherwise onPlayerPrepared
        // starts it.
        if (autoPlay && prepared && !isPlaying()) {
            start();
        }
    }

    /** Shown only while the controls are hidden; the control bar carries its own seek bar. */
    public void setBottomProgressBarVisibility(boolean visible) {
        bottomProgressBarVisible = visible;
        // The flag is kept so hideControls can show the bar later.
        bottomProgressBar.setVisibility(visible && !controlsVisible ? VISIBLE : GONE);
    }

    /** Toolbar and control bar over the picture, as on the full screen. */
    public void applyFullscreenStyle() {
        miniStyle = false;
        // The bars follow the current controlsVisible state instead of being forced visible.
        toolbar.setVisibility(controlsVisible ? VISIBLE : GONE);
        controlsBar.setVisibility(controlsVisible ? VISIBLE : GONE);
    }

    /** The small overlay keeps the picture clear: no toolbar, no control bar. */
    public void applyMiniStyle() {
        miniStyle = true;
        // After this, showControls only sets the flag and hides the bottom bar, because miniStyle
        // keeps the toolbar and control bar gone.
        controlsVisible = false;
        toolbar.setVisibility(GONE);
        controlsBar.setVisibility(GONE);
    }

    /** Readies the view for a source: the player is created and the loading spinner shown. */
    public void preparePlayerView() {
        ensurePlayer();
        // The spinner shows only when nothing is prepared yet.
        if (!prepared) {
            loadingView.setVisibility(VISIBLE);
        }
    }

    private void ensurePlayer() {
        if (player != null) {
            return;
        }
        // The listeners are set once per player, and later sources reuse this same player.
        player = new MediaPlayer();
        if (surface != null) {
            player.setSurface(surface);
        }
        player.setOnPreparedListener(mp -> onPlayerPrepared());
        player.setOnCompletionListener(mp -> {
            playPauseButton.setImageResource(android.R.drawable.ic_media_play);
            handler.removeCallbacks(progressUpdater);
            updateProgress();
            callback.onCompletion(this);
        });
        player.setOnErrorListener((mp, what, extra) -> {
            setLoading(false);
            callback.onError(this, new Exception("MediaPlayer error " + what + ", " + extra));
            // Returning true marks the error handled, so the completion listener is not called for
            // it.
            return true;
        });
        player.setOnBufferingUpdateListener((mp, percent) -> {
            if (prepared) {
                // Turns the buffering percent into seek-bar units. With a maximum of 60000 ms, 50%
                // gives 30000.
                seekBar.setSecondaryProgress(seekBar.getMax() * percent / 100);
            }
            callback.onBufferUpdate(percent);
        });
        player.setOnInfoListener((mp, what, extra) -> {
            if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                setLoading(true);
            } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                setLoading(false);
            }
            // Returning false marks the info as not handled here.
            return false;
        });
        player.setOnVideoSizeChangedListener((mp, width, height) -> {
            videoWidth = width;
            videoHeight = height;
            // The view's current size is used. onSizeChanged calls fitTexture again when the view
            // is resized.
            fitTexture(getWidth(), getHeight());
        });
    }

    /** Loads a new source; the player is reset first, so a previous video stops. */
    public void setSource(Uri source) {
        this.source = source;
        ensurePlayer();
        handler.removeCallbacks(progressUpdater);
        prepared = false;
        // reset stops any earlier playback and returns the player to idle, which setDataSource
        // needs on a player that was used before.
        player.reset();
        playPauseButton.setImageResource(android.R.drawable.ic_media_play);
        setLoading(true);
        try {
            player.setDataSource(getContext(), source);
            player.prepareAsync();
        } catch (Exception e) {
            setLoading(false);
            callback.onError(this, e);
        }
    }

    private void onPlayerPrepared() {
        prepared = true;
        int duration = player.getDuration();
        // getDuration can be negative when no length is known, so it is clamped to 0.
        seekBar.setMax(Math.max(duration, 0));
        bottomProgressBar.setMax(Math.max(duration, 0));
        if (pendingSeek >= 0) {
            // The stored seek is applied before onPrepared and before any auto start, so playback
            // begins at that position.
            player.seekTo(pendingSeek);
            pendingSeek = -1;
        }
        callback.onPrepared(this);
        if (autoPlay) {
            start();
        }
        updateProgress();
        setLoading(false);
        callback.onReset(this);
    }

    private void setLoading(boolean loading) {
        loadingView.setVisibility(loading ? VISIBLE : GONE);
        callback.onLoadingChanged(this, loading);
    }

    public boolean isPrepared() {
        return prepared;
    }

    public boolean isPlaying() {
        return player != null && prepared && player.isPlaying();
    }

    public int getCurrentPosition() {
        if (player == null || !prepared) {
            // Before preparation this reports the stored seek, or 0 when none is stored.
            return Math.max(pendingSeek, 0);
        }
        return player.getCurrentPosition();
    }

    public void start() {
        if (player == null || !prepared) {
            // autoPlay then stays on, so later sources also start by themselves.
            autoPlay = true;
            return;
        }
        player.start();
        playPauseButton.setImageResource(android.R.drawable.ic_media_pause);
        // Removes any queued run before posting, so only one update loop runs.
        handler.removeCallbacks(progressUpdater);
        handler.post(progressUpdater);
        callback.onStarted(this);
    }

    public void pause() {
        // Does nothing when not playing, so onPaused is only reported for a real pause.
        if (player == null || !prepared || !player.isPlaying()) {
            return;
        }
        player.pause();
        playPauseButton.setImageResource(android.R.drawable.ic_media_play);
        handler.removeCallbacks(progressUpdater);
        updateProgress();
        callback.onPaused(this);
    }

    public void togglePlayback() {
        if (isPlaying()) {
            pause();
        } else {
            start();
        }
    }

    /** Before the source is prepared the position is kept and applied once it is. */
    public void seekTo(int position) {
        if (player == null || !prepared) {
            // A later call overwrites an earlier stored seek; only the last position is applied.
            pendingSeek = position;
            return;
        }
        player.seekTo(position);
        updateProgress();
    }

    /** Back to the start of the loaded video, with the progress shown from zero. */
    public void resetPlayer() {
        // Drops any stored seek, so a source prepared later starts at 0.
        pendingSeek = -1;
        if (player != null && prepared) {
            player.seekTo(0);
        }
        // The bars are zeroed, then updateProgress reads the real position back. Before
        // preparation that position is 0.
        seekBar.setProgress(0);
        seekBar.setSecondaryProgress(0);
        bottomProgressBar.setProgress(0);
        updateProgress();
    }

    public void showControls() {
        controlsVisible = true;
        if (!miniStyle) {
            toolbar.setVisibility(VISIBLE);
            controlsBar.setVisibility(VISIBLE);
        }
        // The bottom bar is hidden whenever controls are shown, even in mini style where the other
        // bars stay hidden.
        bottomProgressBar.setVisibility(GONE);
    }

    public void hideControls() {
        controlsVisible = false;
        toolbar.setVisibility(GONE);
        controlsBar.setVisibility(GONE);
        // The bottom bar appears only if it was turned on with setBottomProgressBarVisibility.
        bottomProgressBar.setVisibility(bottomProgressBarVisible ? VISIBLE : GONE);
    }

    private void updateProgress() {
        int position = getCurrentPosition();
        // Before preparation the duration is taken as 0, since the player's duration is not read
        // then.
        int duration = prepared ? Math.max(player.getDuration(), 0) : 0;
        seekBar.setProgress(position);
        bottomProgressBar.setProgress(position);
        positionText.setText(PlayerUtils.formatTime(position, false));
        // The right label shows the time left, not the total. For example, 90000 ms long at 30000
        // ms gives 60000 ms.
        durationText.setText(PlayerUtils.formatTime(Math.max(duration - position, 0), true));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Refits the picture to the new view size.
        fitTexture(w, h);
    }

    /** Scales the picture to fit inside the view, keeping the video's aspect ratio. */
    private void fitTexture(int width, int height) {
        if (videoWidth <= 0 || videoHeight <= 0 || width <= 0 || height <= 0) {
            return;
        }
        // The smaller ratio wins. Example: a 1080 by 1920 view and a 1280 by 720 video give
        // min(0.84375, 2.67) = 0.84375, so the texture becomes 1080 by 608.
        float scale = Math.min((float) width / videoWidth, (float) height / videoHeight);
        LayoutParams params = (LayoutParams) textureView.getLayoutParams();
        params.width = Math.round(videoWidth * scale);
        params.height = Math.round(videoHeight * scale);
        textureView.setLayoutParams(params);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the update loop before the player goes away. Nothing in this class reloads the
        // source after a later reattach.
        handler.removeCallbacks(progressUpdater);
        if (player != null) {
            player.release();
            player = null;
            prepared = false;
        }
    }

    /** A tap shows or hides the controls; a horizontal swipe across the full width seeks through the whole video. */
    private class SeekSwipeListener extends SwipeTouchListener {
        /**
         * The position when the swipe began; every move is measured from it.
         */
        private int startPosition;
        /**
         * -1 means no seek target yet, so a swipe that never moved horizontally seeks nothing.
         */
        private int targetPosition = -1;

        @Override
        public void onTap() {
            if (controlsVisible) {
                hideControls();
            } else {
                showControls();
            }
        }

        @Override
        public void onSwipeStarted(Direction direction) {
            startPosition = getCurrentPosition();
            targetPosition = -1;
        }

        @Override
        public void onSwipeMoved(Direction direction, float delta) {
            // Only horizontal swipes seek, and only once a source is prepared. A width of 0 would
            // make the division below undefined.
            if (!prepared || (direction != Direction.LEFT && direction != Direction.RIGHT) || getWidth() == 0) {
                return;
            }
            int duration = Math.max(player.getDuration(), 0);
            // A full-width swipe spans the whole video. With width 1000, duration 120000 and delta
            // 250, change is 30000. From 10000, RIGHT gives 40000, and LEFT gives -20000, which is
            // clamped to 0.
            int change = (int) (delta / getWidth() * duration);
            int target = direction == Direction.RIGHT ? startPosition + change : startPosition - change;
            targetPosition = Math.max(0, Math.min(target, duration));
            // Only the label follows the swipe; the actual seek waits for onSwipeEnd.
            positionText.setText(PlayerUtils.formatTime(targetPosition, false));
        }

        @Override
        public void onSwipeEnd() {
            // A swipe with no target leaves the playback position unchanged.
            if (targetPosition >= 0) {
                seekTo(targetPosition);
                targetPosition = -1;
            }
        }
    }
}
