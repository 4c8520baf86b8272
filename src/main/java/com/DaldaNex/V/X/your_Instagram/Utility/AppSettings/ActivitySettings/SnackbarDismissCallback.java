/*
 * Links a snackbar to ExitRunnable: whenever the snackbar is dismissed, whatever the event, it
 * waits 100 ms on the settings activity's handler and then runs the exit logic.
 */
package com.DaldaNex.V.X.your_Instagram.Utility.AppSettings.ActivitySettings;

import com.google.android.material.snackbar.Snackbar;

public class SnackbarDismissCallback extends Snackbar.Callback
{
    public final boolean finishApp;
    public final InstagramExtraSettings settings;

    public SnackbarDismissCallback(InstagramExtraSettings settings, boolean finishApp)
    {
        this.settings = settings;
        this.finishApp = finishApp;
    }

    @Override
    public void onDismissed(Snackbar transientBottomBar, int event)
    {
        settings.handler.postDelayed(new ExitRunnable(this),100);
    }

    @Override
    public void onShown(Snackbar transientBottomBar) {}
}
