/*
 * Holds the billing processor, preferences, handler and subscription ids shared with
 * BillingEventListener, shows themed notice dialogs, and starts license and billing setup.
 * checkLicense runs a PiracyChecker scan that sets the static SimpleUiActivity.pirateDetected
 * flag. It then creates and initializes the processor on an RxJava io thread, with a
 * BillingEventListener bound to this manager. That listener later reconciles premium state and
 * calls showDialog, which posts to the handler and can relaunch the app at ActivityHandler. The
 * context is cast to Activity, so it must be one.
 */
package app.ads;

import com.DaldaNex.V.X.your_Instagram.R;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.DaldaNex.V.X.your_Instagram.MainCore.MainPackage.Activities.ActivityHandler;
import com.DaldaNex.V.X.your_Instagram.MainCore.MainPackage.Activities.SimpleUiActivity;
import com.github.javiersantos.piracychecker.PiracyChecker;
import com.github.javiersantos.piracychecker.callbacks.PiracyCheckerCallback;
import com.github.javiersantos.piracychecker.enums.PiracyCheckerError;
import com.github.javiersantos.piracychecker.enums.PirateApp;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import app.helpers.Base64XorDecoder;
import app.helpers.AppHelper;
import app.helpers.PreferenceStore;
import core.billing.iab.client.processor.BillingManager;

import io.reactivex.Observable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

public class PremiumBillingManager {

    /**
     * Null until the background task in checkLicense assigns it on an io thread; listener
     * callbacks read it from other threads.
     */
    public BillingManager billingProcessor;
    public Context context;
    public PreferenceStore prefs;
    public String monthSubscriptionId;
    public String yearSubscriptionId;
    public AppHelper ui;
    public AlertDialog currentDialog;
    public AlertDialog.Builder dialogBuilder;
    /**
     * Created with the no-argument constructor, so it is bound to the looper of the thread that
     * builds this manager; every dialog and relaunch is posted through it.
     */
    public Handler handler;

    public PremiumBillingManager(Context context) {
        this.context = context;
        this.prefs = new PreferenceStore(context);
        // BillingEventListener queries subscription details by these ids, checking the month id
        // before the year id.
        this.monthSubscriptionId = "month_subscription_id";
        this.yearSubscriptionId = "year_subscription_id";
        this.ui = new AppHelper(context);
        this.handler = new Handler();
    }

    // When isLicenseCheck is set, OK relaunches ActivityHandler in a fresh task
    public final void showDialog(String message, boolean isLicenseCheck) {
        // Posting keeps dialog work on the handler's thread even when called from billing
        // callbacks. A dialog still showing is dismissed first, so a new notice replaces the
        // previous one.
        handler.post(() -> {
            if (currentDialog != null && currentDialog.isShowing()) {
                currentDialog.dismiss();
            }

            Drawable img;
            // With the AMOLED setting, the dialog uses myDialog2 and an accent-tinted icon.
            // Otherwise a dark main color picks myDialog4 and a light one myDialog3, and the icon
            // is tinted with the main color.
            if (prefs.getString2("AmoledKey").equals("true")) {
                dialogBuilder = new AlertDialog.Builder(context, R.style.myDialog2);
                img = ui.getTintedVector(R.drawable.ic_00cf, SimpleUiActivity.accentColor);
            } else {
                if (ui.isDarkColor(Color.parseColor(SimpleUiActivity.mainColor))) {
                    dialogBuilder = new AlertDialog.Builder(context, R.style.myDialog4);
                } else {
                    dialogBuilder = new AlertDialog.Builder(context, R.style.myDialog3);
                }
                img = ui.getTintedVector(R.drawable.ic_00cf, SimpleUiActivity.mainColor);
            }

            dialogBuilder.setTitle(context.getString(R.string.MiniWizard))
                    .setMessage(message)
                    .setIcon(img)
                    .setCancelable(true)
                    .setPositiveButton(context.getString(R.string.ok), (dialog, which) -> {
                        currentDialog.dismiss();
                        if (isLicenseCheck) {
                            handler.postDelayed(() -> {
                                Intent i = new Intent(context, ActivityHandler.class);
                                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(i);
                                ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                                ((Activity) context).finish();
                            }, 500);
                        }
                    });

            currentDialog = dialogBuilder.create();
            currentDialog.setCanceledOnTouchOutside(false);
            // These calls on the built dialog override the builder's setCancelable(true), so the
            // back key and outside taps do not close it.
            currentDialog.setCancelable(false);

            // A finishing activity gets no dialog. The button color is set after show(), because
            // AlertDialog creates its buttons only then.
            if (!((Activity) context).isFinishing()) {
                currentDialog.show();
                if (prefs.getString2("AmoledKey").equals("true")) {
                    currentDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.parseColor(SimpleUiActivity.accentColor));
                } else {
                    currentDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.parseColor(SimpleUiActivity.mainColor));
                }
            }
        });
    }

    public void checkLicense() {
        PiracyChecker checker = new PiracyChecker(context);
        checker.enableUnauthorizedAppsCheck();
        // The callback only records the verdict in the static SimpleUiActivity.pirateDetected
        // flag; nothing is blocked here.
        checker.callback(new PiracyCheckerCallback() {
            @Override
            public void dontAllow(@NonNull PiracyCheckerError error, @Nullable PirateApp app) {
                String message = "PiracyCheckerCallback doNotAllow() piracyCheckerError - " + error.toString() + " pirateApp - " + app;
                SimpleUiActivity.pirateDetected = true;
            }

            @Override
            public void allow() {
                SimpleUiActivity.pirateDetected = false;
            }
        });
        checker.onError(piracyCheckerError -> {
            String message = "piracyCheckerError - " + piracyCheckerError.toString();
        });
        checker.start();

        // The processor is created with a string that Base64XorDecoder decodes from the embedded
        // text using the EmailContact resource string, and is then initialized. Any exception
        // reaches onError and is recorded to Crashlytics.
        Observable.create(emitter -> {
            try {
                billingProcessor = BillingManager.create(context, Base64XorDecoder.decodeXorBase64("KiYlJi8DLyknFQgQBRspIFQWWS5vMiorJi4jJyc4ViYoOyojLhcLJCwwLC1eWiMhFhkEMikPIy9d    AShUNCUGCxgiJQhpJispFA4hTzUlOS8mISwkICALBF4oBDp+EBwXPTwIA1ILQSZcJAEsAigvI0II    CwIFBx8BFzpYNysFWgg0JxYRHBUKVitTBwdpFSwaDgs9DSkCChMKREhXKxh1UEYbECNCIkQJJB4U    LlEGI1AvKDIGCzgMMSBYB1tIEV88JDsrBzUYJQ0mBQs7BwUZMjQYLgIFECsgNjc7UhwaLREPKhtU    KDkWVi8WGCFBE1oFJBYdNlU8F1QVOywWFwYEM1w5EAtrMQYEMy4fMRE9WFZcRwkTNSYsPiE1KAht    UwUMHSUUKU0YVl8jJicCXAArLVkRL1pXGV5CVQMjEQcEDyJVBFI5GREuXwY4LCN9EwReIAEFUDAR    Vy8UFwQOWBc1X0YIWgFbVDcoPkQ1MA08Fy0mIho1GR1wD1hWBQhdVBYKKhglICc4LyU=", context.getString(R.string.EmailContact)), new BillingEventListener(this));
                billingProcessor.initialize();
                emitter.onComplete();
            } catch (Exception e) {
                emitter.onError(e);
            }
        }).subscribeOn(Schedulers.io())
                .subscribe(new DisposableObserver<Object>() {
                    @Override
                    public void onComplete() {
                    }
                    @Override
                    public void onNext(Object maybe) {
                    }
                    @Override
                    public void onError(Throwable e) {
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                });
    }

    /**
     * Returns null until the background task in checkLicense has assigned the processor.
     */
    public BillingManager getBillingProcessor() {
        return billingProcessor;
    }
}
