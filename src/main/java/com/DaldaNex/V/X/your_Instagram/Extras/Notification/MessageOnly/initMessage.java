/*
 * Runs one headless WebView session that checks the direct inbox for new messages and posts a
 * notification for each new one. startLoading swaps in the saved cookies, loads the page, and then
 * starts a poll once the page has finished loading. Every five seconds the poll runs a page script
 * that asks whether messages exist. The scripts report back through JavaScript alerts, which
 * onJsAlert collects into currentValues by prefix. When all the fields for one message are filled
 * and its date is new, a NotificationTask is posted. The session closes, stopping the owning
 * MessageService, on a "NoMore" report, after repeated "not found" replies, on a number parse
 * failure or on a load error.
 */
package com.DaldaNex.V.X.your_Instagram.Extras.Notification.MessageOnly;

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

import app.notify.NotificationTask;
import app.helpers.CookieHelper;
import app.helpers.DebugLogger;
import app.helpers.AppHelper;
import app.helpers.PreferenceStore;
import app.theme.InstagramScripts;

import java.math.BigInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class initMessage {
    public final InstagramScripts jsHelper;
    public WebViewCore webView;
    public MessageService service;
    public AppHelper multiHelper;
    public final PreferenceStore prefs;
    /**
     * Slot order follows the alert prefixes: existence flag, username, message text, image source,
     * date, chat id digits, no-more marker.
     */
    public final String[] currentValues = {"", "", "", "", "", "", ""};
    /**
     * Holds the values of the last message handled, so the same date is not handled twice in a
     * row.
     */
    public final String[] lastValues = {"", "", "", "", "", "", ""};
    public String dateTimeLog = "";
    public final Handler handler = new Handler();
    public Runnable pollRunnable;
    public boolean canStartPolling = true;
    public boolean messagesExist = false;
    public boolean notClosed = true;
    public String lastArrivedKey = "";
    public int retryCount = 0;

    public initMessage(MessageService service) {
        this.service = service;
        prefs = new PreferenceStore(service);
        jsHelper = new InstagramScripts();
        multiHelper = new AppHelper(service);
        // The key is per account, so each user id has its own log of dates that were already seen.
        lastArrivedKey = prefs.getStringFromAltPrefs("ds_user_id") + "_LastMessageArrived";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // From Android P, WebView needs a separate data directory in each process that uses
            // it, and the suffix is only set when running in the service's own process.
            if (multiHelper.getProcessName(service).contains("MessageService")) {
                try {
                    // This throws IllegalStateException if a WebView was already used in this
                    // process, which is why it is caught, and why it must run before the
                    // WebViewCore below is created.
                    WebView.setDataDirectorySuffix("MessageServiceFolder");
                } catch (IllegalStateException ignored) {
                }
            }
        }
        webView = new WebViewCore(service);
    }

    public void startLoading(final String url) {
        String userAgent = "Mozilla/5.0 (Linux; Android 5.0; Nexus 5 Build/LPX13D) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/38.0.2125.102 Mobile Safari/537.36";
        webView.getSettings().setUserAgentString(userAgent);
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        webView.getSettings().setLoadsImagesAutomatically(false);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
                super.doUpdateVisitedHistory(view, url, isReload);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Any page-finished event calls this, but the canStartPolling guard lets only the
                // first one start a loop.
                startPolling();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
            }

            @Override
            public void onPageCommitVisible(WebView view, String url) {
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Clearing the guard keeps a later onPageFinished from starting a poll on a
                // session that is shutting down.
                canStartPolling = false;
                handler.removeCallbacks(pollRunnable);
                service.stopService(new Intent(service, MessageService.class));
            }

            @Override
            public void onLoadResource(WebView view, String url) {
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                onConsoleMessage(consoleMessage.message(), consoleMessage.lineNumber(), consoleMessage.sourceId());
                // Returning true marks console output as handled, so page logs are dropped.
                return true;
            }

            @Override
            public void onConsoleMessage(String message, int lineNumber, String sourceID) {
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                // Each alert from the page script carries one labelled value
                String[] prefix = new String[]{"DoesMessagesExist:", "Username:", "UserMessage:", "UserImgSrc:", "DateTime:", "UserHrefGrabChatID:", "NoMore:"};
                int whichValue;
                // whichValue ends at the first prefix found in the message, or at 7 when none
                // match, and 7 has no case, so only the combined check below runs.
                for (whichValue = 0; whichValue < 7; whichValue++) {
                    if (message.contains(prefix[whichValue])) {
                        break;
                    }
                }
                switch (whichValue) {
                    case 1:
                        Matcher mMatch1 = Pattern.compile(prefix[1]).matcher(message);
                        if (mMatch1.find()) {
                            // The value is everything after the first match, trimmed, so
                            // "Username: alice " gives "alice".
                            currentValues[1] = message.substring(mMatch1.end()).trim();
                        }
                        break;
                    case 2:
                        Matcher mMatch2 = Pattern.compile(prefix[2]).matcher(message);
                        if (mMatch2.find()) {
                            currentValues[2] = message.substring(mMatch2.end()).trim();
                        }
                        break;
                    case 3:
                        Matcher mMatch3 = Pattern.compile(prefix[3]).matcher(message);
                        if (mMatch3.find()) {
                            currentValues[3] = message.substring(mMatch3.end()).trim();
                        }
                        break;
                    case 4:
                        Matcher mMatch4 = Pattern.compile(prefix[4]).matcher(message);
                        if (mMatch4.find()) {
                            currentValues[4] = message.substring(mMatch4.end()).trim();
                        }
                        // Only the text between "datetime=" and "title=" is kept, and that part is
                        // appended to dateTimeLog.
                        currentValues[4] = multiHelper.substringBetween(currentValues[4], "datetime=", "title=");
                        dateTimeLog += currentValues[4];
                        break;
                    case 5:
                        Matcher mMatch5 = Pattern.compile(prefix[5]).matcher(message);
                        if (mMatch5.find()) {
                            currentValues[5] = message.substring(mMatch5.end()).trim();
                        }
                        // Only the digits of the chat link are kept, and they later become the
                        // notification id.
                        currentValues[5] = multiHelper.extractDigits(currentValues[5]);
                        break;
                    case 6:
                        Matcher mMatch6 = Pattern.compile(prefix[6]).matcher(message);
                        if (mMatch6.find()) {
                            currentValues[6] = message.substring(mMatch6.end()).trim();
                        }
                        String end = "NoMore - " + currentValues[6];
                        // The dates seen in this session are saved under the account key, so the
                        // next session skips messages already in the log.
                        prefs.putStringAlt(lastArrivedKey, dateTimeLog);
                        closeSession();
                        break;
                    case 0:
                        Matcher mMatch0 = Pattern.compile(prefix[0]).matcher(message);
                        if (mMatch0.find()) {
                            currentValues[0] = message.substring(mMatch0.end()).trim();
                        }
                        // On "Exists", the check loop stops and the page script reads the
                        // messages, which then arrive as further alerts.
                        if (currentValues[0].equals("Exists")) {
                            handler.removeCallbacks(pollRunnable);
                            messagesExist = true;
                            jsHelper.readUserMessages(webView);
                        } else {
                            // The counter goes 0 through 5 on the first five other replies, and
                            // the sixth reply closes the session.
                            if (retryCount != 5) {
                                retryCount++;
                            } else {
                                closeSession();
                            }
                        }
                        break;
                }
                // A notification is built only when username, text, image, date and chat id are
                // all filled and the date differs from the last handled one.
                if (!currentValues[1].equals("") && !currentValues[2].equals("") && !currentValues[3].equals("") && !currentValues[4].equals("") && !currentValues[5].equals("") && !lastValues[4].equals(currentValues[4])) {
                    // Dates logged by an earlier session are skipped, so reopening the inbox does
                    // not notify again.
                    if (!(prefs.getStringFromAltPrefs(lastArrivedKey).contains(currentValues[4]))) {
                        try {
                            BigInteger bigInteger = new BigInteger(currentValues[5]);
                            // intValue keeps the low 32 bits, so "3000000000" gives -1294967296,
                            // and the sign flip below turns that into 1294967296.
                            int mNotificationId = bigInteger.intValue();
                            if (mNotificationId < 0) {
                                mNotificationId *= -1;
                            }
                            new NotificationTask(service, mNotificationId, currentValues[1], currentValues[2], currentValues[3], "https://www.instagram.com/direct/inbox/", "NormalMessage_ID", "MessageNotificationChannel", "MessagesGroup").loadAndNotify();
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                            closeSession();
                        }
                    }
                    // lastValues is updated even when the notification was skipped, so the next
                    // alert is compared with this message.
                    lastValues[1] = currentValues[1];
                    lastValues[2] = currentValues[2];
                    lastValues[3] = currentValues[3];
                    lastValues[4] = currentValues[4];
                    lastValues[5] = currentValues[5];
                }
                // Confirming dismisses the alert so the page script can continue, and returning
                // true stops any dialog from being shown.
                result.confirm();
                return true;
            }
        });
        final CookieHelper cookieHelper = new CookieHelper(service, webView, url, prefs);
        // The cookie store is cleared first, then 300 ms later the saved cookie string is split on
        // ";" and each piece is set for .instagram.com, and the page loads at 500 ms, once the
        // cookies are in place.
        cookieHelper.clearCookies();
        handler.postDelayed(() -> {
            cookieHelper.flushCookies();
            String SetSavedCookies = prefs.getStringFromAltPrefs("UserCookie");
            String[] Pieces = SetSavedCookies.split(";");
            for (String Piece : Pieces) {
                CookieManager.getInstance().setCookie(".instagram.com", Piece);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // flush persists cookies from Lollipop onward, and older versions use
                // CookieSyncManager.sync.
                CookieManager.getInstance().flush();
            } else {
                CookieSyncManager.getInstance().sync();
            }
        }, 300);
        handler.postDelayed(() -> {
            webView.loadUrl(url);
        }, 500);
    }

    public final void startPolling() {
        if (canStartPolling) {
            // The flag is cleared before the first run, so a second call does nothing and only one
            // loop ever exists.
            canStartPolling = false;
            pollRunnable = () -> {
                if (service.CommunicateToMessages) {
                    if (!messagesExist) {
                        jsHelper.checkMessagesExist(webView);
                    }
                }
                // The runnable posts itself again every 5000 ms, even while checks are paused or
                // messages were found, until removeCallbacks is called in onJsAlert,
                // onReceivedError or closeSession.
                handler.postDelayed(pollRunnable, 5000);
            };
            pollRunnable.run();
        }
    }

    public final void closeSession() {
        // notClosed lets only the first of several close triggers schedule the shutdown.
        if (notClosed) {
            notClosed = false;
            // After a 500 ms delay, this stops the page, cancels the poll and stops
            // MessageService.
            handler.postDelayed(() -> {
                new DebugLogger("MessageServiceLog", "No New Message close the case");
                new DebugLogger("MessageServiceLog", "Bye Bye");
                webView.clearHistory();
                webView.stopLoading();
                handler.removeCallbacks(pollRunnable);
                service.stopService(new Intent(service, MessageService.class));
                Runtime.getRuntime().gc();
            }, 500);
        }
    }
}
