package app.database;

import android.app.AlertDialog;
import android.database.Cursor;
import android.graphics.Color;

import com.DaldaNex.V.X.your_Instagram.MainCore.MainPackage.Activities.SimpleUiActivity;
import com.DaldaNex.V.X.your_Instagram.R;

import java.util.ArrayList;

import app.helpers.PreferenceStore;

/**
 * Account switcher of the main screen over the MiniDB table. The chosen account's index among the
 * stored ClientIDs goes to the int preference UserPosition, which SimpleUiActivity reads on its
 * next start to load that row; the row's values are also made the signed-in account at once, so
 * the restarted screen hands that account's cookie to its WebView.
 */
public class AccountManager {

    public final SimpleUiActivity activity;
    public final ClientDatabase database;
    public final PreferenceStore preferences;

    public AccountManager(SimpleUiActivity activity, ClientDatabase database, PreferenceStore preferences) {
        this.activity = activity;
        this.database = database;
        this.preferences = preferences;
    }

    /**
     * Lists the stored accounts with the active one checked. Picking another account switches to
     * it and restarts the screen; picking the active one only closes the list.
     */
    public void showAccountSwitcher() {
        // Same rows in the same order as the activity's list: every MiniDB row with a ClientID.
        ArrayList<String[]> accounts = new ArrayList<>();
        ArrayList<String> labels = new ArrayList<>();
        Cursor cursor = database.rawQuery("SELECT * FROM MiniDB");
        while (cursor.moveToNext()) {
            String clientId = cursor.getString(1);
            if (clientId == null || clientId.isEmpty()) {
                continue;
            }
            accounts.add(new String[]{clientId, cursor.getString(2), cursor.getString(3), cursor.getString(4), cursor.getString(5)});
            labels.add(cursor.getString(4) + " (@" + cursor.getString(2) + ")");
        }
        cursor.close();

        int current = -1;
        for (int i = 0; i < accounts.size(); i++) {
            if (accounts.get(i)[0].equals(preferences.getString2("ds_user_id"))) {
                current = i;
            }
        }
        final int active = current;

        // Same dialog styles as the activity's dialogs: AMOLED, dark main colour, light main colour.
        int style;
        if (preferences.getString2("AmoledKey").equals("true")) {
            style = R.style.myDialog2;
        } else if (activity.helper.isDarkColor(Color.parseColor(SimpleUiActivity.mainColor))) {
            style = R.style.myDialog4;
        } else {
            style = R.style.myDialog3;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, style);
        builder.setTitle(activity.getString(R.string.account_switcher_title));
        builder.setSingleChoiceItems(labels.toArray(new String[0]), active, (dialog, which) -> {
            dialog.dismiss();
            if (which != active) {
                switchTo(which, accounts.get(which));
            }
        });
        builder.setNegativeButton(android.R.string.cancel, null);
        if (!activity.isFinishing()) {
            builder.show();
        }
    }

    /**
     * Stores the position and the chosen row as the signed-in account, then restarts the screen.
     */
    public final void switchTo(int position, String[] account) {
        preferences.putIntValue("UserPosition", position);
        preferences.putString("ds_user_id", account[0]);
        preferences.putString("Username", account[1]);
        preferences.putString("ProfilePic", account[2]);
        preferences.putString("UserDisplayName", account[3]);
        preferences.putString("UserCookie", account[4]);
        activity.restartApp(false);
    }
}
