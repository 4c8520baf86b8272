/*
 * Receives the current playback position together with the total duration.
 */
package app.player.events;

public interface ProgressListener {

    void onProgressChanged(int position, int duration);

}
