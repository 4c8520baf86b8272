package app.listeners;

/**
 * Callback contract of the FAB media menu: the FAB asks for the current media sources, and each
 * menu item reports the option chosen.
 */
public interface ProgressListener {
    void requestMediaSources();

    void onMediaOptionSelected(int i);
}
