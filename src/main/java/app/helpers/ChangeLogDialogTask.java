/*
 * Runnable that, 500 ms after running on the host's handler, opens MiniDialog with the change-log
 * string under the "mChangeLogView" extra and no transition animations.
 */
package app.helpers;

import com.DaldaNex.V.X.your_Instagram.R;
import com.DaldaNex.V.X.your_Instagram.Utility.Tools.MiniDialogClass.MiniDialog;

public class ChangeLogDialogTask implements Runnable {
    public final AppHelper host;

    public ChangeLogDialogTask(AppHelper host) {
        this.host = host;
    }

    @Override
    public void run() {
        AppHelper.handlerOf(host).postDelayed(() -> {
            // The launch is skipped while MiniDialog.isStarted is set, so repeated runs do not
            // open a second dialog.
            if (!MiniDialog.isStarted) {
                new ActivityLauncher(AppHelper.contextOf(host)).startActivityWithExtra(MiniDialog.class, "mChangeLogView",
                        AppHelper.contextOf(host).getString(R.string.menu_change_log), 0, 0);
            }
        }, 500);
    }
}
