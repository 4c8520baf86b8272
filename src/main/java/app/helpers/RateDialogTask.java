/*
 * Runnable that, 500 ms after running on the host's handler, opens MiniDialog with the rate string
 * under the "RateView" extra, using the pull-in and hold animation resources.
 */
package app.helpers;

import com.DaldaNex.V.X.your_Instagram.R;
import com.DaldaNex.V.X.your_Instagram.Utility.Tools.MiniDialogClass.MiniDialog;

public class RateDialogTask implements Runnable {
    public final AppHelper host;

    public RateDialogTask(AppHelper host) {
        this.host = host;
    }

    @Override
    public void run() {
        AppHelper.handlerOf(host).postDelayed(() -> {
            // The launch is skipped while MiniDialog.isStarted is set, so a second run does not
            // open a second dialog.
            if (!MiniDialog.isStarted) {
                new ActivityLauncher(AppHelper.contextOf(host)).startActivityWithExtra(MiniDialog.class, "RateView",
                        AppHelper.contextOf(host).getString(R.string.rate), R.anim.mini_pull_in_from_bottom,
                        R.anim.mini_hold_class);
            }
        }, 500);
    }
}
