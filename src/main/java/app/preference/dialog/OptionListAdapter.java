package app.preference.dialog;

import android.content.Context;

import app.popup.options.OptionAdapter;

/**
 * The option rows of PreferenceDialog: the popup option rows, plus the dialog type and the
 * preference key the list belongs to.
 */
public class OptionListAdapter extends OptionAdapter {

    public final String type;
    public final String preferenceKey;

    public OptionListAdapter(Context context, String[] labels, int[] iconIds, boolean hasIcons, String type, String preferenceKey) {
        super(context, labels, iconIds, hasIcons);
        this.type = type;
        this.preferenceKey = preferenceKey;
    }
}
