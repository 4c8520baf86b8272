/*
 * Builds Android share and view intents and hands them to a chooser. shareText and shareStream
 * each fill a SEND intent and pass it to the one ChooserLauncher made in the constructor, setting
 * its intent and title before calling show. openWith does not use that launcher and starts the
 * system chooser itself.
 */
package app.share;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;

import com.DaldaNex.V.X.your_Instagram.R;

import app.chooser.ChooserLauncher;
import app.helpers.ActivityLauncher;
import app.helpers.AppHelper;
import app.helpers.PreferenceStore;

import java.util.Arrays;

public class ShareManager {
    public final AppCompatActivity activity;
    public final ChooserLauncher launcher;
    /**
     * shareText checks the page address against these entries. A match sends the app invite text
     * instead of the page. Matching is exact string equality, so an address with a query string or
     * without the trailing slash takes the other branch.
     */
    public final String[] urls = {
        "https://www.instagram.com/",
        "https://www.instagram.com/explore/",
        "https://www.instagram.com/accounts/activity/"
    };

    public ShareManager(AppCompatActivity activity) {
        new Handler();
        this.activity = activity;
        new PreferenceStore(activity);
        new AppHelper(activity);
        this.launcher = new ChooserLauncher(activity);
        new ActivityLauncher(activity);
    }

    public void shareText(String url) {
        Intent intent = new Intent("android.intent.action.SEND");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setType("text/plain");
        intent.putExtra("android.intent.extra.TITLE", activity.getString(R.string.app_name));
        if (Arrays.asList(urls).contains(url)) {
            intent.putExtra("android.intent.extra.TEXT", activity.getString(R.string.app_invite) + "\n\n" + activity.getString(R.string.app_url));
        } else {
            intent.putExtra("android.intent.extra.TEXT", activity.getString(R.string.app_appreciate) + "\n\n" + url + "\n\n" + activity.getString(R.string.SignatureSharing));
        }
        // The same launcher object serves shareStream too, so each call overwrites the intent and
        // title left by the previous one before show runs.
        this.launcher.setIntent(intent);
        this.launcher.setTitle(activity.getString(R.string.share_caption));
        this.launcher.show();
    }

    public void shareStream(String mimeType, Uri uri) {
        Intent intent = new Intent("android.intent.action.SEND");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setType(mimeType);
        intent.putExtra("android.intent.extra.STREAM", uri);
        this.launcher.setIntent(intent);
        this.launcher.setTitle(this.activity.getString(R.string.share_caption));
        this.launcher.show();
    }

    public void openWith(String mimeType, Uri uri) {
        Intent intent = new Intent("android.intent.action.VIEW");
        // Read permission on the URI is granted only on API 24 and up. setFlags replaces all
        // flags, unlike the addFlags calls in the two share methods.
        if (Build.VERSION.SDK_INT >= 24) {
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        intent.setDataAndType(uri, mimeType);
        this.activity.startActivity(Intent.createChooser(intent, this.activity.getString(R.string.open_with)));
    }
}
