/*
 * Implements every PlayerListener callback as a no-op, so a subclass can override only the events
 * it needs.
 */
package app.player.ui;

import com.DaldaNex.V.X.your_Instagram.Extras.MiniVideoPlayer.CorePlayer.BetterVideoPlayer;

import app.player.events.PlayerListener;

public class DefaultPlayerListener implements PlayerListener {

    @Override
    public void onBufferUpdate(int percent) {}

    @Override
    public void onPrepared(BetterVideoPlayer player) {}

    @Override
    public void onStarted(BetterVideoPlayer player) {}

    @Override
    public void onLoadingChanged(BetterVideoPlayer player, boolean loading) {}

    @Override
    public void onCompletion(BetterVideoPlayer player) {}

    /**
     * Errors are dropped silently unless a subclass overrides this.
     */
    @Override
    public void onError(BetterVideoPlayer player, Exception e) {}

    @Override
    public void onPaused(BetterVideoPlayer player) {}

    @Override
    public void onReset(BetterVideoPlayer player) {}

}
