/*
 * Provides UI, navigation and account helpers built around one Context, which most methods cast to
 * Activity, so an instance should be created from an Activity. Link openers first try a native app
 * intent and then fall back to a Custom Tab. The browser package for that tab is looked up on an
 * io thread, and the launch is posted back through the main-looper handler. Logout, account
 * removal and exit clear cookies, ClientDatabase rows and PreferenceStore keys, then restart
 * ActivityHandler in a new task after 500 ms. Dialogs, snackbars and toasts take their colors from
 * SimpleUiActivity's static color strings. runDeviceStartChecks decides which start-up prompts
 * appear, based on static flags and stored timestamps.
 */
package app.helpers;

import android.Manifest;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.BlendModeColorFilterCompat;
import androidx.core.graphics.BlendModeCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;
import androidx.work.BackoffPolicy;
import androidx.work.Constraints;
import androidx.work.ExistingWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.DaldaNex.V.X.your_Instagram.Extras.MiniSwipeBack.SwipeBackLayout;
import com.DaldaNex.V.X.your_Instagram.Extras.Notification.JobManager.MessageSyncJob;
import com.DaldaNex.V.X.your_Instagram.Extras.Notification.JobManager.NotificationSyncJob;
import com.DaldaNex.V.X.your_Instagram.Extras.Notification.NotificationOnly.NotificationService;
import com.DaldaNex.V.X.your_Instagram.MainCore.MainPackage.Activities.ActivityHandler;
import com.DaldaNex.V.X.your_Instagram.MainCore.MainPackage.Activities.SimpleUiActivity;
import com.DaldaNex.V.X.your_Instagram.Productivity.HomePromote.PromoteDialogActivity;
import com.DaldaNex.V.X.your_Instagram.R;
import com.DaldaNex.V.X.your_Instagram.Utility.Helper.inAppBrowser.ExternalLinks;
import com.DaldaNex.V.X.your_Instagram.Utility.Tools.MiniDialogClass.MiniDialog;
import com.DaldaNex.V.X.your_Instagram.Utility.Tools.Permissions.PermissionController;
import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieCompositionFactory;
import com.airbnb.lottie.LottieDrawable;
import com.airbnb.lottie.LottieListener;
import com.airbnb.lottie.LottieProperty;
import com.airbnb.lottie.LottieTask;
import com.airbnb.lottie.model.KeyPath;
import com.airbnb.lottie.value.LottieFrameInfo;
import com.airbnb.lottie.value.LottieValueCallback;
import com.daimajia.androidanimations.library.Techniques;
import com.google.android.material.snackbar.Snackbar;

import app.promo.GameZopPromoManager;
import app.promo.HomeAppChecker;
import app.promo2.SocialBannerPopup;
import app.reveal.RevealViewManager;
import app.core.main.base.common.utils.helpers.customtabs.PackageResolver;
import app.core.main.base.common.utils.storage.accounts.AccountCleaner;
import app.chooser.ChooserLauncher;
import app.database.ClientDatabase;
import app.update.dialog.AppUpdater;
import app.widgets.toast.styled.StyledToast;

import io.reactivex.Observable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.util.concurrent.TimeUnit;

/**
 * One instance per Activity. It holds the preference store, the client database, a main-looper
 * handler and the last dialog it built.
 */
public class AppHelper {

    /**
     * Many methods cast this to Activity (dialogs, snackbars, finish, overridePendingTransition),
     * so it must be an Activity for those calls.
     */
    public Context context;
    public RevealViewManager animHelper;
    /**
     * Stores one row per signed-in account. logout reads the next account from it, and
     * showDeleteAccountDialog empties it.
     */
    public ClientDatabase db;
    /**
     * The runtime permissions checked in order by getPermissionState. The constructor fills it, so
     * the order matters.
     */
    public String[] permissions;
    public PreferenceStore prefs;
    /**
     * Every dialog builder overwrites this field, and each negative button dismisses whatever it
     * holds at click time.
     */
    public AlertDialog dialog;
    public Snackbar accentSnackbar, snackbar;
    public ClipboardManager clipboard;
    /**
     * Bound to the main looper so background Rx callbacks and delayed restarts can post UI work to
     * the main thread.
     */
    public Handler handler;

    public AppHelper(Context context) {
        this.context = context;
        prefs = new PreferenceStore(context);
        handler = new
                Handler(Looper.getMainLooper());
        animHelper = new RevealViewManager(context);
        db = new ClientDatabase(context, "MiniDB.sqlite", null, 1);

        // Above API 28 the list leaves out WRITE_EXTERNAL_STORAGE. Otherwise the two lists are
        // identical and keep the same order.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {

            permissions = new String[]{
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA,
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION
            };

        } else {

            permissions = new String[]{
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA,
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION
            };
        }
    }

    /**
     * Splits milliseconds into days, hours, minutes and seconds, subtracting each unit before
     * computing the next. For example, 90061000 ms is 1 day (86400000), leaving 3661000, which is
     * 1 hour, then 61000, which is 1 minute, then 1 second. Negative input returns a message
     * string instead of throwing, unlike formatHours.
     */
    public static String formatDuration(long duration) {

        long remaining = duration;
        if (duration < 0L) {
            return "Duration must be greater than zero!";
        }
        long days = TimeUnit.MILLISECONDS.toDays(remaining);
        remaining -= TimeUnit.DAYS.toMillis(days);
        long hours = TimeUnit.MILLISECONDS.toHours(remaining);
        remaining -= TimeUnit.HOURS.toMillis(hours);
        long minutes = TimeUnit.MILLISECONDS.toMinutes(remaining);
        return days + " Days " + hours + " Hours " + minutes + " Minutes " + TimeUnit.MILLISECONDS.toSeconds(remaining - TimeUnit.MINUTES.toMillis(minutes)) + " Seconds";
    }

    /**
     * Static accessor used by anonymous classes to reach the outer instance's context.
     */
    public static Context contextOf(AppHelper helper) {
        return helper.context;
    }

    public static Handler handlerOf(AppHelper helper) {
        return helper.handler;
    }

    /**
     * Deletes the children of a directory depth-first before deleting the directory itself, and
     * stops at the first child that fails. A null file returns false, and a plain file is deleted
     * directly.
     */
    public static boolean deleteRecursive(File file) {

        if (file != null && file.isDirectory()) {

            String[] children = file.list();

            for (int i = 0; ; i++) {

                if (i >= children.length) {
                    break;
                }

                if (!deleteRecursive(new File(file, children[i]))) {
                    return false;
                }
            }
        }

        return file != null && file.delete();
    }

    /**
     * Opens a page in the native app by page id, restricted to that app's package. If the app is
     * missing it opens the mobile web page in a Custom Tab instead, using userName rather than
     * pageId.
     */
    public void openFacebookPage(String userName, String pageId) {

        StringBuilder userNameLog = new StringBuilder();
        userNameLog.append("UserName - ");
        userNameLog.append(userName);

        StringBuilder pageIdLog = new StringBuilder();
        pageIdLog.append("PageID - ");
        pageIdLog.append(pageId);

        Intent intent = new Intent("android.intent.action.VIEW");
        intent.setData(Uri.parse("fb://page/" + pageId));
        intent.setPackage("com.facebook.katana");

        try {

            context.startActivity(intent);

        } catch (ActivityNotFoundException exception) {

            StringBuilder urlBuilder = new StringBuilder();
            urlBuilder.append("https://m.facebook.com/");
            urlBuilder.append(userName);

            openInCustomTab(urlBuilder.toString());
        }
    }

    /**
     * Hands the URL to any app registered for ACTION_VIEW. When no app handles the scheme, it
     * shows the unsupported-link toast instead of throwing.
     */
    public void openUrl(final String url) {

        try {
            final Intent intent = new Intent("android.intent.action.VIEW");
            intent.setData(Uri.parse(url));
            context.startActivity(intent);
        } catch (ActivityNotFoundException exception) {
            showToast(context.getString(R.string.unsupported_link));
        }
    }

    /**
     * Sends the /_u/ profile URL to the native app package first. ActivityNotFoundException,
     * raised when that package is not installed, leads to the plain profile URL in a Custom Tab.
     */
    public void openInstagramProfile(String userName) {

        StringBuilder userNameLog = new StringBuilder();
        userNameLog.append("UserName - ");
        userNameLog.append(userName);

        Intent intent = new Intent("android.intent.action.VIEW");
        intent.setData(Uri.parse("http://instagram.com/_u/" + userName));
        intent.setPackage("com.instagram.android");

        try {

            context.startActivity(intent);

        } catch (ActivityNotFoundException exception) {

            StringBuilder urlBuilder = new StringBuilder();
            urlBuilder.append("https://instagram.com/");
            urlBuilder.append(userName);

            openInCustomTab(urlBuilder.toString());
        }
    }

    /**
     * Builds a themed CustomTabsIntent with slide animations, then resolves the Custom Tabs
     * browser package on an io thread. Both the result and any error are posted to the main
     * handler, because startActivity must run on the UI thread. A failed lookup or a null package
     * falls back to openUrl.
     */
    public void openInCustomTab(final String url) {

        CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
        builder.setNavigationBarColor(Color.parseColor(SimpleUiActivity.mainColor));
        builder.setToolbarColor(Color.parseColor(SimpleUiActivity.mainColor));
        builder.setColorScheme(CustomTabsIntent.COLOR_SCHEME_SYSTEM);
        builder.setStartAnimations(context, R.anim.activity_slide_in_right, R.anim.activity_anim_fadeout);
        builder.setExitAnimations(context, R.anim.activity_anim_fade_in, R.anim.activity_slide_out_right);
        final CustomTabsIntent intent = builder.build();

        // defer runs the package lookup only on subscribe, so the resolver runs on the io
        // scheduler and not on the caller's thread.
        Observable.defer(() -> Observable.just(PackageResolver.getCustomTabsPackage(context)))
            .subscribeOn(Schedulers.io())
            .subscribe(new DisposableObserver<String>() {
                @Override
                public void onComplete() {
                }

                @Override
                public void onError(Throwable throwable) {
                    handlerOf(AppHelper.this).post(new Runnable() {
                        @Override
                        public void run() {
                            openUrl(url);
                        }
                    });
                }

                @Override
                public void onNext(final String packageName) {

                    StringBuilder stringBuilder = new StringBuilder();
                    stringBuilder.append("onNext - ");
                    stringBuilder.append(packageName);

                    handlerOf(AppHelper.this).post(new Runnable() {
                        @Override
                        public void run() {

                            // Setting the package on the wrapped intent pins the launch to the
                            // resolved browser. Without it, launchUrl would let the system pick a
                            // handler.
                            if (packageName == null) {
                                openUrl(url);
                            } else {
                                // The Custom Tab is available
                                intent.intent.setPackage(packageName);
                                intent.launchUrl(contextOf(AppHelper.this), Uri.parse(url));
                            }
                        }
                    });
                }
            });
    }

    /**
     * Restricts the t.me link to the messenger package. Without that app, the same link opens in a
     * Custom Tab.
     */
    public void openTelegram(String userName) {

        StringBuilder userNameLog = new StringBuilder();
        userNameLog.append("UserName - ");
        userNameLog.append(userName);

        Intent intent = new Intent("android.intent.action.VIEW");
        intent.setData(Uri.parse("https://t.me/" + userName));
        intent.setPackage("org.telegram.messenger");

        try {

            context.startActivity(intent);

        } catch (ActivityNotFoundException exception) {

            StringBuilder urlBuilder = new StringBuilder();
            urlBuilder.append("https://t.me/");
            urlBuilder.append(userName);

            openInCustomTab(urlBuilder.toString());
        }
    }

    /**
     * Same pattern as openTelegram: the profile URL goes to the native package and falls back to a
     * Custom Tab on ActivityNotFoundException.
     */
    public void openTwitter(String userName) {

        StringBuilder userNameLog = new StringBuilder();
        userNameLog.append("UserName - ");
        userNameLog.append(userName);

        Intent intent = new Intent("android.intent.action.VIEW");
        intent.setData(Uri.parse("https://twitter.com/" + userName));
        intent.setPackage("com.twitter.android");

        try {

            context.startActivity(intent);

        } catch (ActivityNotFoundException exception) {

            StringBuilder urlBuilder = new StringBuilder();
            urlBuilder.append("https://twitter.com/");
            urlBuilder.append(userName);

            openInCustomTab(urlBuilder.toString());
        }
    }

    /**
     * isCustomUrl selects the /c/ path for custom names or the /channel/ path for channel ids. The
     * fallback URL uses the same path.
     */
    public void openYoutubeChannel(String userName, boolean isCustomUrl) {

        StringBuilder userNameLog = new StringBuilder();
        userNameLog.append("UserName - ");
        userNameLog.append(userName);

        Intent intent = new Intent("android.intent.action.VIEW");
        intent.setPackage("com.google.android.youtube");

        if (isCustomUrl) {
            intent.setData(Uri.parse("https://www.youtube.com/c/" + userName));
        } else {
            intent.setData(Uri.parse("https://www.youtube.com/channel/" + userName));
        }

        try {

            context.startActivity(intent);

        } catch (ActivityNotFoundException exception) {

            if (isCustomUrl) {

                StringBuilder customUrlBuilder = new StringBuilder();
                customUrlBuilder.append("https://www.youtube.com/c/");
                customUrlBuilder.append(userName);
                openInCustomTab(customUrlBuilder.toString());

            } else {

                StringBuilder channelUrlBuilder = new StringBuilder();
                channelUrlBuilder.append("https://www.youtube.com/channel/");
                channelUrlBuilder.append(userName);
                openInCustomTab(channelUrlBuilder.toString());
            }
        }
    }

    /**
     * Its fallback goes through openLink, so it follows the BrowserKey preference, unlike the
     * other social openers, which call openInCustomTab directly.
     */
    public void openYoutubeVideo(String videoId) {

        try {
            Intent intent = new Intent("android.intent.action.VIEW");
            intent.setPackage("com.google.android.youtube");
            intent.setData(Uri.parse("https://www.youtube.com/watch?v=" + videoId));
            context.startActivity(intent);
        } catch (ActivityNotFoundException exception) {
            StringBuilder urlBuilder = new StringBuilder();
            urlBuilder.append("https://www.youtube.com/watch?v=");
            urlBuilder.append(videoId);
            openLink(urlBuilder.toString());
        }
    }

    /**
     * Subtracts each RGB channel from 255 and round-trips through HSV. HSVToColor always returns
     * an opaque color, so the input's alpha is lost. For example, 0xFFFF0000 becomes 0xFF00FFFF.
     */
    public int invertColor(int color) {

        float[] hsv = new float[3];

        Color.RGBToHSV(0xFF - Color.red(color), 0xFF - Color.green(color), 0xFF - Color.blue(color), hsv);

        return Color.HSVToColor(hsv);
    }

    /**
     * Accepts an optional leading '#' and maps the digit count to channels. Six digits give RRGGBB
     * with alpha 255, so "#FF8000" is 255, 128, 0. Eight digits give AARRGGBB, so "#80FF0000" has
     * alpha 128. Three digits read one hex digit per channel without doubling, so "F00" gives red
     * 15. Non-hex characters throw NumberFormatException.
     */
    public int parseHexColor(String str) throws NumberFormatException {

        int alpha = -1, red = 0, green, blue;

        if (str.startsWith("#")) {
            str = str.substring(1);
        }
        // An empty string (or a lone "#") gives opaque black, because every channel stays 0 and
        // alpha becomes 255.
        if (str.length() == 0) {
            green = 0;
            blue = 0;
            alpha = 255;
        } else {
            // One or two digits fill only blue. For example, "FF" gives opaque 0xFF0000FF.
            if (str.length() <= 2) {
                blue = Integer.parseInt(str, 16);
                green = 0;
                alpha = 255;
            } else {
                if (str.length() == 3) {
                    red = Integer.parseInt(str.substring(0, 1), 16);
                    green = Integer.parseInt(str.substring(1, 2), 16);
                    blue = Integer.parseInt(str.substring(2, 3), 16);
                    alpha = 255;
                } else if (str.length() == 4) {
                    green = Integer.parseInt(str.substring(0, 2), 16);
                    blue = Integer.parseInt(str.substring(2, 4), 16);
                    alpha = 255;
                } else if (str.length() == 5) {
                    red = Integer.parseInt(str.substring(0, 1), 16);
                    green = Integer.parseInt(str.substring(1, 3), 16);
                    blue = Integer.parseInt(str.substring(3, 5), 16);
                    alpha = 255;
                } else if (str.length() == 6) {
                    red = Integer.parseInt(str.substring(0, 2), 16);
                    green = Integer.parseInt(str.substring(2, 4), 16);
                    blue = Integer.parseInt(str.substring(4, 6), 16);
                    alpha = 255;
                } else if (str.length() == 7) {
                    alpha = Integer.parseInt(str.substring(0, 1), 16);
                    red = Integer.parseInt(str.substring(1, 3), 16);
                    green = Integer.parseInt(str.substring(3, 5), 16);
                    blue = Integer.parseInt(str.substring(5, 7), 16);
                } else if (str.length() == 8) {
                    alpha = Integer.parseInt(str.substring(0, 2), 16);
                    red = Integer.parseInt(str.substring(2, 4), 16);
                    green = Integer.parseInt(str.substring(4, 6), 16);
                    blue = Integer.parseInt(str.substring(6, 8), 16);
                } else {
                    red = -1;
                    green = -1;
                    blue = -1;
                }

            }
        }
        return Color.argb(alpha, red, green, blue);
    }

    /**
     * Returns 0 as soon as any permission would show a rationale or is not granted and was never
     * asked for, 2 as soon as one was asked for, is not granted and shows no rationale (refused for
     * good), and 1 when all are granted. An empty list returns 0. The first matching
     * permission decides the result, so the array order matters.
     */
    public int getPermissionState() {

        int state = 0;

        for (String permission : permissions) {

            if (ActivityCompat.shouldShowRequestPermissionRationale(((Activity) context), permission)) {

                StringBuilder deniedLog = new StringBuilder();
                deniedLog.append("MultiHelperClass() - Denied - ");
                deniedLog.append(permission);

                // On API 28 and above, a permission that shows a rationale counts as granted (1)
                // only if its name contains ACCESS_BACKGROUND_LOCATION. Every other such
                // permission returns 0, as it does on older APIs.
                if (Build.VERSION.SDK_INT >= 28) {

                    if (!permission.contains("ACCESS_BACKGROUND_LOCATION")) return 0;
                    return 1;
                }
                return 0;
            }

            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {

                // Without a rationale a permission never asked for looks like one refused for
                // good; PermissionManager records each permission it asks for.
                if (!prefs.getBooleanInt("PermissionAsked_" + permission)) return 0;

                StringBuilder neverAskLog = new StringBuilder();
                neverAskLog.append("MultiHelperClass() - Set to never ask again - ");
                neverAskLog.append(permission);

                return 2;
            }

            StringBuilder allowedLog = new StringBuilder();
            allowedLog.append("MultiHelperClass() - Allowed - ");
            allowedLog.append(permission);
            // A granted permission only sets the result and continues. The result stays 1 only if
            // no later permission returns early.
            state = 1;
        }

        return state;
    }

    /**
     * Signs out the current account and switches to the next stored one if there is one, then
     * restarts the app through ActivityHandler.
     */
    public void logout() {

        // Runs before the "Username" key is removed, because the cleaner needs the current
        // account's name.
        new AccountCleaner(context).clean(prefs.getString2("Username"));

        clearCookies();

        // With more than one stored account, only the current one's row is deleted. With one
        // account or none, the whole table is cleared.
        if (db.getRowCount() > 1) {

            db.deleteClient(prefs.getString2("ds_user_id"));

        } else {

            db.clearAll();
        }

        prefs.removeString("UserCookie");
        prefs.removeString("ds_user_id");
        prefs.removeString("Username");
        prefs.removeString("ProfilePic");
        prefs.removeString("UserDisplayName");

        showSnackbar(context.getString(R.string.logout_successful));

        // Promotes whatever client id the database returns next. An empty id means no account
        // remains, and the restore block below is skipped.
        prefs.putString("ds_user_id", db.getClientId());

        StringBuilder userIdLog = new StringBuilder();
        userIdLog.append("ds_user_id - ");
        userIdLog.append(prefs.getString2("ds_user_id"));

        if (!prefs.getString2("ds_user_id").equals("")) {

            try {

                // Quotes are doubled so the stored id cannot break out of the SQL literal
                Cursor cursor = db.rawQuery("SELECT * FROM MiniDB WHERE ClientID= '" + prefs.getString2("ds_user_id").replace("'", "''") + "'");

                // Copies columns 2–5 of the matching row back into preferences. The order is
                // Username, ProfilePic, UserDisplayName and UserCookie, so the schema's column
                // order must match.
                if (cursor.getCount() > 0) {

                    while (cursor.moveToNext()) {

                        prefs.putString("Username", cursor.getString(2));
                        prefs.putString("ProfilePic", cursor.getString(3));
                        prefs.putString("UserDisplayName", cursor.getString(4));
                        prefs.putString("UserCookie", cursor.getString(5));
                    }
                }

                cursor.close();

            } catch (NullPointerException exception) {

                prefs.removeString("ds_user_id");
            }
        }

        if (isServiceRunning(NotificationService.class)) {

            context.stopService(new Intent(context, NotificationService.class));
        }

        // The 500 ms delay lets the snackbar appear before the task is cleared. CLEAR_TASK
        // together with NEW_TASK replaces the whole back stack with ActivityHandler.
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {

                Intent intent = new Intent(context, ActivityHandler.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                ((Activity) context).overridePendingTransition(R.anim.activity_slide_in_right, R.anim.activity_anim_fadeout);
                ((Activity) context).finish();
            }
        }, 500);
    }

    /**
     * Asks for confirmation, then wipes the app's data directory and restarts. The dialog theme
     * follows the AMOLED preference, or the brightness of the main color when that preference is
     * off.
     */
    public void showExitDialog() {

        Drawable icon;

        AlertDialog.Builder builder;

        // The AMOLED setting is stored as the string "true", so any other value, including a
        // missing one, selects the themed path.
        if (prefs.getString2("AmoledKey").equals("true")) {

            builder = new AlertDialog.Builder(context, R.style.BlackDialogTheme);
            icon = getTintedVector(R.drawable.x_logout, SimpleUiActivity.accentColor);

        } else {

            int themeColor = Color.parseColor(SimpleUiActivity.mainColor);

            // A dark main color gets the white dialog theme and a light one gets the black theme,
            // keeping the text readable against the colored UI.
            if (isDarkColor(themeColor)) {

                builder = new AlertDialog.Builder(context, R.style.DialogThemeWhite);

            } else {

                builder = new AlertDialog.Builder(context, R.style.DialogThemeBlack);
            }

            icon = getTintedVector(R.drawable.x_logout, SimpleUiActivity.mainColor);
        }

        builder.setTitle(context.getString(R.string.exit_app) + " ?").setMessage(context.getString(R.string.are_you_sure)).setIcon(icon);

        builder.setPositiveButton(context.getString(R.string.dialog_positive_button), new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialogInterface, int which) {

                    // Deletes everything in the app data directory except lib. Preferences,
                    // databases and cookies stored there go with it.
                    clearAppData();

                    handler.postDelayed(new Runnable() {

                            @Override
                            public void run() {

                                Intent intent = new Intent(context, ActivityHandler.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(intent);
                                ((Activity) context).overridePendingTransition(R.anim.activity_slide_in_right, R.anim.activity_anim_fadeout);
                                // Ends the process right after the restart intent is sent, so the
                                // new task starts from a fresh process.
                                Runtime.getRuntime().exit(0);
                                ((Activity) context).finish();
                            }
                        }, 500);
                }
            });

        builder.setNegativeButton(context.getString(R.string.dialog_negative_button), new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialogInterface, int which) {

                    // Dismisses through the shared field, which holds this dialog unless another
                    // helper dialog was built afterwards.
                    dialog.dismiss();
                }
            });

        dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        // Blocks both outside touches and back-press cancel, so only the two buttons can close the
        // dialog.
        dialog.setCancelable(false);

        // Skips show() while the Activity is finishing, so the dialog is never attached to a dying
        // window.
        if (!((Activity) context).isFinishing()) {

            dialog.show();
        }

        // Button colors are set after show(), because AlertDialog creates its buttons only when it
        // is shown.
        if (prefs.getString2("AmoledKey").equals("true")) {

            dialog.getButton(-1).setTextColor(Color.parseColor(SimpleUiActivity.accentColor));
            dialog.getButton(-2).setTextColor(Color.parseColor(SimpleUiActivity.accentColor));

        } else {

            dialog.getButton(-1).setTextColor(Color.parseColor(SimpleUiActivity.mainColor));
            dialog.getButton(-2).setTextColor(Color.parseColor(SimpleUiActivity.mainColor));
        }
    }

    /**
     * getDimension returns pixels, so dividing by the screen density gives dp, truncated. For
     * example, 48 px at density 3.0 gives 16.
     */
    public int dimenToDp(int dimenId) {

        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();

        return (int) (context.getResources().getDimension(dimenId) / displayMetrics.density);
    }

    /**
     * Builds a selector for the x_s drawable. The state listed first gets the color darkened by
     * 15% through adjustBrightness, and the empty state set matches every other state.
     * StateListDrawable checks states in insertion order, so the empty set must be added last.
     */
    public StateListDrawable createTintedSelector(String colorString) {

        if (Build.VERSION.SDK_INT >= 21) {

            int color = parseHexColor(colorString);
            StringBuilder hexBuilder = new StringBuilder();
            hexBuilder.append("#");
            // toHexString prints the ARGB int without leading zeros. The "#" prefix makes the
            // result acceptable to Color.parseColor for opaque colors, which always produce eight
            // digits.
            hexBuilder.append(Integer.toHexString(adjustBrightness(color, -0.15D)));
            String pressedColor = hexBuilder.toString();

            StateListDrawable stateListDrawable = new StateListDrawable();
            // Fades over 200 ms when leaving a state, softening the change from the pressed color
            // back to the normal one.
            stateListDrawable.setExitFadeDuration(200);
            stateListDrawable.addState(new int[]{16842919}, getDrawableWithFilter(R.drawable.x_s, Color.parseColor(pressedColor)));
            stateListDrawable.addState(new int[0], getDrawableWithFilter(R.drawable.x_s, Color.parseColor(colorString)));
            return stateListDrawable;
        }

        // Below API 21 the same colors go through ColorStateDrawable.withPressedColor instead of a
        // StateListDrawable.
        StringBuilder hexBuilder = new StringBuilder();
        hexBuilder.append("#");
        hexBuilder.append(Integer.toHexString(adjustBrightness(parseHexColor(colorString), -0.15D)));
        String pressedColor = hexBuilder.toString();
        ColorStateDrawable colorStateDrawable = new ColorStateDrawable();

        return colorStateDrawable.withPressedColor(context.getResources().getDrawable(R.drawable.x_s), Color.parseColor(colorString), Color.parseColor(pressedColor));
    }

    /**
     * Identical to createTintedSelector except that it tints the x_ss drawable.
     */
    public StateListDrawable createTintedSelectorAlt(String colorString) {

        if (Build.VERSION.SDK_INT >= 21) {

            int color = parseHexColor(colorString);
            StringBuilder hexBuilder = new StringBuilder();
            hexBuilder.append("#");
            hexBuilder.append(Integer.toHexString(adjustBrightness(color, -0.15D)));
            String pressedColor = hexBuilder.toString();

            StateListDrawable stateListDrawable = new StateListDrawable();
            stateListDrawable.setExitFadeDuration(200);
            stateListDrawable.addState(new int[]{16842919}, getDrawableWithFilter(R.drawable.x_ss, Color.parseColor(pressedColor)));
            stateListDrawable.addState(new int[0], getDrawableWithFilter(R.drawable.x_ss, Color.parseColor(colorString)));
            return stateListDrawable;
        }

        StringBuilder hexBuilder = new StringBuilder();
        hexBuilder.append("#");
        hexBuilder.append(Integer.toHexString(adjustBrightness(parseHexColor(colorString), -0.15D)));
        String pressedColor = hexBuilder.toString();
        ColorStateDrawable colorStateDrawable = new ColorStateDrawable();

        return colorStateDrawable.withPressedColor(context.getResources().getDrawable(R.drawable.x_ss), Color.parseColor(colorString), Color.parseColor(pressedColor));
    }

    /**
     * Shows the rate dialog only when every condition holds. RateDone must be the string "false",
     * at least RateWaitTime ms must have passed since RateTime, and the app must have been used at
     * least 7 times.
     */
    public final void showRatePrompt(final SimpleUiActivity simpleUiActivity) {

        if (prefs.getString2("RateDone").equals("false")) {

            // Worked case: with RateWaitTime at 86400000 and RateTime at T, the prompt is allowed
            // once now exceeds T + 86400000.
            if (prefs.getLongValue("RateTime") < System.currentTimeMillis() - prefs.getLongValue("RateWaitTime")) {

                if (prefs.getLongValue("RateAppUsage") >= 7L) {

                    // The Observable only hops to an io thread and posts RateDialogTask back to
                    // the UI thread through runOnUiThread. The dialog itself is built on the main
                    // thread.
                    Observable.create(emitter -> {

                        try {

                            simpleUiActivity.runOnUiThread(new RateDialogTask(AppHelper.this));

                            emitter.onComplete();

                        } catch (Exception exception) {

                            emitter.onError(exception);
                        }
                    }).subscribeOn(Schedulers.io()).subscribe();


                    // Stamps RateTime and raises the static dialogShown flag right away, before
                    // the dialog actually appears. This stops runDeviceStartChecks from queuing
                    // the permission screen on the next run.
                    prefs.putLongValue("RateTime", System.currentTimeMillis());

                    SimpleUiActivity.dialogShown = true;

                } else {

                    StringBuilder usageLog = new StringBuilder();
                    usageLog.append("RateAppUsage -  ");
                    usageLog.append(prefs.getLongValue("RateAppUsage"));
                }

            } else {

                StringBuilder waitLog = new StringBuilder();
                waitLog.append("Time Till Rate -  ");
                waitLog.append(formatDuration(prefs.getLongValue("RateTime") - (System.currentTimeMillis() - prefs.getLongValue("RateWaitTime"))));
            }
        }
    }

    /**
     * Moves each RGB channel toward black for a negative amount, or toward white otherwise, by a
     * fraction of the remaining gap, and keeps the original alpha. For example, with amount -0.15
     * a red of 200 becomes 200 + round((0 - 200) * 0.15) = 170. With +0.15 it becomes 200 +
     * round(55 * 0.15) = 208.
     */
    public int adjustBrightness(@ColorInt int color, double amount) {

        // Formatting as six hex digits and parsing back keeps only the low 24 RGB bits and drops
        // alpha before the channels are split.
        long rgb = Long.parseLong(String.format("#%06X", new Object[]{Integer.valueOf(0xFFFFFF & color)}).substring(1), 16);

        double target;

        if (amount < 0.0D) {
            target = 0.0D;
        } else {
            target = 255.0D;
        }
        if (amount < 0.0D) {
            amount *= -1.0D;
        }
        long red = rgb >> 16;
        long green = (rgb >> 8) & 0xFF;
        long blue = rgb & 0xFF;

        return Color.argb(Color.alpha(color), (int) (red + Math.round((target - red) * amount)), (int) (green + Math.round((target - green) * amount)), (int) (blue + Math.round((target - blue) * amount)));
    }

    /**
     * Does nothing when the GPS provider is already enabled. Otherwise it shows a non-cancelable
     * dialog whose OK button opens the system location settings.
     */
    public void showLocationDialog() {

        if (!((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).isProviderEnabled(LocationManager.GPS_PROVIDER)) {

            Drawable icon;

            AlertDialog.Builder builder;

            if (prefs.getString2("AmoledKey").equals("true")) {

                builder = new AlertDialog.Builder(context, R.style.BlackDialogTheme);
                icon = getTintedVector(R.drawable.x_logout, SimpleUiActivity.accentColor);

            } else {

                int themeColor = Color.parseColor(SimpleUiActivity.mainColor);

                if (isDarkColor(themeColor)) {

                    builder = new AlertDialog.Builder(context, R.style.DialogThemeWhite);

                } else {

                    builder = new AlertDialog.Builder(context, R.style.DialogThemeBlack);
                }

                icon = getTintedVector(R.drawable.x_logout, SimpleUiActivity.mainColor);
            }

            builder.setCancelable(false);

            builder.setTitle(context.getString(R.string.location_permission_message2)).setMessage(context.getString(R.string.location_permission_message)).setIcon(icon);

            builder.setPositiveButton(context.getString(android.R.string.ok), new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialogInterface, int which) {

                        // Starts the settings screen without closing the dialog. The user returns
                        // to it and can still press Cancel.
                        context.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    }
                });

            builder.setNegativeButton(context.getString(android.R.string.cancel), new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialogInterface, int which) {

                        dialogInterface.dismiss();
                    }
                });

            dialog = builder.create();

            if (!((Activity) context).isFinishing()) {

                dialog.show();
            }

            if (prefs.getString2("AmoledKey").equals("true")) {

                dialog.getButton(-1).setTextColor(Color.parseColor(SimpleUiActivity.accentColor));
                dialog.getButton(-2).setTextColor(Color.parseColor(SimpleUiActivity.accentColor));

            } else {

                dialog.getButton(-1).setTextColor(Color.parseColor(SimpleUiActivity.mainColor));
                dialog.getButton(-2).setTextColor(Color.parseColor(SimpleUiActivity.mainColor));
            }
        }
    }

    /**
     * Lets content draw behind the status and navigation bars while they stay visible. STABLE
     * keeps the insets constant as the bars change.
     */
    public void setFullscreenFlags(View view) {

        view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
            View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
            View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }

    /**
     * Anchors to the Activity's content view and colors the background and text from
     * SimpleUiActivity's main and text colors. Each call replaces the stored snackbar field.
     */
    public void showSnackbar(String message) {

        snackbar = Snackbar.make(((Activity) context).getWindow().getDecorView().findViewById(android.R.id.content), message, Snackbar.LENGTH_SHORT);

        View snackbarView = snackbar.getView();

        snackbarView.setBackgroundColor(Color.parseColor(SimpleUiActivity.mainColor));

        TextView textView = snackbarView.findViewById(R.id.snackbar_text);

        textView.setTextColor(Color.parseColor(SimpleUiActivity.textColor));

        if (!snackbar.isShown()) {

            snackbar.show();
        }
    }

    /**
     * Uses the accent colors under the AMOLED preference and the main colors otherwise, through
     * setBackgroundTint rather than the view background.
     */
    public void showAccentSnackbar(String message) {

        accentSnackbar = Snackbar.make(((Activity) context).getWindow().getDecorView().findViewById(android.R.id.content), message, Snackbar.LENGTH_SHORT);

        if (prefs.getString2("AmoledKey").equals("true")) {

            accentSnackbar.setBackgroundTint(Color.parseColor(SimpleUiActivity.accentColor));

            accentSnackbar.setActionTextColor(Color.parseColor(SimpleUiActivity.accentTextColor));

        } else {

            accentSnackbar.setBackgroundTint(Color.parseColor(SimpleUiActivity.mainColor));

            accentSnackbar.setActionTextColor(Color.parseColor(SimpleUiActivity.textColor));
        }

        if (!accentSnackbar.isShown()) {

            accentSnackbar.show();
        }
    }

    /**
     * Uses a fixed duration value of 5 and the theme's text and background colors.
     */
    public void showToast(String message) {

        StyledToast toast = new StyledToast(context);

        toast.init();
        toast.setDuration(5);
        toast.setText(message);
        toast.setTextColor(Color.parseColor(SimpleUiActivity.textColor));
        toast.setBackgroundColor(Color.parseColor(SimpleUiActivity.mainColor));
        toast.show();
    }

    /**
     * Builds exactly the same toast as showToast and never uses iconId or length.
     */
    public void showStyledToast(int iconId, int length, String message) {

        StyledToast toast = new StyledToast(context);

        toast.init();
        toast.setDuration(5);
        toast.setText(message);
        toast.setTextColor(Color.parseColor(SimpleUiActivity.textColor));
        toast.setBackgroundColor(Color.parseColor(SimpleUiActivity.mainColor));
        toast.show();
    }

    /**
     * Tweens the background from one parsed color string to another with ArgbEvaluator over the
     * given milliseconds.
     */
    public void animateBackground(final View view, final String fromColor, final String toColor, int duration) {

        ValueAnimator objectAnimator = ValueAnimator.ofObject(new ArgbEvaluator(), Color.parseColor(fromColor), Color.parseColor(toColor));
        objectAnimator.setDuration(duration); // milliseconds
        objectAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animator) {

                // Below API 21, every animation frame sets the final color, so the view jumps to
                // toColor without a visible fade.
                if (Build.VERSION.SDK_INT >= 21) {

                    view.setBackgroundColor((Integer) animator.getAnimatedValue());

                } else {

                    view.setBackgroundColor(Color.parseColor(toColor));
                }
            }
        });

        objectAnimator.start();
    }

    /**
     * Shows the changelog snackbar once after each upgrade. It compares the installed versionCode
     * with the last one stored under "version_number" in the "myapp" preferences, then saves the
     * current one.
     */
    public final void showUpdateSnackbar(final SimpleUiActivity simpleUiActivity, View anchorView) {

        SharedPreferences sharedPreferences = context.getSharedPreferences("myapp", 0);

        int savedVersion = sharedPreferences.getInt("version_number", 0);

        int currentVersion = 0;

        try {
            // If the package lookup fails, currentVersion stays 0, the comparison is false and no
            // snackbar appears.
            currentVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            //Do nothing
        }

        // A first install has nothing stored (default 0), so the snackbar also appears on the
        // first run.
        if (currentVersion > savedVersion) {

            snackbar = Snackbar.make(anchorView,
                context.getString(R.string.new_rel) + " " + context.getString(R.string.newly_updated),
                Snackbar.LENGTH_INDEFINITE)
                .setAction(context.getString(R.string.change_log),
                actionView -> Observable.create(emitter -> {

                    try {

                        // The changelog dialog is posted back to the UI thread. The io
                        // subscription only moves the runOnUiThread call off the click handler.
                        simpleUiActivity.runOnUiThread(new ChangeLogDialogTask(AppHelper.this));

                        emitter.onComplete();

                    } catch (Exception exception) {

                        emitter.onError(exception);
                    }
                }).subscribeOn(Schedulers.io()).subscribe());

            snackbar.setActionTextColor(Color.parseColor(SimpleUiActivity.textColor));
            View view = snackbar.getView();

            view.setBackgroundColor(Color.parseColor(SimpleUiActivity.mainColor));

            TextView textView = view.findViewById(R.id.snackbar_text);
            textView.setTextColor(Color.parseColor(SimpleUiActivity.textColor));

            snackbar.show();

            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putInt("version_number", currentVersion);
            editor.apply();
        }
    }

    /**
     * Reports whether this app may draw overlay windows. Below API 23 no permission exists, so it
     * returns true. On 27 and above it trusts Settings.canDrawOverlays.
     */
    public boolean canDrawOverlay(Context targetContext) {

        if (Build.VERSION.SDK_INT < 23) {

            return true;
        }

        if (Build.VERSION.SDK_INT >= 27) {

            return Settings.canDrawOverlays(targetContext);
        }

        // From API 23 to 26, a false result from canDrawOverlays is double-checked by actually
        // adding and removing a zero-size window.
        if (Settings.canDrawOverlays(targetContext)) {

            return true;
        }

        try {

            WindowManager windowManager = (WindowManager) targetContext.getSystemService(Context.WINDOW_SERVICE);

            if (windowManager == null) {
                return false;
            }

            View testView = new View(targetContext);

            WindowManager.LayoutParams layoutParams;

            // The overlay window type differs by SDK level: one value on API 26 and above, another
            // below.
            if (Build.VERSION.SDK_INT >= 26) {

                layoutParams = new WindowManager.LayoutParams(0, 0, 2038, 24, -2);

            } else {

                layoutParams = new WindowManager.LayoutParams(0, 0, 2003, 24, -2);
            }

            testView.setLayoutParams(layoutParams);
            // addView throws when overlay rights are missing. Reaching removeView means the window
            // was accepted, so the method returns true.
            windowManager.addView(testView, layoutParams);
            windowManager.removeView(testView);

            return true;

        } catch (Exception exception) {

            exception.printStackTrace();
        }

        return false;
    }

    /**
     * Same tween as animateBackground but takes ready color ints and animates on every API level.
     */
    public void fadeBackgroundColor(final View view, int fromColor, int toColor, int duration) {

        ValueAnimator animation = ValueAnimator.ofObject(new ArgbEvaluator(), fromColor, toColor);

        animation.setDuration(duration); // milliseconds
        animation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animator) {

                view.setBackgroundColor((int) animator.getAnimatedValue());
            }
        });

        animation.start();
    }

    /**
     * Reacts only to request code 99 returning -1 (Activity.RESULT_OK). It then shows the
     * sdk_n_upper_pmn toast.
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == 99 && resultCode == -1) {

            showToast(context.getString(R.string.sdk_n_upper_pmn));
        }
    }

    /**
     * Colors the status and navigation bars, optionally tweening from fromColor over the given
     * milliseconds, then picks light or dark bar icons by isDarkColor(toColor). Nothing changes
     * below API 21.
     */
    public void setStatusAndNavBarColor(AppCompatActivity appCompatActivity, int fromColor, final int toColor, Boolean fade, int duration) {
        if (Build.VERSION.SDK_INT >= 21) {

            final Window window = appCompatActivity.getWindow();

            // System bar colors only take effect when the window draws the bar backgrounds itself.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            if (Build.VERSION.SDK_INT >= 26) {

                if (fade) {

                    ValueAnimator objectAnimator = ValueAnimator.ofObject(new ArgbEvaluator(), fromColor, toColor);

                    objectAnimator.setDuration(duration); // milliseconds
                    objectAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                            @Override
                            public void onAnimationUpdate(ValueAnimator animator) {

                                window.setNavigationBarColor((int) animator.getAnimatedValue());
                                window.setStatusBarColor((int) animator.getAnimatedValue());
                            }
                        });

                    objectAnimator.start();

                } else {

                    window.setNavigationBarColor(toColor);
                    window.setStatusBarColor(toColor);
                }

            } else {

                // On API 21–25 only the status bar always gets toColor. A light toColor gives a
                // black navigation bar, because light navigation icons need API 26.
                if (fade) {

                    ValueAnimator statusColorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), fromColor, toColor);

                    statusColorAnimation.setDuration(duration); // milliseconds
                    statusColorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                            @Override
                            public void onAnimationUpdate(ValueAnimator animator) {

                                window.setStatusBarColor((int) animator.getAnimatedValue());
                            }
                        });

                    statusColorAnimation.start();

                    ValueAnimator bottomColorAnimation;

                    if (isDarkColor(toColor)) {

                        bottomColorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), fromColor, toColor);

                    } else {

                        bottomColorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), fromColor, Color.BLACK);
                    }
                    bottomColorAnimation.setDuration(duration); // milliseconds
                    bottomColorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                            @Override
                            public void onAnimationUpdate(ValueAnimator animator) {

                                window.setNavigationBarColor((int) animator.getAnimatedValue());
                            }
                        });

                    bottomColorAnimation.start();

                } else {

                    if (isDarkColor(toColor)) {

                        window.setNavigationBarColor(toColor);
                        window.setStatusBarColor(toColor);

                    } else {

                        window.setNavigationBarColor(Color.BLACK);
                        window.setStatusBarColor(toColor);
                    }
                }
            }

            // setSystemUiVisibility replaces every flag, so this also clears any fullscreen or
            // immersive flags set earlier on the decor view.
            if (isDarkColor(toColor)) {

                if (Build.VERSION.SDK_INT >= 23) {

                    View decor = window.getDecorView();
                    if (Build.VERSION.SDK_INT >= 26) {

                        // A dark bar color clears the light-icon flags, so the system draws white
                        // icons.
                        decor.setSystemUiVisibility(0);
                    } else {
                        decor.setSystemUiVisibility(0);
                    }
                }
            } else {

                if (Build.VERSION.SDK_INT >= 23) {

                    View decor = window.getDecorView();
                    if (Build.VERSION.SDK_INT >= 26) {

                        // A light color turns on dark icons for both bars on API 26 and above. API
                        // 23–25 can only do this for the status bar.
                        decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
                    } else {
                        decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                    }
                }
            }
        }
    }

    /**
     * Removes every WebView cookie. On API 21 and above the removal is asynchronous, and the empty
     * callback ignores its result.
     */
    public final void clearCookies() {
        CookieManager cookieManager = CookieManager.getInstance();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cookieManager.removeAllCookies(new ValueCallback<Boolean>() {
                @Override
                public void onReceiveValue(Boolean removed) {
                }
            });

        } else {
            cookieManager.removeAllCookie();
        }
    }

    /**
     * Returns only the text of the first clip item. An empty clipboard, a non-text item or a
     * missing service gives an empty string.
     */
    public String getClipboardText() {

        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        String pasteData = "";

        if (clipboard != null && clipboard.getPrimaryClip() != null) {

            ClipData cd = clipboard.getPrimaryClip();

            ClipData.Item item = cd.getItemAt(0);
            // Gets the clipboard as text.
            if (item.getText() != null) {

                pasteData = String.valueOf(item.getText());
            }
        }

        return pasteData;
    }

    /**
     * Loads x_img and tints it with SRC_ATOP, which recolors the drawn pixels and keeps their
     * transparency.
     */
    public Drawable getTintedIcon(String colorCode) {

        Drawable icon;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            icon = ContextCompat.getDrawable(context, R.drawable.x_img);
        } else {
            icon = context.getResources().getDrawable(R.drawable.x_img);
        }

        icon.setColorFilter(BlendModeColorFilterCompat.createBlendModeColorFilterCompat(Color.parseColor(colorCode), BlendModeCompat.SRC_ATOP));

        return icon;
    }

    /**
     * The parent of the cache directory is the app's private data root. Every entry there except
     * lib is deleted recursively.
     */
    public final void clearAppData() {
        File cacheDirectory = context.getCacheDir();
        File appDir = new File(cacheDirectory.getParent());
        if (appDir.exists()) {
            String[] children = appDir.list();
            for (String s : children) {
                if (!s.equals("lib")) {
                    deleteRecursive(new File(appDir, s));
                }
            }
        }
    }

    /**
     * Chooses LinearLayout or FrameLayout params to match the parent type. The wrong type would
     * fail when the parent lays out the view.
     */
    public void setLayoutParamsWithGravity(View view, boolean isLinearParent, int width, int height, int gravity) {

        if (isLinearParent) {

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, height);
            layoutParams.gravity = gravity;
            view.setLayoutParams(layoutParams);

        } else {

            FrameLayout.LayoutParams frameLayoutParams = new FrameLayout.LayoutParams(width, height);
            frameLayoutParams.gravity = gravity;
            view.setLayoutParams(frameLayoutParams);
        }
    }

    /**
     * Inflates the vector through VectorDrawableCompat, then wraps it so the tint also applies on
     * APIs without native vector tinting.
     */
    public Drawable getTintedVector(int drawable, String tintColor) {

        Drawable icon = VectorDrawableCompat.create(context.getResources(), drawable, null);
        icon = DrawableCompat.wrap(icon);
        DrawableCompat.setTint(icon, Color.parseColor(tintColor));
        return icon;
    }

    /**
     * Changes margins only when the existing params already support them. Otherwise the call does
     * nothing.
     */
    public void setMargins(View view, int left, int top, int right, int bottom) {

        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {

            ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).setMargins(left, top, right, bottom);

            view.requestLayout();

        }
    }

    /**
     * LightingColorFilter multiplies each channel by black (zero), then adds the color. Every
     * drawn pixel becomes exactly that RGB color while keeping its alpha.
     */
    public Drawable getDrawableWithFilter(int drawableId, int color) {

        Drawable drawable = context.getResources().getDrawable(drawableId);
        drawable.setColorFilter(new LightingColorFilter(Color.BLACK, color));
        return drawable;
    }

    /**
     * Padding is applied only when the view's params are MarginLayoutParams, even though padding
     * itself does not need them.
     */
    public void setPaddings(View view, int left, int top, int right, int bottom) {

        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {

            view.setPadding(left, top, right, bottom);

            view.requestLayout();

        }
    }

    /**
     * Unlike formatDuration, it throws on negative input and folds days into hours. For example,
     * 5400000 ms gives "1 Hours 30 Minutes " with a trailing space.
     */
    public String formatHours(long duration) {

        long remaining = duration;

        if (duration < 0L) {

            throw new IllegalArgumentException("Duration must be greater than zero!");
        }

        long hours = TimeUnit.MILLISECONDS.toHours(duration);
        remaining -= TimeUnit.HOURS.toMillis(hours);
        long minutes = TimeUnit.MILLISECONDS.toMinutes(remaining);

        return hours + " Hours " + minutes + " Minutes ";
    }

    /**
     * Keeps characters that Character.isDigit accepts, which includes non-ASCII digits. For
     * example, "a1-b2" gives "12".
     */
    public String extractDigits(String text) {

        StringBuilder digits = new StringBuilder();

        for (int i = 0; i < text.length(); i++) {

            char c = text.charAt(i);

            if (Character.isDigit(c)) digits.append(c);
        }

        return digits.toString();
    }

    /**
     * Applies the direction and edge settings. When a swipe finishes, the Activity closes with no
     * exit animation, because the swipe already moved it away.
     */
    public void configureSwipeBack(SwipeBackLayout swipeBackLayout, int directionMode, boolean swipeFromEdge) {

        swipeBackLayout.setDirectionMode(directionMode);
        swipeBackLayout.setSwipeFromEdge(swipeFromEdge);

        swipeBackLayout.setSwipeBackListener(new SwipeBackLayout.OnSwipeBackListener() {

                @Override
                public void onSwipeProgress(View view, float swipeOffset, float swipeFraction) {

                }

                @Override
                public void onSwipeFinished(View view, boolean finished) {

                    if (finished) {
                        ((Activity) contextOf(AppHelper.this)).finish();
                        ((Activity) contextOf(AppHelper.this)).overridePendingTransition(0, 0);
                    }
                }
            });
    }

    /**
     * Puts the text on the clipboard labeled with the app name and shows the copied toast. The
     * listener added afterwards removes itself at the next clip change.
     */
    public void copyToClipboard(final String str) {

        clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);

        if (clipboard != null) {

            // Creates a new text clip to put on the clipboard
            ClipData clip = ClipData.newPlainText(context.getResources().getString(R.string.app_name), str);
            // Set the clipboard's primary clip.
            clipboard.setPrimaryClip(clip);

            showToast(context.getString(R.string.copy_paste));

            ClipboardManager.OnPrimaryClipChangedListener primaryClipChangedListener = new ClipboardManager.OnPrimaryClipChangedListener() {

                public void onPrimaryClipChanged() {
                    clipboard.removePrimaryClipChangedListener(this);
                }
            };

            clipboard.addPrimaryClipChangedListener(primaryClipChangedListener);

        }
    }

    /**
     * Resolves the theme's actionBarSize in pixels, falling back to 0 when the theme does not
     * define it. The TypedArray must be recycled after use.
     */
    public int getActionBarHeight() {

        final TypedArray styledAttributes = context.getTheme().obtainStyledAttributes(
                new int[]{android.R.attr.actionBarSize}
        );

        int actionBarHeight = (int) styledAttributes.getDimension(0, 0);

        styledAttributes.recycle();

        return actionBarHeight;
    }

    /**
     * Assumes the clipboard service exists, and confirms with a snackbar rather than a toast.
     */
    public void copyInstagramLink(String link) {

        ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clipData = ClipData.newPlainText("IG Link", link);
        clipboardManager.setPrimaryClip(clipData);
        showSnackbar(context.getString(R.string.copied));
    }

    /**
     * Uses the passed context rather than the field. The bitmap takes the vector's intrinsic size,
     * and the drawable is tinted before it is drawn.
     */
    public Bitmap vectorToBitmap(Context context, int drawableId, String colorCode) {

        Drawable icon;

        icon = VectorDrawableCompat.create(context.getResources(), drawableId, null);
        icon = DrawableCompat.wrap(icon);
        DrawableCompat.setTint(icon, Color.parseColor(colorCode));

        Bitmap bitmap = Bitmap.createBitmap(icon.getIntrinsicWidth(), icon.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        icon.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        icon.draw(canvas);

        return bitmap;
    }

    /**
     * Prefixes the download_app string and a blank line to the text, then opens the app's chooser.
     */
    public void shareText(String text) {

        Intent intent = new Intent("android.intent.action.SEND");

        intent.setType("text/plain");

        intent.putExtra("android.intent.extra.TITLE", context.getString(R.string.app_name));

        intent.putExtra("android.intent.extra.TEXT", context.getString(R.string.download_app) + "\n\n" + text);

        ChooserLauncher chooser = new ChooserLauncher(context);

        chooser.setIntent(intent);
        chooser.setTitle(context.getString(R.string.Share_App_Using));
        chooser.show();
    }

    /**
     * Sizes the bitmap from the notification large-icon dimensions and fills it with a colored
     * circle, or a full square below API 21. The drawable is then drawn inset 40 px on every side.
     */
    public Bitmap createCircleBitmap(Drawable drawable, int color) {

        Resources resources = context.getResources();

        int height = (int) resources.getDimension(R.dimen.notification_large_icon_height);
        int width = (int) resources.getDimension(R.dimen.notification_large_icon_width);

        Canvas canvas = new Canvas();

        Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        canvas.setBitmap(output);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setColor(color);

            // The radius is half the height and the centre is (radius, radius), so the circle is
            // round and centered only when the width equals the height.
            float radius = canvas.getHeight() / 2.0F;

            canvas.drawCircle(radius, radius, radius, paint); // draws oval(circle)

        } else {

            canvas.drawColor(color);
        }

        drawable.setBounds(40, 40, canvas.getWidth() - 40, canvas.getHeight() - 40);
        drawable.draw(canvas);

        return output;
    }

    /**
     * Runs the start-up checks in order when an anchor view is given: the hourly home-app check,
     * promo fetch, permission screen, delayed rate prompt, delayed social banner, then the update
     * snackbar.
     */
    public void runDeviceStartChecks(final SimpleUiActivity simpleUiActivity, AppUpdater appUpdater, View anchorView) {

        if (anchorView != null) {

            StringBuilder startLog = new StringBuilder();
            startLog.append("DeviceStartCheck() onStart - ");
            startLog.append(SimpleUiActivity.dialogShown);

            // 3600000 ms is one hour. The home-app check runs again only when its last stamp is
            // older than that, and the stamp is renewed at once.
            if (prefs.getLongValue("CheckForHomeAppTime") < System.currentTimeMillis() - 3600000L) {

                new HomeAppChecker(simpleUiActivity).checkHomeApp(appUpdater);
                prefs.putLongValue("CheckForHomeAppTime", System.currentTimeMillis());

            } else {

                StringBuilder homeAppLog = new StringBuilder();
                homeAppLog.append("CheckForHomeAppTime ");
                homeAppLog.append(formatDuration(prefs.getLongValue("CheckForHomeAppTime") - (System.currentTimeMillis() - 3600000L)));
            }

            // The game/quiz promotion fetches its banners on each start and keeps its own 8 hour
            // wait before its dialog shows again.
            new GameZopPromoManager(simpleUiActivity).fetchPromoResources();

            // The permission screen opens only for a signed-in user on API 23+ with no other
            // dialog shown, and only when getPermissionState returns 0.
            if (!prefs.getString2("ds_user_id").equals("")) {

                if (!SimpleUiActivity.dialogShown) {

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                        if (getPermissionState() == 0) {

                            new ActivityLauncher(simpleUiActivity).startActivityWithExtra(PermissionController.class, "DEFAULT_PERMISSION", "DEFAULT_PERMISSION", R.anim.activity_slide_in_right, R.anim.activity_anim_fadeout);
                        }
                    }
                }
            }

            // The flags are read now, not when the runnable runs 500 ms later. A prompt queued
            // here still runs even if another dialog sets dialogShown in the meantime.
            if (!SimpleUiActivity.dialogShown && !PromoteDialogActivity.started) {

                handler.postDelayed(new Runnable() {

                        @Override
                        public void run() {

                            showRatePrompt(simpleUiActivity);
                        }
                    }, 500);
            }

            // The social banner waits 1000 ms, after the rate prompt's 500 ms. That prompt's
            // dialogShown change happens after this check, so both can be queued.
            if (!SimpleUiActivity.dialogShown && !MiniDialog.isStarted) {

                handler.postDelayed(new Runnable() {

                        @Override
                        public void run() {

                            new SocialBannerPopup(simpleUiActivity).showSocialBanner();
                        }
                    }, 1000);
            }

            showUpdateSnackbar(simpleUiActivity, anchorView);

            StringBuilder endLog = new StringBuilder();
            endLog.append("DeviceStartCheck() onEnd - ");
            endLog.append(SimpleUiActivity.dialogShown);
        }
    }

    /**
     * Draws an opaque oval mask, then draws the source with SRC_IN so only pixels inside the oval
     * remain. The input bitmap is recycled, so callers must not use it afterwards.
     */
    public Bitmap cropToCircle(Bitmap bitmap) {

        Bitmap result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);

        int color = Color.RED;
        Paint paint = new Paint();
        Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        RectF rectF = new RectF(rect);

        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(color);
        canvas.drawOval(rectF, paint);

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);

        bitmap.recycle();

        return result;
    }

    /**
     * Compares the current display metrics. A square screen counts as PORTRAIT.
     */
    public String getOrientation() {

        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();

        if (displayMetrics.widthPixels > displayMetrics.heightPixels) {

            return "LANDSCAPE";

        } else {

            return "PORTRAIT";
        }
    }

    /**
     * Returns the height in pixels when the flag is true and the width otherwise, from the current
     * display metrics.
     */
    public int getScreenDimension(boolean height) {

        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();

        if (height) {

            return displayMetrics.heightPixels;

        } else {

            return displayMetrics.widthPixels;
        }
    }

    /**
     * Returns the first TextView child of the toolbar. If there is none, a new unattached View is
     * returned so callers never receive null.
     */
    public View findToolbarTitle(Toolbar toolbar) {

        int childCount = toolbar.getChildCount();

        for (int i = 0; i < childCount; i++) {

            View child = toolbar.getChildAt(i);

            if (child instanceof TextView) {
                return child;
            }
        }
        return new View(context);
    }

    /**
     * Code points above 0xFFFF become a two-char surrogate pair. Invalid code points make
     * Character.toChars throw.
     */
    public String codePointToString(int codePoint) {

        return new String(Character.toChars(codePoint));
    }

    /**
     * The search for end starts one character past the end of start, so at least one character
     * must lie between them. For example, "a[b]c" with "[" and "]" searches from index 3 and
     * returns "b". "[]" returns "".
     */
    public String substringBetween(String text, String start, String end) {

        int startIndex, endIndex;

        if ((startIndex = text.indexOf(start)) > -1 && (endIndex = text.indexOf(end, startIndex + start.length() + 1)) > -1)
            return text.substring(startIndex + start.length(), endIndex);
        return "";
    }

    /**
     * Finds this process by matching its pid in the running-process list. A missing service, a
     * null list or no match gives "".
     */
    public String getProcessName(Context targetContext) {

        ActivityManager activityManager = (ActivityManager) targetContext.getSystemService(Context.ACTIVITY_SERVICE);

        if (activityManager == null) {

            return "";
        }

        if (activityManager.getRunningAppProcesses() == null) return "";

        for (ActivityManager.RunningAppProcessInfo next : activityManager.getRunningAppProcesses()) {

            if (next.pid == android.os.Process.myPid()) return next.processName;
        }

        return "";
    }

    /**
     * Hides both bars and lays content out under them. With IMMERSIVE, the bars return on a user
     * swipe and stay visible until the flags are set again.
     */
    public void setImmersiveMode(View view) {

        view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
            View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
            View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
            View.SYSTEM_UI_FLAG_FULLSCREEN |
            View.SYSTEM_UI_FLAG_IMMERSIVE);
    }

    /**
     * Reads the platform dimension named status_bar_height and returns 0 when the resource id
     * cannot be found.
     */
    public int getStatusBarHeight() {

        int result = 0;
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");

        if (resourceId > 0) {

            result = context.getResources().getDimensionPixelSize(resourceId);
        }

        return result;
    }

    /**
     * Cancels earlier work tagged MessageSyncJob, then enqueues one delayed network-bound run
     * under the same unique name with REPLACE, so only one run is ever pending.
     */
    public void scheduleMessageSync(long minutes) {


        WorkManager.getInstance().cancelAllWorkByTag("MessageSyncJob");

        Constraints constraints;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            constraints =
                new Constraints.Builder()
                    .setRequiresDeviceIdle(false)
                    .setRequiresCharging(false)
                    .setRequiredNetworkType(NetworkType.CONNECTED)
                    .build();
        } else {
            constraints = new Constraints.Builder()
                .setRequiresCharging(false)
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build();
        }

        // The two currentTimeMillis terms cancel, leaving minutes * 60000. For example, 15 minutes
        // gives 900000 ms.
        long initialDelay = System.currentTimeMillis() - (System.currentTimeMillis() - minutes * 60L * 1000L);

        OneTimeWorkRequest oneTimeWorkRequest = new OneTimeWorkRequest.Builder(MessageSyncJob.class)
            .setInitialDelay(initialDelay, TimeUnit.MILLISECONDS)
            .setConstraints(constraints)
            .setBackoffCriteria(BackoffPolicy.LINEAR, 1, TimeUnit.MINUTES)
            .addTag("MessageSyncJob")
            .build();

        WorkManager.getInstance().enqueueUniqueWork("MessageSyncJob", ExistingWorkPolicy.REPLACE, oneTimeWorkRequest);

    }

    /**
     * Picks base 1000 or 1024, and the exponent is the whole-unit power. For example, 1536 bytes
     * with si=false gives exponent 1, prefix "Ki", and 1536/1024 = 1.5, so "1.5 KiB". Values below
     * one unit print as plain bytes.
     */
    public String formatFileSize(long bytes, boolean si) {

        int unit;

        if (si) {
            unit = 1000;
        } else {
            unit = 1024;
        }

        if (bytes < unit) return bytes + " B";

        int exponent = (int) (Math.log(bytes) / Math.log(unit));

        String prefix = ((si ? "kMGTPE" : "KMGTPE").charAt(exponent - 1)) + (si ? "" : "i");

        return String.format("%.1f %sB", new Object[]{Double.valueOf(bytes / Math.pow(unit, exponent)), prefix});
    }

    /**
     * Same cancel-then-replace scheduling as scheduleMessageSync but for NotificationSyncJob, so
     * the two jobs never replace each other.
     */
    public void scheduleNotificationSync(long minutes) {


        WorkManager.getInstance().cancelAllWorkByTag("NotificationSyncJob");

        Constraints constraints;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            constraints =
                new Constraints.Builder()
                    .setRequiresDeviceIdle(false)
                    .setRequiresCharging(false)
                    .setRequiredNetworkType(NetworkType.CONNECTED)
                    .build();
        } else {
            constraints = new Constraints.Builder()
                .setRequiresCharging(false)
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build();
        }

        long initialDelay = System.currentTimeMillis() - (System.currentTimeMillis() - minutes * 60L * 1000L);

        OneTimeWorkRequest oneTimeWorkRequest = new OneTimeWorkRequest.Builder(NotificationSyncJob.class)
            .setInitialDelay(initialDelay, TimeUnit.MILLISECONDS)
            .setConstraints(constraints)
            .setBackoffCriteria(BackoffPolicy.LINEAR, 1, TimeUnit.MINUTES)
            .addTag("NotificationSyncJob")
            .build();

        WorkManager.getInstance().enqueueUniqueWork("NotificationSyncJob", ExistingWorkPolicy.REPLACE, oneTimeWorkRequest);

    }

    /**
     * Darkness is 1 minus the weighted luma (0.299 R, 0.587 G, 0.114 B) over 255. A color counts
     * as dark when darkness is at least 0.4, roughly luma at most 153. For example, white has
     * darkness 0 and is light, while grey 128 has about 0.5 and is dark.
     */
    public boolean isDarkColor(int color) {

        double darkness = 1 - (0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color)) / 255;

        return !(darkness < 0.4);
    }

    /**
     * Loads a Lottie composition from a raw resource or a URL while the view stays invisible. On
     * success it sets the composition, looping, an optional tint and autoplay. On failure it shows
     * a static fallback image of the given square size. Either way, animHelper reveals the view.
     */
    public void loadLottieAnimation(LottieAnimationView lottieAnimationView,
                                    boolean isRes, String url, int animRes, int fallbackRes, boolean isColorFilter, final String colorFilter,
                                    boolean autoPlay, boolean setRepeatCount,
                                    Techniques techniques, boolean isCenteringFallback, int fallbackImageSize, int duration) {

        // Make the thing invisible till it loads
        lottieAnimationView.setVisibility(View.INVISIBLE);

        final LottieListener<LottieComposition> mSuccessListener = new LottieListener<LottieComposition>() {

            @Override
            public void onResult(LottieComposition result) {
                // Set the composition.
                lottieAnimationView.setComposition(result);

                if (setRepeatCount) {
                    lottieAnimationView.setRepeatCount(LottieDrawable.INFINITE);
                }

                if (isColorFilter) {

                    // The "**" key path matches every layer, so the tint applies to the whole
                    // animation. The filter is rebuilt from colorFilter each time Lottie asks for
                    // it.
                    lottieAnimationView.addValueCallback(new KeyPath("**"), LottieProperty.COLOR_FILTER,
                        new LottieValueCallback<ColorFilter>() {

                            @Override
                            public ColorFilter getValue(LottieFrameInfo<ColorFilter> frameInfo) {

                                return (new PorterDuffColorFilter(Color.parseColor(colorFilter), PorterDuff.Mode.SRC_ATOP));
                            }
                        });
                }

                if (autoPlay) {
                    lottieAnimationView.playAnimation();
                }

                animHelper.showAndPlayTechnique(lottieAnimationView, techniques, duration);
            }
        };
        final LottieListener<Throwable> mFailureListener = new LottieListener<Throwable>() {
            @Override
            public void onResult(Throwable throwable) {

                if (isColorFilter) {

                    lottieAnimationView.setColorFilter(Color.parseColor(colorFilter));
                }

                lottieAnimationView.setImageResource(fallbackRes);
                // isCenteringFallback decides whether LinearLayout or FrameLayout params are used,
                // so it must match the view's actual parent type.
                setLayoutParamsWithGravity(lottieAnimationView, isCenteringFallback, fallbackImageSize, fallbackImageSize, Gravity.CENTER);
                animHelper.showAndPlayTechnique(lottieAnimationView, techniques, duration);
            }
        };

        LottieTask<LottieComposition> task;

        if (isRes) {

            task = LottieCompositionFactory.fromRawRes(context, animRes);

        } else {

            task = LottieCompositionFactory.fromUrl(context, url);
        }

        // Listeners are added after the task starts. LottieTask still delivers a result that has
        // already completed to listeners added later.
        task.addFailureListener(mFailureListener);
        task.addListener(mSuccessListener);
    }

    /**
     * Compares class names against the running-service list, asking for up to Integer.MAX_VALUE
     * entries so none are cut off.
     */
    public boolean isServiceRunning(Class<?> serviceClass) {

        for (ActivityManager.RunningServiceInfo next : ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getRunningServices(Integer.MAX_VALUE)) {

            if (serviceClass.getName().equals(next.service.getClassName())) {

                return true;
            }
        }

        return false;
    }

    /**
     * Confirms, then removes all local account data. It cleans the stored user and its _Cover
     * entry, clears cookies and every database row, removes the account and passcode keys, stops
     * the notification service and restarts the app.
     */
    public void showDeleteAccountDialog() {

        Drawable icon;

        AlertDialog.Builder builder;

        if (prefs.getString2("AmoledKey").equals("true")) {

            builder = new AlertDialog.Builder(context, R.style.BlackDialogTheme);
            icon = getTintedVector(R.drawable.x_logout, SimpleUiActivity.accentColor);

        } else {

            int styleColor = Color.parseColor(SimpleUiActivity.mainColor);

            if (isDarkColor(styleColor)) {

                builder = new AlertDialog.Builder(context, R.style.DialogThemeWhite);

            } else {

                builder = new AlertDialog.Builder(context, R.style.DialogThemeBlack);
            }

            icon = getTintedVector(R.drawable.x_logout, SimpleUiActivity.mainColor);
        }

        builder.setTitle(context.getString(R.string.deactivate) + " ?").setMessage(context.getString(R.string.are_you_sure)).setIcon(icon);

        builder.setPositiveButton(context.getString(R.string.dialog_positive_button), new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialogInterface, int which) {

                    new AccountCleaner(context).clean(prefs.getString2("Username"));
                    new AccountCleaner(context).clean(prefs.getString2("Username") + "_Cover");

                    clearCookies();

                    // Unlike logout, this clears all stored accounts, so no other account is
                    // restored afterwards.
                    db.clearAll();

                    prefs.removeString("UserCookie");
                    prefs.removeString("ds_user_id");
                    prefs.removeString("Username");
                    prefs.removeString("ProfilePic");
                    prefs.removeString("UserDisplayName");
                    prefs.removeString("PassCodeSave");
                    prefs.removeString("SecurityKey");

                    showSnackbar(context.getString(R.string.deactivate_message));

                    if (isServiceRunning(NotificationService.class)) {

                        context.stopService(new Intent(context, NotificationService.class));
                    }

                    handler.postDelayed(new Runnable() {

                            @Override
                            public void run() {

                                Intent intent = new Intent(context, ActivityHandler.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(intent);
                                ((Activity) context).overridePendingTransition(R.anim.activity_slide_in_right, R.anim.activity_anim_fadeout);
                                ((Activity) context).finish();
                            }
                        }, 500);
                }
            });

        builder.setNegativeButton(context.getString(R.string.dialog_negative_button), new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialogInterface, int which) {

                    dialog.dismiss();
                }
            });

        dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);

        if (!((Activity) context).isFinishing()) {

            dialog.show();
        }

        if (prefs.getString2("AmoledKey").equals("true")) {

            dialog.getButton(-1).setTextColor(Color.parseColor(SimpleUiActivity.accentColor));
            dialog.getButton(-2).setTextColor(Color.parseColor(SimpleUiActivity.accentColor));

        } else {

            dialog.getButton(-1).setTextColor(Color.parseColor(SimpleUiActivity.mainColor));
            dialog.getButton(-2).setTextColor(Color.parseColor(SimpleUiActivity.mainColor));
        }
    }

    /**
     * Connects to the host and port in the system properties app.connectivity.host and
     * app.connectivity.port (read on each call; default 8.8.8.8 and 53).
     */
    public Observable<Boolean> checkInternetAsync() {


        return Observable.fromCallable(() -> {

                    try {

                        Socket sock = new Socket();
                        SocketAddress sockaddr = new InetSocketAddress(System.getProperty("app.connectivity.host", "8.8.8.8"), Integer.getInteger("app.connectivity.port", 53));

                        // Waits at most 1500 ms for the TCP connect. Any IOException, including a
                        // timeout, emits false instead of an error. The result arrives on an io
                        // thread, so UI work needs observeOn.
                        sock.connect(sockaddr, 1500);
                        sock.close();

                        return true;

                    } catch (IOException e) {
                        return false;
                    }
            })
            .subscribeOn(Schedulers.io());
    }

    /**
     * Same themed confirmation as the other dialogs, with the stored username in the title.
     * Confirming runs logout.
     */
    public void showUsernameLogoutDialog() {

        Drawable icon;

        AlertDialog.Builder builder;

        if (prefs.getString2("AmoledKey").equals("true")) {

            builder = new AlertDialog.Builder(context, R.style.BlackDialogTheme);
            icon = getTintedVector(R.drawable.ic_logout, SimpleUiActivity.accentColor);

        } else {

            int styleColor = Color.parseColor(SimpleUiActivity.mainColor);

            if (isDarkColor(styleColor)) {

                builder = new AlertDialog.Builder(context, R.style.DialogThemeWhite);

            } else {

                builder = new AlertDialog.Builder(context, R.style.DialogThemeBlack);
            }

            icon = getTintedVector(R.drawable.ic_logout, SimpleUiActivity.mainColor);
        }

        builder.setTitle(context.getString(R.string.logout) + " " + prefs.getString2("Username") + " ?").setMessage(context.getString(R.string.are_you_sure)).setIcon(icon);

        builder.setPositiveButton(context.getString(R.string.dialog_positive_button), new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialogInterface, int which) {

                    logout();
                }
            });

        builder.setNegativeButton(context.getString(R.string.dialog_negative_button), new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialogInterface, int which) {

                    dialog.dismiss();
                }
            });

        dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);

        if (!((Activity) context).isFinishing()) {

            dialog.show();
        }

        if (prefs.getString2("AmoledKey").equals("true")) {

            dialog.getButton(-1).setTextColor(Color.parseColor(SimpleUiActivity.accentColor));
            dialog.getButton(-2).setTextColor(Color.parseColor(SimpleUiActivity.accentColor));

        } else {

            dialog.getButton(-1).setTextColor(Color.parseColor(SimpleUiActivity.mainColor));
            dialog.getButton(-2).setTextColor(Color.parseColor(SimpleUiActivity.mainColor));
        }
    }

    /**
     * True for anything Double.parseDouble accepts, such as "1e3", "NaN" or " 5 " with surrounding
     * whitespace. The argument must not be null, because the NullPointerException that parseDouble
     * raises is not caught.
     */
    public boolean isNumeric(String strNum) {

        try {

            double d = Double.parseDouble(strNum);

        } catch (NumberFormatException nfe) {

            return false;
        }

        return true;
    }

    /**
     * getLaunchIntentForPackage returns null for packages that are not installed or have no
     * launcher activity. The call then does nothing.
     */
    public void launchApp(String packageName) {

        Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (launchIntent != null) {

            context.startActivity(launchIntent);//null pointer check in case package name was not found
        }
    }

    /**
     * Any package the PackageManager can describe counts as installed. NameNotFoundException means
     * it is absent.
     */
    public boolean isPackageInstalled(String packageName) {

        try {

            context.getPackageManager().getPackageInfo(packageName, 0);

            return true;

        } catch (PackageManager.NameNotFoundException e) {

            return false;
        }
    }

    public void openPlayStore(final String pack_name) {

        StringBuilder packageLog = new StringBuilder();
        packageLog.append("pack_name - ");
        packageLog.append(pack_name);

        Intent intent = new Intent("android.intent.action.VIEW");
        intent.setData(Uri.parse("market://details?id=" + pack_name));
        intent.setPackage("com.android.vending");

        try {

            context.startActivity(intent);

        } catch (ActivityNotFoundException exception) {

            openInCustomTab("http://play.google.com/store/apps/details?id=" + pack_name);
        }
    }

    /**
     * Checks only the Wi-Fi and mobile network types. "Connecting" counts as connected.
     */
    public boolean isNetworkConnected() {

        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo wifi = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo mobile = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

        if (wifi != null && wifi.isConnectedOrConnecting())
            return true;

        else if (mobile != null && mobile.isConnectedOrConnecting())
            return true;

        else return false;
    }

    /**
     * Opens the store's publisher search. Without the store app, the same search opens on the web
     * in a Custom Tab.
     */
    public void openDeveloperPage() {

        Intent intent = new Intent("android.intent.action.VIEW");
        intent.setData(Uri.parse("market://search?q=pub:Example Studio"));
        intent.setPackage("com.android.vending");

        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException exception) {
            StringBuilder urlBuilder = new StringBuilder();
            urlBuilder.append("http://play.google.com/store/search?q=pub:");
            urlBuilder.append("Example Studio");
            openInCustomTab(urlBuilder.toString());
        }
    }

    /**
     * Same Custom Tab flow as openInCustomTab, with the same themed colors, animations and openUrl
     * fallback.
     */
    public void openLinkInCustomTab(final String url) {

        CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();

        builder.setNavigationBarColor(Color.parseColor(SimpleUiActivity.mainColor));
        builder.setToolbarColor(Color.parseColor(SimpleUiActivity.mainColor));
        builder.setColorScheme(CustomTabsIntent.COLOR_SCHEME_SYSTEM);
        builder.setStartAnimations(context, R.anim.activity_slide_in_right, R.anim.activity_anim_fadeout);
        builder.setExitAnimations(context, R.anim.activity_anim_fade_in, R.anim.activity_slide_out_right);

        final CustomTabsIntent intent = builder.build();

        Observable.defer(() -> Observable.just(PackageResolver.getCustomTabsPackage(context)))
            .subscribeOn(Schedulers.io())
            .subscribe(new DisposableObserver<String>() {
                @Override
                public void onComplete() {
                }

                @Override
                public void onError(Throwable throwable) {

                    handlerOf(AppHelper.this).post(new Runnable() {
                        @Override
                        public void run() {
                            openUrl(url);
                        }
                    });
                }

                @Override
                public void onNext(final String packageName) {

                    StringBuilder stringBuilder = new StringBuilder();
                    stringBuilder.append("onNext - ");
                    stringBuilder.append(packageName);

                    handlerOf(AppHelper.this).post(new Runnable() {
                        @Override
                        public void run() {

                            if (packageName == null) {
                                openUrl(url);
                            } else {
                                // The Custom Tab is available
                                intent.intent.setPackage(packageName);
                                intent.launchUrl(contextOf(AppHelper.this), Uri.parse(url));
                            }
                        }
                    });
                }
            });
    }

    /**
     * The mailto URI carries the address, and the subject goes in as an extra. ACTION_SENDTO
     * limits the chooser to email-capable apps.
     */
    public void sendEmail(String address, String subject) {

        Intent intent = new Intent("android.intent.action.SENDTO", Uri.fromParts("mailto", address, null));

        intent.putExtra("android.intent.extra.SUBJECT", subject);

        ChooserLauncher chooser = new ChooserLauncher(context);
        chooser.setIntent(intent);
        chooser.setTitle(context.getString(R.string.email_using));
        chooser.show();
    }

    public void openLink(final String url) {

        // Unless BrowserKey is "Default Browser" the custom tab is tried and the in-app
        // ExternalLinks screen is the fallback; "Default Browser" goes to the system VIEW intent.
        if (!prefs.getString2("BrowserKey").equals("Default Browser")) {

            CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();

            builder.setNavigationBarColor(Color.parseColor(SimpleUiActivity.mainColor));
            builder.setToolbarColor(Color.parseColor(SimpleUiActivity.mainColor));
            builder.setColorScheme(CustomTabsIntent.COLOR_SCHEME_SYSTEM);
            builder.setStartAnimations(context, R.anim.activity_slide_in_right, R.anim.activity_anim_fadeout);
            builder.setExitAnimations(context, R.anim.activity_anim_fade_in, R.anim.activity_slide_out_right);

            final CustomTabsIntent intent = builder.build();

            Observable.defer(() -> Observable.just(PackageResolver.getCustomTabsPackage(context)))
                .subscribeOn(Schedulers.io())
                .subscribe(new DisposableObserver<String>() {
                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onError(Throwable throwable) {

                        handlerOf(AppHelper.this).post(new Runnable() {
                            @Override
                            public void run() {
                                // When the browser lookup fails, the link opens in the in-app
                                // ExternalLinks screen, passed under the "ExternalLink" extra.
                                new ActivityLauncher(contextOf(AppHelper.this)).startActivityWithExtra(ExternalLinks.class, "ExternalLink", url, R.anim.activity_slide_in_right, R.anim.activity_anim_fadeout);
                            }
                        });
                    }

                    @Override
                    public void onNext(final String packageName) {

                        StringBuilder stringBuilder = new StringBuilder();
                        stringBuilder.append("onNext - ");
                        stringBuilder.append(packageName);

                        handlerOf(AppHelper.this).post(new Runnable() {
                            @Override
                            public void run() {

                                if (packageName == null) {
                                    new ActivityLauncher(contextOf(AppHelper.this)).startActivityWithExtra(ExternalLinks.class, "ExternalLink", url, R.anim.activity_slide_in_right, R.anim.activity_anim_fadeout);
                                } else {
                                    // The Custom Tab is available
                                    intent.intent.setPackage(packageName);
                                    intent.launchUrl(contextOf(AppHelper.this), Uri.parse(url));
                                }
                            }
                        });
                    }
                });

        } else {

            openUrl(url);
        }
    }

}
