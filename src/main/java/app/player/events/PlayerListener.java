/*
 * Callback contract for video playback events: buffer percent, the steps from prepare through
 * completion, pause and reset, loading changes, and errors, each carrying the player.
 */
package app.player.events;

import com.DaldaNex.V.X.your_Instagram.Extras.MiniVideoPlayer.CorePlayer.BetterVideoPlayer;

public interface PlayerListener {

    void onBufferUpdate(int percent);

    void onPrepared(BetterVideoPlayer player);

    void onStarted(BetterVideoPlayer player);

    void onLoadingChanged(BetterVideoPlayer player, boolean isLoading);

    void onCompletion(BetterVideoPlayer player);

    void onError(BetterVideoPlayer player, Exception e);

    void onPaused(BetterVideoPlayer player);

    void onReset(BetterVideoPlayer player);

}
