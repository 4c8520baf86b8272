/*
 * Runs a floating bubble overlay as a started service. onStartCommand puts the service in the
 * foreground with a silent notification, gives the ChatHeadManager a column layout and an adapter
 * that inflates and caches one view per key, adds the single "MainHead" bubble, then installs tap
 * and state listeners. Two receivers registered in onCreate drive it afterwards:
 * "MiniSocialBubbleNotification" adds the head or toggles it, and "onClickListenerIntent", which
 * the notification's tap also sends, toggles between minimized and expanded after 500 ms.
 * OrganizeBubbleChatHead redraws the bubble icon, optionally with a count badge and a shake, and
 * sets HomeHead.pendingArrival, which the expand listener reads to clear the badge.
 */
package com.DaldaNex.V.X.your_Instagram.Extras.MiniChatHead;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.DaldaNex.V.X.your_Instagram.R;
import com.DaldaNex.V.X.your_Instagram.Extras.MiniChatHead.LibraryFramework.ui.ChatHead;
import com.DaldaNex.V.X.your_Instagram.MainCore.MainPackage.Activities.SimpleUiActivity;
import com.daimajia.androidanimations.library.Techniques;

import app.anim.library.types.AnimationType;
import app.ui.circle.ColumnLayout;
import app.ui.circle.render.ImageItem;
import app.ui.circle.render.TintDrawable;
import app.core.base.common.modules.bubbles.framework.drawable.badge.TextStyleBuilder;
import app.core.base.common.modules.bubbles.framework.view.chathead.ChatHeadAdapter;
import app.core.base.common.modules.bubbles.framework.view.chathead.ChatHeadEvents;
import app.core.base.common.modules.bubbles.framework.view.chathead.ChatHeadListener;
import app.core.base.common.modules.bubbles.framework.view.chathead.ChatHeadState;
import app.core.base.common.modules.bubbles.framework.view.chathead.ExpandedState;
import app.core.base.common.modules.bubbles.framework.view.chathead.MinimizedState;
import app.core.base.common.modules.bubbles.framework.view.chathead.manager.ChatHeadManager;
import app.core.base.common.modules.bubbles.framework.view.chathead.manager.WindowManagerContainer;
import app.helpers.AppHelper;
import app.helpers.PreferenceStore;
import app.reveal.RevealViewManager;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Unbound service: onBind returns null, so it only runs when started, and onCreate has built every
 * field before any onStartCommand uses them.
 */
public class DirectMessageHeadService extends Service {

    /**
     * Key of the only head this service adds; every getHead call here looks it up, so code that
     * touches the head assumes it was added first.
     */
    private static final String HEAD_MAIN                    = "MainHead";

    public ChatHeadManager<String> chatHeadManager;

    public NotificationManager mNotificationManager;
    public MessageReceiver mMessageReceiver;
    public ClickReceiver mBroadcastReceiver;

    public TintDrawable MainCircularDrawable;
    public WindowManagerContainer windowManagerContainer;
    /**
     * Views keyed by head key and reused across detach and reattach; only destroyView drops an
     * entry.
     */
    public final Map<String, View> viewCache = new HashMap<>();
    public ContextThemeWrapper contextThemeWrapper;
    public HomeHead mHomeHead;

    /**
     * Starts true, then follows the manager state: true on expand, false on minimize.
     */
    public boolean isBubbleHeadResized = true;


    /**
     * Runs on every start command that has an intent, so the layout and adapter are replaced each
     * time, while cached views survive because viewCache is a field.
     */
    private void initChatManager(){

        //init the chat manager with our configured layout
        this.chatHeadManager.setLayout(new ColumnLayout(getApplicationContext(), 70,70));
        //setting the adapter to provide our views to the chat manager
        this.chatHeadManager.setAdapter(new ChatHeadAdapter<String>() {
            @Override
            public View createView(String key, ChatHead head, ViewGroup container) {
                // On a cache hit the existing view is re-added without rebuilding, so
                // HomeHead.onViewCreated runs once per key until destroyView evicts it.
                View view = viewCache.get(key);
                if (view == null) {
                    @SuppressLint("WrongConstant") final LayoutInflater inflater =
                            (LayoutInflater)getSystemService("layout_inflater");
                    // Inflated through the AppTheme wrapper so themed attributes resolve, and with
                    // attachToRoot false because the view is added to the container explicitly
                    // below.
                    view = LayoutInflater.from(contextThemeWrapper).inflate(R.layout.message_mini_head, container, false);
                    mHomeHead.onViewCreated(view,key);
                    viewCache.put(key, view);
                }
                // we need to add this view as part of our view hierachy, so it can get measured and layouted
                container.addView(view);

                // return the root view
                return view;
            }

            @Override
            public void detachView(String key, ChatHead<? extends Serializable> head, ViewGroup container) {
                // Unlike destroyView, this keeps the cache entry so the same view comes back on
                // the next createView.
                View view = viewCache.get(key);
                if (view != null) {
                    // detach from view hierachy to allow reuse
                    container.removeView(view);
                }
            }

            @Override
            public Drawable getDrawable(String key) {
                return getChatHeadDrawable(key);
            }

            @Override
            public void destroyView(String key, ChatHead<? extends Serializable> chatHead, ViewGroup container) {
                // drop the cached view and dispose it
                View view = viewCache.get(key);
                if (view != null) {
                    viewCache.remove(key);
                    container.removeView(view);
                }
            }
        });
    }

    /**
     * Every key gets the same drawable: the icon is rebuilt without a badge, because
     * playtechniques is false and the "0" is never drawn, and pendingArrival is cleared as a side
     * effect.
     */
    private Drawable getChatHeadDrawable(String key) {
        OrganizeBubbleChatHead(false,"0");
        return MainCircularDrawable;
    }

    public float NotificationTextSize;
    public float NotificationRadius;
    public PreferenceStore mSharedPref;
    public AppHelper mMultiHelperClass;

    public String SectionCheck = "";
    public Boolean UploadBoolean = true;

    public RevealViewManager mAnimateView;

    /**
     * First call adds and shows the head; any later call, from another broadcast or start command,
     * instead toggles the arrangement 500 ms later on the main handler.
     */
    public void AddHomeHead() {
        if (!chatHeadManager.hasHead(HEAD_MAIN)) {
            chatHeadManager.addHead(HEAD_MAIN, true, true);
            // user does not have the head, lets show it
            chatHeadManager.showHead(chatHeadManager.getHead(HEAD_MAIN));
        } else {
            mHandler.postDelayed(this::toggleArrangement, 500);
        }
    }

    /**
     * Does nothing while the manager is null, and otherwise needs the main head to exist. Example:
     * (true, "3") draws a "3" badge in the accent color, shakes the head for 500 ms and sets
     * pendingArrival true; (false, anything) draws the plain icon and sets pendingArrival false.
     */
    public  void OrganizeBubbleChatHead (boolean playtechniques, String NotificationCount){

        if (chatHeadManager != null) {
            MainCircularDrawable = null;
            MainCircularDrawable = new TintDrawable(this);


            // Icon tinted with SimpleUiActivity.textColor on a SimpleUiActivity.mainColor
            // background; both are color strings that Color.parseColor must accept.
            MainCircularDrawable.setItem(new ImageItem(mMultiHelperClass.vectorToBitmap(this, R.drawable.ic_instagram_took_from_play_store_filled,SimpleUiActivity.textColor), Color.parseColor(SimpleUiActivity.mainColor), true));

            if (playtechniques) {
                TextStyleBuilder meme = new TextStyleBuilder();
                // Radius and text size come from dimension resources read in initVariables.
                meme.setSizes(NotificationRadius, NotificationTextSize);
                meme.setText(NotificationCount);
                meme.setAlpha(235);

                // Badge text uses the black or white picked in initVariables, drawn over the
                // accent color.
                meme.setColors(Color.parseColor(TextColorAccordingAccent),Color.parseColor(SimpleUiActivity.accentColor));
                MainCircularDrawable.setTextStyle(meme);
            }


            if (MainCircularDrawable != null) {
                this.chatHeadManager.getHead(HEAD_MAIN).setImageDrawable(MainCircularDrawable);
            }

            if (playtechniques) {
                mAnimateView.showAndPlayTechnique(this.chatHeadManager.getHead(HEAD_MAIN).getRootView(), Techniques.Shake, 500);
                mHomeHead.pendingArrival = true;
            } else {
                mHomeHead.pendingArrival = false;
            }
        }
    }

    /**
     * Drops the foreground notification first, toggles the state, then fades the overlay out and
     * clears the heads on a delay.
     */
    public void RemoveBubbleHead(){

        stopForeground(true);
        toggleArrangement();
        RemoveChatBubbleWithAnimation();
    }

    public void RemoveChatBubbleWithAnimation(){

        // Timeline: at 300 ms the container fades out over 300 ms; at 600 ms it is made visible,
        // faded in over 10 ms, and all heads are cleared.
        mHandler.postDelayed(() -> {

                mAnimateView.animateIn(windowManagerContainer.getView(), AnimationType.FADE_OUT, 300);

                mHandler.postDelayed(() -> {

                    windowManagerContainer.getView().setVisibility(View.VISIBLE);
                    mAnimateView.showAndAnimateIn(windowManagerContainer.getView(),AnimationType.FADE_IN, 10);
                    removeAllChatHeads();

                }, 300);
            }, 300);
    }

    public String ReturnSectionCheck (){
        return SectionCheck;
    }

    /**
     * UploadBoolean starts true and the tap filter sets it back to true whenever it was false.
     */
    public Boolean getBooleanUploadVAR (){
        return UploadBoolean;
    }

    public void setBooleanUploadVAR (Boolean ValueChanger){
        UploadBoolean = ValueChanger;
    }

    /**
     * Order matters: the theme wrapper and window container must exist before the manager, and
     * HomeHead receives that manager, so it is built after it. The Handler binds to the thread
     * running onCreate, the main thread, so every delayed toggle runs there.
     */
    private void initVariables(){
        mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        mSharedPref = new PreferenceStore(this);
        mMultiHelperClass = new AppHelper(this);

        windowManagerContainer = new WindowManagerContainer(this);

        contextThemeWrapper = new ContextThemeWrapper(this, R.style.AppTheme);
        chatHeadManager = new ChatHeadManager<>(this, windowManagerContainer);

        mHandler = new Handler();
        mAnimateView = new RevealViewManager(this);
        MainCircularDrawable = new TintDrawable(this);

        mHomeHead = new HomeHead(getApplicationContext(),this, chatHeadManager);

        // A dark accent gets white badge text and a light accent gets black.
        // SimpleUiActivity.accentColor must be parseable by Color.parseColor.
        if (mMultiHelperClass.isDarkColor(Color.parseColor(SimpleUiActivity.accentColor))){
            TextColorAccordingAccent = "#ffffff";
        } else {
            TextColorAccordingAccent = "#000000";
        }

        // The text size is rounded to whole pixels, while the radius keeps its fractional pixel
        // value.
        NotificationTextSize = getResources().getDimensionPixelSize(R.dimen.BubbleHeadMessageTextSize);
        NotificationRadius = getResources().getDimension(R.dimen.BubbleHeadMessageRadius);
    }

    private void removeAllChatHeads(){
        this.chatHeadManager.clearAll(true);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Both receivers are registered not exported, so only broadcasts from within this app
        // reach them.
        RegisterReceivers();
        initVariables();
    }

    @Override
    public void onDestroy() {

        // Teardown mirrors setup: unregister both receivers, release and detach the window
        // container, then stop HomeHead's polling.
        unregisterReceiver(mBroadcastReceiver);
        unregisterReceiver(mMessageReceiver);
        windowManagerContainer.release();

        windowManagerContainer.detach(this);
        mHomeHead.stopPolling();

        super.onDestroy();
    }

    public Handler mHandler;
    public String TextColorAccordingAccent = "";

    private void RegisterReceivers(){

        mMessageReceiver = new MessageReceiver();
        IntentFilter messageFilter = new IntentFilter();
        messageFilter.addAction("MiniSocialBubbleNotification");
        ContextCompat.registerReceiver(this, mMessageReceiver, messageFilter, ContextCompat.RECEIVER_NOT_EXPORTED);

        mBroadcastReceiver = new ClickReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
        intentFilter.addAction("onClickListenerIntent");
        ContextCompat.registerReceiver(this, mBroadcastReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    public class MessageReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            if ("MiniSocialBubbleNotification".equals(intent.getAction())) {
                AddHomeHead();
            }
        }
    }

    public class ClickReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            if ("onClickListenerIntent".equals(intent.getAction())) {
                // Same 500 ms delay as the repeat path in AddHomeHead, so taps and repeat
                // broadcasts toggle alike.
                mHandler.postDelayed(DirectMessageHeadService.this::toggleArrangement, 500);
            }
        }
    }

    /**
     * Guards against stacking a duplicate filter and listener on repeated start commands; the
     * reset to minimized above still happens on every start.
     */
    private boolean listenersAdded = false;

    private void initListeners() {
        this.chatHeadManager.setState(MinimizedState.class, null);
        if (listenersAdded) {
            return;
        }
        listenersAdded = true;
        this.chatHeadManager.addFilter(new ChatHeadEvents.OnTapListener<String>() {
            @Override
            public boolean onTap(String key, ChatHead chatHead) {

                // A tap sets the upload flag back to true; the filter always returns false.
                if (!getBooleanUploadVAR()) {
                    setBooleanUploadVAR(true);
                }
                return false;
            }
        });
        this.chatHeadManager.addListener(new ChatHeadListener() {

            @Override
            public void onHeadAdded(ChatHead head) {
            }

            @Override
            public void onHeadRemoved(Object key, boolean removeView) {
                // With one head left while expanded, the overlay is torn down with animation; with
                // no heads left, foreground is dropped and the service stops itself.
                if (DirectMessageHeadService.this.chatHeadManager.getHeads().size() == 1 && DirectMessageHeadService.this.chatHeadManager.getCurrentState() instanceof ExpandedState) {
                    RemoveBubbleHead();
                } else  if (DirectMessageHeadService.this.chatHeadManager.getHeads().size() == 0){
                    stopForeground(true);
                    stopService(new Intent(DirectMessageHeadService.this, DirectMessageHeadService.class));
                }
            }

            @Override
            public void onStateChanged(ChatHeadState prevState, ChatHeadState newState) {

                if(newState instanceof ExpandedState) {
                    isBubbleHeadResized = true;
                    // Clears the badge on expand only when HomeHead's currentUrl equals the inbox
                    // address given here and a message arrival is pending; currentUrl must be
                    // non-null for this check.
                    if (mHomeHead.currentUrl.equals("https://www.instagram.com/direct/inbox/") && mHomeHead.pendingArrival){
                        OrganizeBubbleChatHead(false, "0");
                    }
                } else if(newState instanceof MinimizedState) {
                    isBubbleHeadResized = false;
                }
            }
            @Override
            public void onHeadMoved(Object key) {
            }

            @Override
            public void onHeadDetached(ChatHead head) {
            }
        });
    }

    /**
     * The notification's tap sends "onClickListenerIntent", which ClickReceiver turns into a
     * toggle. On Android O and later the channel has no importance, sound or badge and is created
     * only if absent; older versions get no defaults, no sound and low priority instead.
     */
    private void StartServiceAgain(){

        PendingIntent toggleMiniPlayerIntent = PendingIntent.getBroadcast(this, 0, new Intent("onClickListenerIntent"), 0);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "DirectMessageFloatingHead_ID");
        builder.setContentTitle(getString(R.string.app_name));
        builder.setContentText(getString(R.string.BubbleHeadEnabledNotification_MiniMode));
        builder.setContentIntent(toggleMiniPlayerIntent);

        builder.setColor(Color.parseColor("#ffd9405d"));
        builder.setSmallIcon(R.drawable.ic_instagram_took_from_play_store);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("DirectMessageFloatingHead_ID", "DirectMessageFloatingHead", NotificationManager.IMPORTANCE_NONE);
            channel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);

            channel.setSound(null, null);
            channel.setShowBadge(false);

            if (mNotificationManager.getNotificationChannel("DirectMessageFloatingHead_ID") == null) {
                mNotificationManager.createNotificationChannel(channel);
            }
        }else {
            builder.setDefaults(0)
                    .setSound(null)
                    .setPriority(Notification.PRIORITY_LOW);
        }

        // The notification id is the current time modulo 11000, plus one, so it falls in 1..11000
        // (startForeground rejects 0). On a repeat start it may or may not match the id already in
        // the foreground.
        startForeground((int) (System.currentTimeMillis() % 11000) + 1, builder.build());
    }

    /**
     * Forces the minimized state whatever the current state, unlike toggleArrangement.
     */
    public void minimize() {
        this.chatHeadManager.setState(MinimizedState.class, null);
    }

    /**
     * Any state other than minimized, expanded included, switches to minimized.
     */
    public void toggleArrangement(){
        if (this.chatHeadManager.getCurrentState() instanceof MinimizedState) {
            this.chatHeadManager.setState(ExpandedState.class, null);
        } else {
            this.chatHeadManager.setState(MinimizedState.class, null);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent, as on a system restart, skips all setup. Foreground comes first, the
        // adapter must be set before AddHomeHead creates the head's view, and listeners are added
        // after it, so the first head's addition is not observed.
        if (intent != null) {
            StartServiceAgain();
            initChatManager();
            AddHomeHead();
            initListeners();
        }
        // The base Service default, which is START_STICKY for current targets, lets the system
        // restart the service with a null intent.
        return super.onStartCommand(intent, flags, startId);
    }

}
