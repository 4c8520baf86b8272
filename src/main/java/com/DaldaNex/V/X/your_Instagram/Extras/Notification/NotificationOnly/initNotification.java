/*
 * Scrapes the activity page in a headless WebView and turns new entries into system notifications.
 * loadPage installs the stored cookies, loads the URL, and once the page finishes, startPolling
 * asks injected script every 5 seconds whether entries exist. The script reports back through
 * JavaScript alerts whose text starts with a known prefix. onJsAlert stores each value in a
 * currentData slot and, when slots 1 to 6 are filled and the datetime has changed, compares it
 * with the date saved from the last run to decide whether to notify. A "NoMore:" alert saves the
 * run's date and calls shutdown, which stops polling and the service.
 */
package com.DaldaNex.V.X.your_Instagram.Extras.Notification.NotificationOnly;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.webkit.ConsoleMessage;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.DaldaNex.V.X.your_Instagram.MainCore.WebViewHelpers.WebViewCore;
import com.DaldaNex.V.X.your_Instagram.R;

import app.helpers.AppHelper;
import app.helpers.CookieHelper;
import app.helpers.DebugLogger;
import app.helpers.PreferenceStore;
import app.notify.NotificationTask;
import app.theme.InstagramScripts;

import java.math.BigInteger;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class initNotification {
    public final Handler handler = new Handler();
    public final InstagramScripts webHelper;
    public Runnable refreshTask;
    /**
     * Slots match the checkValue prefixes in onJsAlert: 0 exists flag, 1 link, 2 datetime, 3 text,
     * 4 image source, 5 author, 6 liked image, 7 end marker.
     */
    public final String[] currentData = new String[]{"", "", "", "", "", "", "", ""};
    /**
     * Holds slots 0 to 6 of the last processed entry, so a repeated alert with the same datetime
     * is not processed twice.
     */
    public final String[] previousData = new String[]{"", "", "", "", "", "", "", ""};
    /**
     * Datetime of the current entry in "yyyy-MM-dd HH:mm:ss" form, as compareDates expects.
     */
    public String incomingDate = "";
    public final PreferenceStore prefs;
    public NotificationService service;
    public boolean firstRun = true;
    /**
     * Guards shutdown so its delayed stop is scheduled only once.
     */
    public boolean finishPending = true;
    /**
     * Date of the newest entry notified in an earlier run; empty means every entry counts as new.
     */
    public String savedDate = "";
    public boolean existsFound = false;
    /**
     * Counts check replies that were not a first "Exists"; the sixth such reply triggers shutdown.
     */
    public int retryCount = 0;
    /**
     * First date that qualified for a notification in this run; it is saved on "NoMore:" so later
     * runs only notify newer entries.
     */
    public String lastDate = "";
    public AppHelper helper;
    public WebViewCore webView;
    public boolean readyToNotify = false;
    public String userKey = "";

    public initNotification(NotificationService service) {
        this.service = service;
        prefs = new PreferenceStore(service);
        webHelper = new InstagramScripts();
        helper = new AppHelper(service);
        // The preference key is per user, so each account keeps its own last-notified date.
        userKey = prefs.getStringFromAltPrefs("ds_user_id") + "_LastNotificationArrived";
        savedDate = prefs.getStringFromAltPrefs(userKey);
        // A quoted value is in raw ISO form and is normalised the same way as incoming dates.
        // Values saved by this class are already unquoted and skip this block.
        if (savedDate.contains("\"")) {
            // Prefixing "Start" gives substringBetween a start marker, so the text before "T"
            // becomes the date part.
            savedDate = "Start" + savedDate;
            savedDate = helper.substringBetween(savedDate, "Start", "T");
            // The time is the text between "T" and "Z", so the result is "yyyy-MM-dd HH:mm:ss"
            // once the quotes are stripped.
            savedDate = savedDate + " " + helper.substringBetween(prefs.getStringFromAltPrefs(userKey), "T", "Z");
            savedDate = savedDate.replaceAll("\"", "");
        }
        if (Build.VERSION.SDK_INT >= 28) {
            // From API 28, WebView needs a separate data directory in each process, so one is set
            // when running in the notification process.
            if (helper.getProcessName(service).endsWith("NotificationService")) {
                try {
                    WebView.setDataDirectorySuffix("NotificationServiceFolder");
                } catch (IllegalStateException ignored) {
                }
            }
        }
        webView = new WebViewCore(service);
    }

    /**
     * Returns "After", "Before" or "Equal" for dateOne relative to dateTwo, or "" when either
     * string fails to parse. For example, 10:00:05 against 10:00:00 on the same day gives "After".
     */
    public static String compareDates(String dateOne, String dateTwo) {
        String result = "";
        // Both strings must use this exact pattern; the constructor and the datetime case of
        // onJsAlert produce it.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

        //Date object equivalent of input Date strings
        Date firstDate;
        Date secondDate;

        try {
            firstDate = sdf.parse(dateOne);
            secondDate = sdf.parse(dateTwo);

            if (firstDate != null) {
                if (firstDate.after(secondDate)) {
                    result = "After";
                }

                if (firstDate.before(secondDate)) {
                    result = "Before";
                }

                if (firstDate.equals(secondDate)) {
                    result = "Equal";
                }
            }

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Waits 500 ms, then stops the WebView, cancels the refresh task and stops the service. Calls
     * after the first are ignored.
     */
    public final void shutdown() {
        if (finishPending) {
            finishPending = false;
            handler.postDelayed(() -> {
                new DebugLogger("NotificationServiceLog", "No New Notification");
                new DebugLogger("NotificationServiceLog", "Bye Bye");
                webView.clearHistory();
                webView.stopLoading();
                handler.removeCallbacks(refreshTask);
                service.stopService(new Intent(service, NotificationService.class));
                Runtime.getRuntime().gc();
            }, 500L);
        }
    }

    /**
     * Loads url with the stored session cookies and wires up the clients that drive polling and
     * parsing. It must be called once, after the constructor has created webView.
     */
    public void loadPage(String url) {

        webView.getSettings().setUserAgentString("Mozilla/5.0 (Linux; Android 5.0; Nexus 5 Build/LPX13D) " +
                "AppleWebKit/537.36 (KHTML, like Gecko) Chrome/38.0.2125.102 Mobile Safari/537.36");

        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        // Images are not needed because only text is read through script alerts.
        webView.getSettings().setLoadsImagesAutomatically(false);
        webView.getSettings().setDomStorageEnabled(true);
        // JavaScript is required, since the injected checks report back through alert().
        webView.getSettings().setJavaScriptEnabled(true);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageCommitVisible(WebView webView, String s) {
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Clearing firstRun stops a later onPageFinished from starting the polling loop
                // after a load error.
                firstRun = false;
                handler.removeCallbacks(refreshTask);
                service.stopService(new Intent(service, NotificationService.class));
            }

            @Override
            public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
                super.doUpdateVisitedHistory(view, url, isReload);
            }

            @Override
            public void onLoadResource(WebView view, String url) {

            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // onPageFinished may fire more than once; startPolling's firstRun guard keeps it
                // to a single loop.
                startPolling();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
            }
        });


        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public boolean onConsoleMessage(ConsoleMessage cm) {
                onConsoleMessage(cm.message(), cm.lineNumber(), cm.sourceId());
                return true;
            }

            @Override
            public void onConsoleMessage(String message, int lineNumber, String sourceID) {
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                String[] checkValue = {
                        "NotificationExist:",
                        "Notification Url Link:",
                        "DateTime:",
                        "Inside Text:",
                        "UserImgSrc:",
                        "Author Title:",
                        "LikedImage:",
                        "NoMore:"};
                int i = 0;
                // Picks the first prefix the message contains, so the order of checkValue matters;
                // i ends at 8 when none matches and falls to default.
                while (i < 8) {
                    if (message.contains(checkValue[i])) break;
                    ++i;
                }
                switch (i) {
                    case 0: {
                        Pattern pattern = Pattern.compile(checkValue[0]);
                        Matcher matcher = pattern.matcher(message);

                        // The value is the text after the first occurrence of the prefix, trimmed.
                        if (matcher.find())
                            currentData[0] = message.substring(matcher.end()).trim();

                        // The first "Exists" stops the polling loop and asks the page for entry
                        // details. Any later reply instead counts toward the retry limit.
                        if (currentData[0].equals("Exists") && !existsFound) {
                            handler.removeCallbacks(refreshTask);
                            existsFound = true;

                            if (!savedDate.equals(""))
                                webHelper.readNotificationDetails(webView);
                            else
                                webHelper.readNotificationDetails(webView);
                        } else {
                            // retryCount climbs from 0 to 5 over five replies; the sixth reply
                            // shuts down.
                            if (retryCount != 5)
                                ++retryCount;
                            else
                                shutdown();
                        }
                        break;
                    }
                    case 1: {
                        Pattern pattern = Pattern.compile(checkValue[1]);
                        Matcher matcher = pattern.matcher(message);

                        if (matcher.find())
                            currentData[1] = message.substring(matcher.end()).trim();
                        break;
                    }
                    case 2: {
                        Pattern pattern = Pattern.compile(checkValue[2]);
                        Matcher matcher = pattern.matcher(message);

                        if (matcher.find())
                            currentData[2] = message.substring(matcher.end()).trim();
                        // Only the text between "datetime=" and "title=" is kept, then it is
                        // reshaped into "yyyy-MM-dd HH:mm:ss" as in the constructor.
                        currentData[2] = helper.substringBetween(currentData[2], "datetime=", "title=");
                        incomingDate = "Start" + currentData[2];
                        incomingDate = helper.substringBetween(incomingDate, "Start", "T");
                        incomingDate = incomingDate + " " + helper.substringBetween(currentData[2], "T", "Z");
                        incomingDate = incomingDate.replaceAll("\"", "");
                        break;
                    }
                    case 3: {
                        Pattern pattern = Pattern.compile(checkValue[3]);
                        Matcher matcher = pattern.matcher(message);

                        if (matcher.find())
                            currentData[3] = message.substring(matcher.end()).trim();
                        break;
                    }
                    case 4: {
                        Pattern pattern = Pattern.compile(checkValue[4]);
                        Matcher matcher = pattern.matcher(message);

                        if (matcher.find())
                            currentData[4] = message.substring(matcher.end()).trim();
                        break;
                    }
                    case 5: {
                        Pattern pattern = Pattern.compile(checkValue[5]);
                        Matcher matcher = pattern.matcher(message);

                        if (matcher.find())
                            currentData[5] = message.substring(matcher.end()).trim();
                        break;
                    }
                    case 6: {
                        Pattern pattern = Pattern.compile(checkValue[6]);
                        Matcher matcher = pattern.matcher(message);

                        if (matcher.find())
                            currentData[6] = message.substring(matcher.end()).trim();
                        break;
                    }
                    case 7: {
                        Pattern pattern = Pattern.compile(checkValue[7]);
                        Matcher matcher = pattern.matcher(message);

                        if (matcher.find())
                            currentData[7] = message.substring(matcher.end()).trim();
                        // On the end marker, the date of this run's first notified entry is saved
                        // as the baseline for the next run.
                        if (!lastDate.equals("")) {
                            prefs.putStringAlt(userKey, lastDate);
                        }
                        shutdown();
                        break;
                    }
                    default:
                        break;
                }

                // Slots are never cleared, so once filled this check runs after every later alert;
                // the previousData comparison below limits processing to a changed datetime.
                if ((!currentData[1].equals("") && !currentData[2].equals("") && !currentData[3].equals(""))
                        && (!currentData[4].equals("") && !currentData[5].equals("") && !currentData[6].equals(""))) {
                    if (!previousData[2].equals(currentData[2])) {
                        if (!savedDate.equals("")) {
                            // Only entries strictly after the saved date notify; earlier or equal
                            // ones are skipped.
                            final String STATUS = compareDates(incomingDate, savedDate);
                            switch (STATUS) {
                                case "After":
                                    if (lastDate.equals("")) {
                                        lastDate = incomingDate;
                                    }
                                    readyToNotify = true;
                                    break;
                                case "Before":
                                case "Equal":
                                    break;
                                default:
                                    // Dates could not be compared: drop the stored date
                                    if (!prefs.getStringFromAltPrefs(userKey).equals(""))
                                        prefs.putStringAlt(userKey ,"");
                                    break;
                            }
                        } else {
                            readyToNotify = true;
                            if (lastDate.equals("")) {
                                lastDate = incomingDate;
                            }
                        }

                        if (readyToNotify) {
                            readyToNotify = false;
                            try {
                                // The digits of the datetime make a 14-digit number, too large for
                                // an int. intValue keeps the low 32 bits, which can be negative,
                                // and the sign is then flipped.
                                String STRING_ONLY = helper.extractDigits(incomingDate);
                                int mNotificationId = new BigInteger(STRING_ONLY).intValue();
                                if (mNotificationId < 0) mNotificationId = mNotificationId * -1;
                                // Both branches post the same notification, built from the text
                                // and image-source slots.
                                if (currentData[1].equals("NoNotification"))
                                    new NotificationTask(
                                            service,
                                            mNotificationId,
                                            service.getString(R.string.app_name),
                                            currentData[3],
                                            currentData[4],
                                            "https://www.instagram.com/accounts/activity/",
                                            "NormalNotification_ID",
                                            "NotificationChannel",
                                            "NotificationGroup")
                                            .loadAndNotify();
                                else
                                    new NotificationTask(
                                            service,
                                            mNotificationId,
                                            service.getString(R.string.app_name),
                                            currentData[3],
                                            currentData[4],
                                            "https://www.instagram.com/accounts/activity/",
                                            "NormalNotification_ID",
                                            "NotificationChannel",
                                            "NotificationGroup")
                                            .loadAndNotify();
                            } catch (NumberFormatException e) {
                                // With no digits in incomingDate, BigInteger rejects the empty
                                // string and the run ends.
                                e.printStackTrace();
                                shutdown();
                            }
                        }
                        // Recording the processed entry blocks re-notifying it when the next alert
                        // arrives with the same datetime.
                        previousData[0] = currentData[0];
                        previousData[1] = currentData[1];
                        previousData[2] = currentData[2];
                        previousData[3] = currentData[3];
                        previousData[4] = currentData[4];
                        previousData[5] = currentData[5];
                        previousData[6] = currentData[6];
                    }
                }
                result.confirm();
                return true;
            }
        });

        CookieHelper cookieHelper = new CookieHelper(service, webView, url, prefs);
        // The old cookies are cleared first; the stored ones are applied 300 ms later and the page
        // loads at 500 ms. All three steps share one handler, so the delays fix their order.
        cookieHelper.clearCookies();

        handler.postDelayed(() -> {
            cookieHelper.flushCookies();

            String userCookies = prefs.getStringFromAltPrefs("UserCookie");
            // The "UserCookie" preference is one string of cookies separated by ";", and each
            // piece is set separately.
            String[] cookieArray = userCookies.split(";");
            for (String cookie : cookieArray)
                CookieManager.getInstance().setCookie(".instagram.com", cookie);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                CookieManager.getInstance().flush();
            else
                CookieSyncManager.getInstance().sync();
        }, 300);

        handler.postDelayed(() -> {
            webView.loadUrl(url);
        }, 500);
    }

    /**
     * Runs the check at once and then every 5 seconds until refreshTask is removed by shutdown,
     * onReceivedError or the first "Exists".
     */
    public final void startPolling() {
        if (firstRun) {
            firstRun = false;
            refreshTask = () -> {
                if (service.CommunicateToNotification) {
                    // Once existsFound is set, the page is not queried again; the detail alerts
                    // drive the rest.
                    if (!existsFound)
                        webHelper.checkNotificationExists(webView);
                }
                // The loop reschedules even while paused or after existsFound, so removeCallbacks
                // is the only way it stops.
                handler.postDelayed(refreshTask, 5000L);
            };
            refreshTask.run();
        }
    }

}
