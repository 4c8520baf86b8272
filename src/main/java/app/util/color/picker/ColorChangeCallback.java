package app.util.color.picker;

/**
 * Answers of the colour picker dialog: a colour was picked, or the dialog closed.
 */
public interface ColorChangeCallback {

    void onColorSelected(int dialogId, int color);

    void onDialogDismissed(int dialogId);
}
