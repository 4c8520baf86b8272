/*
 * Shows the direct-message inbox in a WebView and turns new inbox rows into a badge on the chat
 * head. onViewCreated wires the WebView: navigation callbacks keep currentUrl, and JavaScript
 * alerts sent by the injected script feed readAlert. It then loads the inbox and starts a
 * 10-second loop on the handler. The loop runs the script only while currentUrl is exactly the
 * inbox URL. readAlert gathers one pass's times and, on "NoMore:", counts those missing from
 * seenTimes. The owner must call stopPolling, or the loop keeps reposting itself.
 */
package com.DaldaNex.V.X.your_Instagram.Extras.MiniChatHead;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.DaldaNex.V.X.your_Instagram.R;
import com.DaldaNex.V.X.your_Instagram.MainCore.WebViewHelpers.WebViewCore;

import app.core.base.common.modules.bubbles.framework.view.chathead.ExpandedState;
import app.core.base.common.modules.bubbles.framework.view.chathead.manager.ChatHeadManager;
import app.helpers.AppHelper;
import app.theme.InstagramScripts;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The expanded main head's content: the direct-message inbox in a WebView. While the inbox page is
 * loaded its rows are read every 10 seconds; rows with a time not seen before badge the head with
 * the number of unseen messages, unless the inbox is on screen.
 */
public class HomeHead {

    private static final String INBOX_URL = "https://www.instagram.com/direct/inbox/";
    private static final long POLL_INTERVAL = 10000;

    /**
     * This class reads the flag but does not set it. When it is true, new counts add to the badge
     * instead of replacing it, and finishing a load on the inbox clears the badge.
     */
    public boolean pendingArrival = false;
    /**
     * Compared with INBOX_URL as an exact string, so any other form of the inbox address does not
     * count as the inbox.
     */
    public String currentUrl = "";

    private final DirectMessageHeadService service;
    private final ChatHeadManager<String> chatHeadManager;
    private final AppHelper helper;
    private final InstagramScripts scripts = new InstagramScripts();
    private final Handler handler = new Handler();
    /**
     * Every time ever read. Nothing clears it, so each time can be counted as new only once.
     */
    private final Set<String> seenTimes = new HashSet<>();
    /**
     * The times of the current pass only. It is cleared just before each script run.
     */
    private final List<String> readTimes = new ArrayList<>();
    private boolean firstReadDone = false;
    private int unseenCount = 0;
    private WebViewCore webView;
    private Runnable pollTask;

    public HomeHead(Context context, DirectMessageHeadService service, ChatHeadManager<String> chatHeadManager) {
        this.service = service;
        this.chatHeadManager = chatHeadManager;
        this.helper = new AppHelper(context);
    }

    public void onViewCreated(View view, String key) {
        webView = view.findViewById(R.id.message_head_web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
                currentUrl = url;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                currentUrl = url;
                // Back on the inbox with the head open: the badge has been seen.
                if (pendingArrival && isInboxOnScreen()) {
                    service.OrganizeBubbleChatHead(false, "0");
                }
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                // Confirming lets the page's alert call return. Returning true means no dialog is
                // shown.
                readAlert(message);
                result.confirm();
                return true;
            }
        });
        webView.loadUrl(INBOX_URL);
        startPolling();
    }

    public void stopPolling() {
        if (pollTask != null) {
            handler.removeCallbacks(pollTask);
        }
    }

    private void startPolling() {
        // Stops any earlier loop first, so calling onViewCreated again does not leave two loops
        // running.
        stopPolling();
        pollTask = () -> {
            if (currentUrl.equals(INBOX_URL)) {
                readTimes.clear();
                scripts.readUserMessages(webView);
            }
            // Reposts even when the page is not the inbox, so reading resumes once the user
            // returns to it.
            handler.postDelayed(pollTask, POLL_INTERVAL);
        };
        handler.postDelayed(pollTask, POLL_INTERVAL);
    }

    /** readUserMessages sends one alert per value and row, then "NoMore:" after the last row. */
    private void readAlert(String message) {
        if (message.startsWith("DateTime:")) {
            // Takes the text between "datetime=" and "title=". Rows where that text is empty are
            // dropped.
            String time = helper.substringBetween(message, "datetime=", "title=");
            if (!time.equals("")) {
                readTimes.add(time);
            }
        } else if (message.startsWith("NoMore:")) {
            // Example: the first pass reads A and B; both enter seenTimes and fresh stays 0. A
            // later pass reads A, B and C, so fresh is 1. With pendingArrival false the badge
            // shows 1; another new time with pendingArrival true makes it 2.
            int fresh = 0;
            for (String time : readTimes) {
                // The first read only learns what is already there.
                if (seenTimes.add(time) && firstReadDone) {
                    fresh++;
                }
            }
            firstReadDone = true;
            // Times read while the inbox is on screen still go into seenTimes, so they never badge
            // later.
            if (fresh > 0 && !isInboxOnScreen()) {
                unseenCount = pendingArrival ? unseenCount + fresh : fresh;
                service.OrganizeBubbleChatHead(true, String.valueOf(unseenCount));
            }
        }
    }

    private boolean isInboxOnScreen() {
        // The inbox counts as on screen only when the head is expanded and the page is exactly the
        // inbox.
        return chatHeadManager.getCurrentState() instanceof ExpandedState && currentUrl.equals(INBOX_URL);
    }
}
