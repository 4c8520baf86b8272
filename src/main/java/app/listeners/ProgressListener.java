package app.listeners;

/**
 * Callback contract for work that reports progress and then signals completion.
 */
public interface ProgressListener {
    void onFinish();

    void setProgress2(int i);
}
