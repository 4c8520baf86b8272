/*
 * Shows a list dialog whose title, entries and tap handling are chosen by the type string and
 * preference key passed to the constructor. show() builds it with createView, where taps open,
 * download or float a media url or switch the app language. showPreference(manager) builds it with
 * createPreferenceView, where taps write the choice into PreferenceStore and update the matching
 * preference summary. Both post the build to the shared Handler from an Observable subscribed on
 * the io scheduler. Each build stores its root layout in container, which adjustLayout, hideDialog
 * and the refresh methods then reuse. isGlobalStarted is true from a show call until hideDialog
 * runs.
 */
package app.preference.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.DaldaNex.V.X.your_Instagram.Extras.MiniVideoPlayer.MiniPipView.MiniVideoPipView;
import com.DaldaNex.V.X.your_Instagram.Extras.MiniVideoPlayer.MiniVideoPlayer;
import com.DaldaNex.V.X.your_Instagram.MainCore.MainPackage.Activities.ActivityHandler;
import com.DaldaNex.V.X.your_Instagram.MainCore.MainPackage.Activities.SimpleUiActivity;
import com.DaldaNex.V.X.your_Instagram.R;
import com.DaldaNex.V.X.your_Instagram.Utility.Personalization.ImageHelper.MiniPhotoViewer;
import com.DaldaNex.V.X.your_Instagram.Utility.Tools.Permissions.PermissionController;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import app.core.main.base.shared.tracking.events.AnalyticsTracker;
import app.reveal.RevealViewManager;
import app.helpers.AppHelper;
import app.helpers.ActivityLauncher;
import app.helpers.PreferenceStore;
import app.util.locale.model.LanguageInfo;
import app.util.locale.helper.LocaleHelper;
import app.download.MediaDownloader;
import app.dialog.ContentView;
import app.dialog.DialogBuilder;
import app.dialog.DialogFactory;

import io.reactivex.Observable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Objects;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

/**
 * One instance serves one dialog kind: the constructor fixes title, items and icons, and the view
 * builders read them on every show or refresh.
 */
public class PreferenceDialog {

    /**
     * The no-argument Handler binds to the Looper of the thread that builds this object, so every
     * post and postDelayed below, including the dialog build, runs on that thread; construct it on
     * the main thread.
     */
    public final Handler handler = new Handler();
    /**
     * Assigned only inside the block posted by show or showPreference, so it stays null until the
     * first dialog is built; hideDialog dereferences it without a check and must not run before
     * then.
     */
    public DialogFactory dialog;
    public Context context;
    public final PreferenceStore prefs;
    /**
     * Replaced by every createView or createPreferenceView call, so it always refers to the most
     * recently built layout; hideDialog and refresh animate that one.
     */
    public LinearLayout container;
    /**
     * Runs the circular reveal in when a dialog opens and the reveal out when it closes or
     * refreshes, always with the same 300 ms and factor arguments.
     */
    public final RevealViewManager animator;
    /**
     * A second AppHelper on the same context, used only to tint the background drawable; helper
     * below handles service checks and sync scheduling.
     */
    public final AppHelper themeHelper;
    /**
     * In the two LED dialogs the tapped position indexes this array, and the name stored is the
     * one the summary switch matches, e.g. position 2 stores "Blue" and shows the ColorLedBlue
     * text; a position of 11 or more would be out of bounds.
     */
    public final String[] colorNames = {"None", "Default", "Blue", "Green", "Red", "Yellow", "Cyan", "Purple", "Magenta", "White", "Black"};
    /**
     * Position i of the interval dialog stores intervalNames[i]; the summary switch matches these
     * exact texts, so editing one here needs the same edit in its case label or the summary is
     * left unchanged.
     */
    public final String[] intervalNames = {"1 Min (High Battery Drain)", "5 Min", "10 Min", "15 Min (Recommended)", "30 Min", "1 Hour", "3 Hour", "6 Hour", "12 Hour", "24 Hour"};

    public AnalyticsTracker analytics;
    public AppHelper helper;
    public ActivityLauncher launcher;
    public AppCompatActivity activity;
    public PreferenceActivity preferenceActivity;
    public String title;
    /**
     * Left null for LogOutOneKey and for any unmatched type or key; adjustLayout reads
     * items.length, so a view can only be built for one of the filled cases.
     */
    public String[] items;
    public boolean hasIcons;
    /**
     * Set only for VideoDialog and PhotoDialog; for every other kind it stays null and hasIcons is
     * false.
     */
    public int[] iconIds;
    public String type = "";
    public String preferenceKey = "";
    /**
     * The media url acted on by both the video and the photo options: it is passed to the player,
     * the viewer, MediaDownloader and the floating service.
     */
    public final String videoStarted;
    /**
     * Filled by loadLanguages; its index order matches items, which is what lets a tapped position
     * pick the right code.
     */
    public ArrayList<LanguageInfo> languages = new ArrayList<>();

    /**
     * Gates refresh and refreshPreference, so they do nothing once hideDialog or a dismissal has
     * cleared it.
     */
    public boolean isGlobalStarted = false;

    /**
     * income_string becomes type and secondary_string becomes preferenceKey. For LanguageDialog
     * the context must be an Activity, because loadLanguages casts it.
     */
    public PreferenceDialog(Context context, AppCompatActivity activity, PreferenceActivity preferenceActivity, String income_string, String secondary_string, String videoIsStarted) {

        this.context = context;
        this.activity = activity;
        this.preferenceActivity = preferenceActivity;
        this.type = income_string;
        this.preferenceKey = secondary_string;
        this.videoStarted = videoIsStarted;

        // Every helper is built from the same context, so the context must be non-null and live
        // for as long as the dialog is.
        analytics = new AnalyticsTracker(context);
        helper = new AppHelper(context);
        launcher = new ActivityLauncher(context);
        prefs = new PreferenceStore(context);
        animator = new RevealViewManager(context);
        themeHelper = new AppHelper(context);

        // An unmatched type leaves title and items null and hasIcons false.
        switch (income_string) {

            case "NormalListItem":
                hasIcons = false;
                // Only these keys get content; an unmatched key leaves title and items null like
                // LogOutOneKey.
                switch (secondary_string) {
                    case "DesignPreference":
                        title = context.getString(R.string.DesignKey_Title);
                        items = context.getResources().getStringArray(R.array.design_options);
                        break;
                    case "NotificationCheckKey":
                        title = context.getString(R.string.NotificationCheck_Title);
                        items = context.getResources().getStringArray(R.array.notify_intervals);
                        break;
                    // Both LED keys share one title and list; createPreferenceView tells them
                    // apart by key when it stores the choice.
                    case "NotificationColorLed":
                    case "MessagesColorLed":
                        title = context.getString(R.string.Led_Color_Title);
                        items = context.getResources().getStringArray(R.array.led_colors);
                        break;
                    case "BrowserPreference":
                        title = context.getString(R.string.BrowserKey_Title);
                        items = context.getResources().getStringArray(R.array.browser_options);
                        break;
                    case "TextSizeInsidePreference":
                        title = context.getString(R.string.TextSizeInsideKey_Title);
                        items = context.getResources().getStringArray(R.array.text_sizes);
                        break;
                    // No title or items are set here, so this key only works as long as no view is
                    // built from it.
                    case "LogOutOneKey":
                        break;
                }
                break;

            case "VideoDialog":
                hasIcons = true;
                // Five icons for the video list, handed to the adapter together with the items.
                iconIds = new int[]{R.drawable.ic_019e, R.drawable.ic_00fa, R.drawable.ic_01a8, R.drawable.ic_019d, R.drawable.ic_00e4};
                title = context.getString(R.string.ChooseAction);
                items = context.getResources().getStringArray(R.array.video_options);
                break;

            case "PhotoDialog":
                hasIcons = true;
                // Four icons for the photo list; the photo tap handler acts on positions 0 to 2.
                iconIds = new int[]{R.drawable.ic_019a, R.drawable.ic_00fa, R.drawable.ic_01a8, R.drawable.ic_00e4};
                title = context.getString(R.string.ChooseAction);
                items = context.getResources().getStringArray(R.array.photo_options);
                break;

            case "LanguageDialog":
                title = context.getString(R.string.ChoiceLangugage);
                // runOnUiThread runs the block at once when called on the main thread, so
                // languages is full before the next line reads its size; built on another thread,
                // the block is queued, the list is still empty and items gets length zero.
                loadLanguages();
                items = new String[languages.size()];
                for (int i = 0; i < languages.size(); i++) {
                    LanguageInfo languageItem = languages.get(i);
                    // Each entry joins the two names from LanguageInfo with spaces and
                    // parentheses; index i of items matches index i of languages, which both tap
                    // handlers depend on.
                    items[i] = languageItem.getDisplayName() + " ( " + languageItem.getLocalizedName() + " ) ";
                }
                break;
        }
    }

    /**
     * Reads every code from R.array.language_codes, builds a Locale for it and appends one
     * LanguageInfo holding the raw code and two display names. The list is never cleared, so
     * calling this a second time appends a duplicate of every entry.
     */
    public final void loadLanguages() {
        ((Activity) context).runOnUiThread(() -> {
            final String[] languages_array = context.getResources().getStringArray(R.array.language_codes);

            for (String element : languages_array) {

                // Overwritten in both branches; only the locale built from it is used.
                String lang_code = "";

                // For a code such as "pt_BR", split gives "pt" and "BR" and the locale carries
                // both; any part after the second is ignored.
                if (element.contains("_")) {
                    String[] parts = element.split("_");
                    lang_code = parts[0];
                    String country_code = parts[1];
                    Locale locale = new Locale(lang_code, country_code);

                    // getDisplayLanguage(locale) names the language in that language itself, e.g.
                    // "Deutsch" for "de". The next line names it in the language of the locale
                    // built from the R.string.en resource.
                    final String name = locale.getDisplayLanguage(locale);
                    final String nativeName = locale.getDisplayLanguage(new Locale(context.getString(R.string.en)));

                    // The full code, underscore included, is kept as the LanguageInfo code; that
                    // is what LocaleHelper.setLocale later receives.
                    LanguageInfo langData = new LanguageInfo(element, name, nativeName);
                    languages.add(langData);

                } else {
                    // A code without an underscore is used whole as a language-only locale; the
                    // two names are computed the same way as in the other branch.
                    lang_code = element;

                    Locale locale = new Locale(lang_code);

                    final String name = locale.getDisplayLanguage(locale);
                    final String nativeName = locale.getDisplayLanguage(new Locale(context.getString(R.string.en)));

                    LanguageInfo langData = new LanguageInfo(element, name, nativeName);
                    languages.add(langData);
                }
            }
        });
    }

    // Closes the open dialog and opens it again with fresh content.
    public void refresh() {
        // Nothing happens when the dialog is not meant to be open. Otherwise the dialog is
        // dismissed and the container reveals out over 300 ms; show runs 350 ms later, after the
        // animation, and builds a new view through createView.
        if (isGlobalStarted) {
            dialog.dismiss();
            container.post(() -> animator.revealCircularOut(container, container, 300, 2.0, 1.0));
            handler.postDelayed(this::show, 350);
        }
    }

    /**
     * Same sequence as refresh, but it reopens through showPreference with the given manager, so
     * preference taps keep updating summaries in that manager.
     */
    public void refreshPreference(PreferenceManager preferenceManager) {
        if (isGlobalStarted) {
            dialog.dismiss();
            container.post(() -> animator.revealCircularOut(container, container, 300, 2.0, 1.0));
            handler.postDelayed(() -> showPreference(preferenceManager), 350);
        }
    }

    /**
     * Clears the flag first, so refresh calls made after this point do nothing. The reveal out is
     * posted to the container, so it runs after the dismiss call has returned.
     */
    public final void hideDialog() {
        isGlobalStarted = false;
        dialog.dismiss();
        container.post(() -> animator.revealCircularOut(container, container, 300, 2.0, 1.0));
    }

    /**
     * Centres the list box and lets it wrap its content when the list is short: fewer than 6 items
     * in portrait, fewer than 5 in landscape. With 5 items a portrait screen is centred but a
     * landscape one keeps the layout params from the XML. It needs container set and items
     * non-null.
     */
    public final void adjustLayout() {

        if (context.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
            if (items.length < 6) {
                final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT);
                params.gravity = Gravity.CENTER;
                container.setLayoutParams(params);
            }
        } else {
            if (items.length < 5) {
                final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT);
                params.gravity = Gravity.CENTER;
                container.setLayoutParams(params);
            }
        }
    }

    /**
     * Builds the view for show(). The tap handler covers VideoDialog, PhotoDialog and
     * LanguageDialog; a tap on a NormalListItem list just closes the dialog, since preference
     * choices are only handled in createPreferenceView.
     */
    public final View createView() {

        // Inflating with a null root means the root's own layout params are dropped, which is what
        // the lint suppression allows; adjustLayout may set new ones afterwards.
        @SuppressLint("InflateParams") final View view = LayoutInflater.from(context).inflate(R.layout.dialog_option_list, null, false);
        final OptionListAdapter optionListAdapter = new OptionListAdapter(context, items, iconIds, hasIcons, type, preferenceKey);
        final ListView lv = view.findViewById(R.id.lvOptions);
        // Must come before adjustLayout, which sets layout params on container.
        container = view.findViewById(R.id.container);
        adjustLayout();
        final TextView title_txt = view.findViewById(R.id.title);

        // With FullColoringKey equal to "true", the background is tinted with the main color and
        // the title uses the text color; otherwise the background is white and the title uses the
        // main color. Color.parseColor throws IllegalArgumentException if those static strings are
        // not valid colors.
        if (prefs.getString2("FullColoringKey").equals("true")) {
            container.setBackground(themeHelper.getDrawableWithFilter(R.drawable.ic_01b0, Color.parseColor(SimpleUiActivity.mainColor)));
            title_txt.setTextColor(Color.parseColor(SimpleUiActivity.textColor));

        } else {
            container.setBackground(themeHelper.getDrawableWithFilter(R.drawable.ic_01b0, Color.WHITE));
            title_txt.setTextColor(Color.parseColor(SimpleUiActivity.mainColor));
        }

        title_txt.setText(title);

        lv.setAdapter(optionListAdapter);
        // A tap waits 150 ms, closes the dialog, then waits 300 ms more before acting, so the
        // action starts about 450 ms after the tap. position is the row index into items.
        lv.setOnItemClickListener((parent, convertView, position, id) -> handler.postDelayed(() -> {

            hideDialog();

            handler.postDelayed(() -> {

                switch (type) {
                    case "VideoDialog":
                        // Video options: 0 opens the player, or the floating view if its service
                        // is already running; 1 and 2 pass the url to MediaDownloader with false and
                        // true; 3 opens the floating view.
                        switch (position) {
                            case 0:
                                // The number logged is always the position plus one, e.g. position
                                // 0 logs 1.
                                analytics.logOption(1);
                                // If the floating service is already running, it is restarted with
                                // this url instead of opening the full player.
                                if (helper.isServiceRunning(MiniVideoPipView.class)) {
                                    launchVideoPip();
                                } else {
                                    // Both animation arguments are slide_down_out; the url travels
                                    // under the "VideoUrl" extra.
                                    launcher.startActivityWithExtra(MiniVideoPlayer.class, "VideoUrl", videoStarted, R.anim.slide_down_out, R.anim.slide_down_out);
                                }
                                break;

                            case 1:
                                analytics.logOption(2);
                                new MediaDownloader(context).enqueueDownload(videoStarted, false);
                                break;

                            case 2:
                                analytics.logOption(3);
                                new MediaDownloader(context).enqueueDownload(videoStarted, true);
                                break;

                            case 3:
                                analytics.logOption(4);
                                // From API 23 on, drawing over other apps is a runtime permission;
                                // without it the tap only opens the permission screen, and the
                                // floating view is not started by this tap. Below API 23 no check
                                // is made.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                    if (!helper.canDrawOverlay(context)) {
                                        launcher.startActivityWithExtra(PermissionController.class, "DIALOG_OVERLAY_PERMISSION", "DIALOG_OVERLAY_PERMISSION", R.anim.pull_in_right, R.anim.push_out_left);
                                    } else {
                                        launchVideoPip();
                                    }
                                } else {
                                    launchVideoPip();
                                }
                                break;
                        }
                        break;

                    case "PhotoDialog":
                        // Photo options: 0 opens the viewer with the url held in videoStarted; 1
                        // and 2 pass it to MediaDownloader with false and true.
                        switch (position) {
                            case 0:
                                analytics.logOption(1);
                                // The url from videoStarted goes to the viewer under the
                                // "NormalPhoto" extra.
                                launcher.startActivityWithExtra(MiniPhotoViewer.class, "NormalPhoto", videoStarted, R.anim.pull_in_right, R.anim.push_out_left);
                                break;

                            case 1:
                                analytics.logOption(2);
                                new MediaDownloader(context).enqueueDownload(videoStarted, false);
                                break;

                            case 2:
                                analytics.logOption(3);
                                new MediaDownloader(context).enqueueDownload(videoStarted, true);
                                break;
                        }
                        break;

                    case "LanguageDialog":

                        String language = "Before LanguageHelper - " + LocaleHelper.getLanguage(activity);

                        // position indexes languages directly, because items was built from it in
                        // the same order.
                        LanguageInfo languageItem = languages.get(position);
                        // The raw code, e.g. "pt_BR" or "de", is handed to LocaleHelper for this
                        // activity.
                        LocaleHelper.setLocale(activity, languageItem.getCode());

                        // After 500 ms the app's entry activity is started with CLEAR_TASK and
                        // NEW_TASK, which removes the existing task so every screen is rebuilt
                        // under the new locale; the current activity then finishes.
                        handler.postDelayed(() -> {

                            Intent intent = new Intent(activity, ActivityHandler.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            activity.startActivity(intent);
                            activity.overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                            activity.finish();

                        }, 500);

                        break;
                }
            }, 300);
        }, 150));

        return view;
    }

    /**
     * Builds the view for showPreference(); it lays out and colors the list exactly as createView
     * does. Taps handle NormalListItem keys and LanguageDialog, while video and photo taps only
     * close the dialog here. preferenceManager may be null, in which case choices are stored but
     * no summary is updated.
     */
    public final View createPreferenceView(PreferenceManager preferenceManager) {

        @SuppressLint("InflateParams") final View view = LayoutInflater.from(context).inflate(R.layout.dialog_option_list, null, false);

        final OptionListAdapter optionListAdapter = new OptionListAdapter(context, items, iconIds, hasIcons, type, preferenceKey);
        final ListView lv = view.findViewById(R.id.lvOptions);
        // As in createView, container must be set before adjustLayout runs.
        container = view.findViewById(R.id.container);
        adjustLayout();
        final TextView title_txt = view.findViewById(R.id.title);

        if (prefs.getString2("FullColoringKey").equals("true")) {
            container.setBackground(themeHelper.getDrawableWithFilter(R.drawable.ic_01b0, Color.parseColor(SimpleUiActivity.mainColor)));
            title_txt.setTextColor(Color.parseColor(SimpleUiActivity.textColor));

        } else {
            container.setBackground(themeHelper.getDrawableWithFilter(R.drawable.ic_01b0, Color.WHITE));
            title_txt.setTextColor(Color.parseColor(SimpleUiActivity.mainColor));
        }

        title_txt.setText(title);

        lv.setAdapter(optionListAdapter);
        // Same timing as createView: 150 ms, hide, 300 ms, then the choice is stored.
        lv.setOnItemClickListener((parent, convertView, position, id) -> handler.postDelayed(() -> {

            hideDialog();

            handler.postDelayed(() -> {

                switch (type) {

                    case "NormalListItem":

                        switch (preferenceKey) {
                            // position must be below 10, the length of intervalNames. The label is
                            // stored first, then the position is converted to minutes.
                            case "NotificationCheckKey":

                                prefs.putString("NotificationCheckKey", intervalNames[position]);
                                // Minutes per position: 0 gives 1, 3 gives 15, 5 gives 60, 6 gives
                                // 60 * 3 = 180, and 9 gives 60 * 24 = 1440.
                                switch (position) {

                                    case 0:
                                        prefs.putIntValue("NotificationInterval", 1);
                                        break;
                                    case 1:
                                        prefs.putIntValue("NotificationInterval", 5);
                                        break;
                                    case 2:
                                        prefs.putIntValue("NotificationInterval", 10);
                                        break;
                                    case 3:
                                        prefs.putIntValue("NotificationInterval", 15);
                                        break;
                                    case 4:
                                        prefs.putIntValue("NotificationInterval", 30);
                                        break;
                                    case 5:
                                        prefs.putIntValue("NotificationInterval", 60);
                                        break;
                                    case 6:
                                        prefs.putIntValue("NotificationInterval", 60 * 3);
                                        break;
                                    case 7:
                                        prefs.putIntValue("NotificationInterval", 60 * 6);
                                        break;
                                    case 8:
                                        prefs.putIntValue("NotificationInterval", 60 * 12);
                                        break;
                                    case 9:
                                        prefs.putIntValue("NotificationInterval", 60 * 24);
                                        break;
                                }

                                // Both the notification sync and the message sync are rescheduled
                                // with the value just stored, so they always share one interval.
                                helper.scheduleNotificationSync(prefs.getIntValue("NotificationInterval"));
                                helper.scheduleMessageSync(prefs.getIntValue("NotificationInterval"));

                                if (preferenceManager != null) {
                                    // The summary follows the stored label, e.g. "30 Min" picks
                                    // NotifyCheck30Min. requireNonNull throws if the manager has
                                    // no preference with this key.
                                    switch (prefs.getString2("NotificationCheckKey")) {
                                        case "1 Min (High Battery Drain)":
                                            Objects.requireNonNull(preferenceManager.findPreference("NotificationCheckKey")).setSummary(context.getString(R.string.NotifyCheck1Min));
                                            break;
                                        case "5 Min":
                                            Objects.requireNonNull(preferenceManager.findPreference("NotificationCheckKey")).setSummary(context.getString(R.string.NotifyCheck5Min));
                                            break;
                                        case "10 Min":
                                            Objects.requireNonNull(preferenceManager.findPreference("NotificationCheckKey")).setSummary(context.getString(R.string.NotifyCheck10Min));
                                            break;
                                        case "15 Min (Recommended)":
                                            Objects.requireNonNull(preferenceManager.findPreference("NotificationCheckKey")).setSummary(context.getString(R.string.NotifyCheck15Min));
                                            break;
                                        case "30 Min":
                                            Objects.requireNonNull(preferenceManager.findPreference("NotificationCheckKey")).setSummary(context.getString(R.string.NotifyCheck30Min));
                                            break;
                                        case "1 Hour":
                                            Objects.requireNonNull(preferenceManager.findPreference("NotificationCheckKey")).setSummary(context.getString(R.string.NotifyCheck1Hour));
                                            break;
                                        case "3 Hour":
                                            Objects.requireNonNull(preferenceManager.findPreference("NotificationCheckKey")).setSummary(context.getString(R.string.NotifyCheck3Hour));
                                            break;
                                        case "6 Hour":
                                            Objects.requireNonNull(preferenceManager.findPreference("NotificationCheckKey")).setSummary(context.getString(R.string.NotifyCheck6Hour));
                                            break;
                                        case "12 Hour":
                                            Objects.requireNonNull(preferenceManager.findPreference("NotificationCheckKey")).setSummary(context.getString(R.string.NotifyCheck12Hour));
                                            break;
                                        case "24 Hour":
                                            Objects.requireNonNull(preferenceManager.findPreference("NotificationCheckKey")).setSummary(context.getString(R.string.NotifyCheck24Hour));
                                            break;
                                    }
                                }

                                break;

                            case "NotificationColorLed":

                                // The color name is stored under the same key the dialog was
                                // opened with; position 4 stores "Red", and the summary then shows
                                // ColorLedRed.
                                prefs.putString("NotificationColorLed", colorNames[position]);

                                if (preferenceManager != null) {
                                    switch (prefs.getString2("NotificationColorLed")) {
                                        case "None":
                                            Objects.requireNonNull(preferenceManager.findPreference("NotificationColorLed")).setSummary(context.getString(R.string.ColorLedNone));
                                            break;
                                        case "Default":
                                            Objects.requireNonNull(preferenceManager.findPreference("NotificationColorLed")).setSummary(context.getString(R.string.ColorLedDefault));
                                            break;
                                        case "Blue":
                                            Objects.requireNonNull(preferenceManager.findPreference("NotificationColorLed")).setSummary(context.getString(R.string.ColorLedBlue));
                                            break;
                                        case "Green":
                                            Objects.requireNonNull(preferenceManager.findPreference("NotificationColorLed")).setSummary(context.getString(R.string.ColorLedGreen));
                                            break;
                                        case "Red":
                                            Objects.requireNonNull(preferenceManager.findPreference("NotificationColorLed")).setSummary(context.getString(R.string.ColorLedRed));
                                            break;
                                        case "Yellow":
                                            Objects.requireNonNull(preferenceManager.findPreference("NotificationColorLed")).setSummary(context.getString(R.string.ColorLedYellow));
                                            break;
                                        case "Cyan":
                                            Objects.requireNonNull(preferenceManager.findPreference("NotificationColorLed")).setSummary(context.getString(R.string.ColorLedCyan));
                                            break;
                                        case "Purple":
                                            Objects.requireNonNull(preferenceManager.findPreference("NotificationColorLed")).setSummary(context.getString(R.string.ColorLedPurple));
                                            break;
                                        case "Magenta":
                                            Objects.requireNonNull(preferenceManager.findPreference("NotificationColorLed")).setSummary(context.getString(R.string.ColorLedMagenta));
                                            break;
                                        case "White":
                                            Objects.requireNonNull(preferenceManager.findPreference("NotificationColorLed")).setSummary(context.getString(R.string.ColorLedWhite));
                                            break;
                                        case "Black":
                                            Objects.requireNonNull(preferenceManager.findPreference("NotificationColorLed")).setSummary(context.getString(R.string.ColorLedBlack));
                                            break;
                                    }
                                }

                                break;
                            case "MessagesColorLed":

                                // Same as the notification LED but under its own key. The if below
                                // has no braces, so it governs the whole switch.
                                prefs.putString("MessagesColorLed", colorNames[position]);

                                if (preferenceManager != null)
                                    switch (prefs.getString2("MessagesColorLed")) {
                                        case "None":
                                            Objects.requireNonNull(preferenceManager.findPreference("MessagesColorLed")).setSummary(context.getString(R.string.ColorLedNone));
                                            break;
                                        case "Default":
                                            Objects.requireNonNull(preferenceManager.findPreference("MessagesColorLed")).setSummary(context.getString(R.string.ColorLedDefault));
                                            break;
                                        case "Blue":
                                            Objects.requireNonNull(preferenceManager.findPreference("MessagesColorLed")).setSummary(context.getString(R.string.ColorLedBlue));
                                            break;
                                        case "Green":
                                            Objects.requireNonNull(preferenceManager.findPreference("MessagesColorLed")).setSummary(context.getString(R.string.ColorLedGreen));
                                            break;
                                        case "Red":
                                            Objects.requireNonNull(preferenceManager.findPreference("MessagesColorLed")).setSummary(context.getString(R.string.ColorLedRed));
                                            break;
                                        case "Yellow":
                                            Objects.requireNonNull(preferenceManager.findPreference("MessagesColorLed")).setSummary(context.getString(R.string.ColorLedYellow));
                                            break;
                                        case "Cyan":
                                            Objects.requireNonNull(preferenceManager.findPreference("MessagesColorLed")).setSummary(context.getString(R.string.ColorLedCyan));
                                            break;
                                        case "Purple":
                                            Objects.requireNonNull(preferenceManager.findPreference("MessagesColorLed")).setSummary(context.getString(R.string.ColorLedPurple));
                                            break;
                                        case "Magenta":
                                            Objects.requireNonNull(preferenceManager.findPreference("MessagesColorLed")).setSummary(context.getString(R.string.ColorLedMagenta));
                                            break;
                                        case "White":
                                            Objects.requireNonNull(preferenceManager.findPreference("MessagesColorLed")).setSummary(context.getString(R.string.ColorLedWhite));
                                            break;
                                        case "Black":
                                            Objects.requireNonNull(preferenceManager.findPreference("MessagesColorLed")).setSummary(context.getString(R.string.ColorLedBlack));
                                            break;
                                    }

                                break;

                            case "BrowserPreference":

                                // Only positions 0 and 1 write a value, under "BrowserKey" rather
                                // than the dialog key; any other position keeps the old value, and
                                // the summary then shows that old value.
                                switch (position) {
                                    case 0:
                                        prefs.putString("BrowserKey", "Mini's Browser");
                                        break;
                                    case 1:
                                        prefs.putString("BrowserKey", "Default Browser");
                                        break;
                                }
                                if (preferenceManager != null) {
                                    switch (prefs.getString2("BrowserKey")) {
                                        case "Mini's Browser":
                                            Objects.requireNonNull(preferenceManager.findPreference("BrowserKey")).setSummary(context.getString(R.string.BrowserPreferenceMinisBrowser));
                                            break;
                                        case "Default Browser":
                                            Objects.requireNonNull(preferenceManager.findPreference("BrowserKey")).setSummary(context.getString(R.string.BrowserPreferenceClassic));
                                            break;
                                    }
                                }
                                break;

                            case "TextSizeInsidePreference":

                                // Positions 0 to 4 store Tiny, Small, Normal, Large and Extra
                                // Large, e.g. position 3 stores "Large" and the summary shows the
                                // TextSizeInsidePreferenceLarge text.
                                switch (position) {
                                    case 0:
                                        prefs.putString("TextSizeInsideKey", "Tiny");
                                        break;
                                    case 1:
                                        prefs.putString("TextSizeInsideKey", "Small");
                                        break;
                                    case 2:
                                        prefs.putString("TextSizeInsideKey", "Normal");
                                        break;
                                    case 3:
                                        prefs.putString("TextSizeInsideKey", "Large");
                                        break;
                                    case 4:
                                        prefs.putString("TextSizeInsideKey", "Extra Large");
                                        break;
                                }

                                if (preferenceManager != null) {
                                    switch (prefs.getString2("TextSizeInsideKey")) {
                                        case "Tiny":
                                            Objects.requireNonNull(preferenceManager.findPreference("TextSizeInsideKey")).setSummary(context.getString(R.string.TextSizeInsidePreferenceTiny));
                                            break;
                                        case "Small":
                                            Objects.requireNonNull(preferenceManager.findPreference("TextSizeInsideKey")).setSummary(context.getString(R.string.TextSizeInsidePreferenceSmall));
                                            break;
                                        case "Normal":
                                            Objects.requireNonNull(preferenceManager.findPreference("TextSizeInsideKey")).setSummary(context.getString(R.string.TextSizeInsidePreferenceNormal));
                                            break;
                                        case "Large":
                                            Objects.requireNonNull(preferenceManager.findPreference("TextSizeInsideKey")).setSummary(context.getString(R.string.TextSizeInsidePreferenceLarge));
                                            break;
                                        case "Extra Large":
                                            Objects.requireNonNull(preferenceManager.findPreference("TextSizeInsideKey")).setSummary(context.getString(R.string.TextSizeInsidePreferenceExtraLarge));
                                            break;
                                    }
                                }
                                break;

                            case "DesignPreference":

                                // The choice is stored under "DesignPreference", but the summary
                                // goes on the preference keyed "DesignKey". Position 1 stores
                                // "Flat" and shows the Current text, a space and the Flat text.
                                switch (position) {
                                    case 0:
                                        prefs.putString("DesignPreference", "Default");
                                        break;
                                    case 1:
                                        prefs.putString("DesignPreference", "Flat");
                                        break;
                                    case 2:
                                        prefs.putString("DesignPreference", "Material");
                                        break;
                                }

                                if (preferenceManager != null) {
                                    switch (prefs.getString2("DesignPreference")) {
                                        case "Default":
                                            Objects.requireNonNull(preferenceManager.findPreference("DesignKey")).setSummary(context.getString(R.string.Current) + " " + context.getString(R.string.DesignPreferenceDefault));
                                            break;
                                        case "Flat":
                                            Objects.requireNonNull(preferenceManager.findPreference("DesignKey")).setSummary(context.getString(R.string.Current) + " " + context.getString(R.string.DesignPreferenceFlat));
                                            break;
                                        case "Material":
                                            Objects.requireNonNull(preferenceManager.findPreference("DesignKey")).setSummary(context.getString(R.string.Current) + " " + context.getString(R.string.DesignPreferenceMaterial));
                                            break;
                                    }
                                }
                                break;
                        }

                        break;

                    case "LanguageDialog":

                        LanguageInfo languageItem = languages.get(position);
                        // This path uses preferenceActivity, not activity, for the locale change
                        // and the restart, so preferenceActivity must be non-null when a language
                        // dialog is shown through showPreference.
                        LocaleHelper.setLocale(preferenceActivity, languageItem.getCode());

                        handler.postDelayed(() -> {

                            Intent intent = new Intent(preferenceActivity, ActivityHandler.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            preferenceActivity.startActivity(intent);
                            preferenceActivity.overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                            preferenceActivity.finish();

                        }, 500);

                        break;
                }
            }, 300);
        }, 150));

        return view;
    }

    public void show() {
        // Set before the build is posted, so a refresh called in between sees the dialog as open
        // even while dialog still holds the previous instance or null.
        isGlobalStarted = true;
        // The subscribe body runs on an io thread but only posts the build to the handler and then
        // completes, so completion is signalled before the dialog exists. Only an exception from
        // the post call reaches onError; one thrown inside the posted block happens later on the
        // handler's thread.
        Observable.create(e -> {
            try {
                handler.post(() -> {
                    DialogBuilder builder = DialogFactory.newDialog(context);
                    builder.setInAnimation(R.anim.sheet_slide);
                    builder.setOutAnimation(R.anim.sheet_slide);
                    // createView runs inside the posted block, on the handler's thread, and sets
                    // container before the lines below use it.
                    builder.setContentHolder(new ContentView(createView()));
                    // Any dismissal, including a tap outside, goes through hideDialog, so the flag
                    // is cleared and the reveal out runs.
                    builder.setOnDismissListener(dialog -> hideDialog());

                    dialog = builder.create();
                    dialog.show();
                    dialog.prepareContent();

                    // Hidden first so the box does not show at full size before the reveal. The
                    // reveal is posted to the container, so it starts only once the view is
                    // attached.
                    container.setVisibility(View.INVISIBLE);
                    container.post(() -> animator.revealCircularIn(container, container, 300, 2.0, 1.0));
                });
                e.onComplete();
            } catch (Exception ex) {
                e.onError(ex);
            }
        }).subscribeOn(Schedulers.io()).subscribe(new DisposableObserver<Object>() {
            @Override
            public void onComplete() {

            }

            @Override
            public void onNext(Object o) {

            }

            @Override
            public void onError(Throwable throwable) {
                // Only errors raised while posting land here; they are recorded with Crashlytics
                // and nothing is shown to the user.
                FirebaseCrashlytics.getInstance().recordException(throwable);
            }
        });
    }

    public void showPreference(PreferenceManager preferenceManager) {
        // Same flow as show, but createPreferenceView receives the manager; a null manager is
        // allowed and only skips the summary updates.
        isGlobalStarted = true;
        Observable.create(e -> {
            try {
                handler.post(() -> {
                    DialogBuilder builder = DialogFactory.newDialog(context);
                    builder.setInAnimation(R.anim.sheet_slide);
                    builder.setOutAnimation(R.anim.sheet_slide);
                    builder.setContentHolder(new ContentView(createPreferenceView(preferenceManager)));
                    builder.setOnDismissListener(dialog -> hideDialog());

                    dialog = builder.create();
                    dialog.show();
                    dialog.prepareContent();

                    container.setVisibility(View.INVISIBLE);
                    container.post(() -> animator.revealCircularIn(container, container, 300, 2.0, 1.0));
                });
                e.onComplete();
            } catch (Exception ex) {
                e.onError(ex);
            }
        }).subscribeOn(Schedulers.io()).subscribe(new DisposableObserver<Object>() {
            @Override
            public void onComplete() {

            }

            @Override
            public void onNext(Object o) {

            }

            @Override
            public void onError(Throwable throwable) {
                FirebaseCrashlytics.getInstance().recordException(throwable);
            }
        });
    }

    /**
     * Stopping any running instance before starting means the floating service always starts fresh
     * with this url under the "VideoIsStarted" extra, rather than keeping a running one on an
     * earlier url.
     */
    public final void launchVideoPip() {
        Intent startIntent = new Intent(context, MiniVideoPipView.class);
        context.stopService(startIntent);
        startIntent.putExtra("VideoIsStarted", videoStarted);
        context.startService(startIntent);
    }
}
