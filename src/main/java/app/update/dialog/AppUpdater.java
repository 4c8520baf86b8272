/*
 * Checks Google Play for a newer app version through the Play Core AppUpdateManager and runs one
 * of three update modes, picked by a prefix stored under SimpleUiActivity.updatedCheckKey, which
 * defaults to the fullscreen mode. startUpdateCheck may show a loading dialog and then requests
 * update info. Each mode then starts the Play update flow, reports no connection or no update in a
 * message dialog, or handles a finished download, and it registers its own install-state listener.
 * One dialog field is shared: the loading dialog is replaced by message dialogs and is closed by
 * the callbacks and listeners. The context must be an Activity, because flows, dialogs and the
 * snackbar all cast it.
 */
package app.update.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.IntentSender;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.DaldaNex.V.X.your_Instagram.MainCore.MainPackage.Activities.SimpleUiActivity;
import com.airbnb.lottie.LottieAnimationView;
import com.daimajia.androidanimations.library.Techniques;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.DaldaNex.V.X.your_Instagram.R;

import app.helpers.AppHelper;
import app.helpers.PreferenceStore;

public class AppUpdater {

    /**
     * Request codes passed to startUpdateFlowForResult, one per mode, so the Activity's result
     * callback can tell which flow returned. Only the high fullscreen code is public.
     */
    private static int requestCodeNormal = 530;
    private static int requestCodeFullscreen = 540;
    public static int requestCodeHighFullscreen = 550;
    /**
     * Last mode started: 0 before any check, 1 normal, 2 fullscreen, 3 high fullscreen. Only
     * resumePendingUpdate reads it, and it treats 3 apart from the others.
     */
    private int updateType = 0;
    private Context context;
    private AppHelper uiHelper;

    private PreferenceStore prefStore;

    /**
     * Single slot shared by the loading dialog and the message dialogs. Each new dialog overwrites
     * it, and the update callbacks dismiss whatever it holds at that moment.
     */
    private AlertDialog dialog;
    private AlertDialog.Builder dialogBuilder;

    /**
     * Created with the no-argument constructor, so it posts to the Looper of the thread that
     * builds this object, and that thread therefore needs one.
     */
    private Handler handler;
    private AppUpdateManager appUpdateManager;
    private Snackbar snackbar;

    /**
     * initialized becomes true on the first startUpdateCheck and gates resumePendingUpdate.
     * showUpdateUi keeps the showUi flag of the latest check.
     */
    private boolean initialized;
    private boolean showUpdateUi;
    /**
     * Once normalUpdate registers it, it closes any open dialog on each install state change. When
     * the download has finished, it offers a restart through the snackbar instead of installing at
     * once.
     */
    InstallStateUpdatedListener normalUpdateListener = state -> {
        if (dialog!=null && dialog.isShowing()) {
            dialog.dismiss();
        }
        if (state.installStatus() == InstallStatus.DOWNLOADED) {
            showSnackbar();
        }

    };

    /**
     * In fullscreen mode a finished download is installed without asking, 500 ms later on the
     * handler.
     */
    InstallStateUpdatedListener fullscreenUpdateListener = state -> {
        if (dialog!=null && dialog.isShowing()) {
            dialog.dismiss();
        }

        if (state.installStatus() == InstallStatus.DOWNLOADED) {
            handler.postDelayed(() -> appUpdateManager.completeUpdate(), 500);
        }

    };

    /**
     * Behaves like the fullscreen listener but is a separate object, so it can be registered and
     * unregistered on its own.
     */
    InstallStateUpdatedListener highFullscreenUpdateListener = state -> {
        if (dialog!=null && dialog.isShowing()) {
            dialog.dismiss();
        }

        if (state.installStatus() == InstallStatus.DOWNLOADED) {
            handler.postDelayed(() -> appUpdateManager.completeUpdate(), 500);
        }

    };

    public AppUpdater(Context context) {
        this.updateType = 0;
        this.initialized = false;
        this.showUpdateUi = false;

        this.context = context;
        this.uiHelper =  new AppHelper(context);
        this.prefStore = new PreferenceStore(context);

        handler = new Handler();

        appUpdateManager = AppUpdateManagerFactory.create(context);

        // When nothing is stored under the check key yet, the fullscreen prefix is written, so
        // startUpdateCheck always finds a mode on a first run.
        if (prefStore.getString2(SimpleUiActivity.updatedCheckKey).equals("")) {
            prefStore.putString(SimpleUiActivity.updatedCheckKey, "FULLSCREEN_UPDATED");
        }
    }

    /**
     * Does nothing until startUpdateCheck has run once. In high fullscreen mode a finished
     * download is installed at once and an availability code of 3 restarts the flow. In other
     * modes a finished download only brings the snackbar back when the latest check ran without
     * UI.
     */
    public void resumePendingUpdate() {
        if (initialized) {
            appUpdateManager.getAppUpdateInfo().addOnSuccessListener(info -> {
                if (dialog!=null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                if (updateType == 3){
                    if (info.installStatus() == InstallStatus.DOWNLOADED) {
                        appUpdateManager.completeUpdate();
                    } else if (info.updateAvailability() == 3) {
                        try {
                            // A SendIntentException is caught and ignored, so the flow simply does
                            // not start.
                            appUpdateManager.startUpdateFlowForResult(info, 1, (Activity) context, requestCodeHighFullscreen);
                        } catch (IntentSender.SendIntentException e) {
                        }
                    }
                } else {
                    if (info.installStatus() == InstallStatus.DOWNLOADED) {
                        if (!showUpdateUi) {
                            showSnackbar();
                        }
                    }
                }
            });
        }
    }

    /** A failed info request ends the check as an unknown availability does. */
    private void onCheckFailed(boolean showDialog) {
        // Only the UI path reports the failure. It closes the loading dialog held in dialog, which
        // must therefore exist whenever showDialog is true, and then shows the no-connection
        // message.
        if (showDialog) {
            dialog.dismiss();
            showMessageDialog(context.getString(R.string.update_check_error_no_connection));
        }
    }

    /**
     * Builds a one-button dialog whose theme follows SimpleUiActivity.mainColor and stores it in
     * dialog, replacing the reference to the loading dialog.
     */
    private void showMessageDialog(String message) {

        // A fully white primary colour always gets the light theme, before the brightness test.
        // Otherwise a dark primary follows the AMOLED setting and a light primary always gets the
        // dark AMOLED theme.
        if (SimpleUiActivity.mainColor.startsWith("#ffffffff")){
            dialogBuilder = new AlertDialog.Builder(context, R.style.AlertDialogTheme);
        } else
        if (uiHelper.isDarkColor(Color.parseColor(SimpleUiActivity.mainColor))) {
            if (prefStore.getString2("AmoledKey").equals("true")) {
                dialogBuilder = new AlertDialog.Builder(context, R.style.AlertDialogThemeDarkAmoled);
            } else {
                dialogBuilder = new AlertDialog.Builder(context, R.style.AlertDialogTheme);
            }
        } else {
            dialogBuilder = new AlertDialog.Builder(context, R.style.AlertDialogThemeDarkAmoled);
        }
        // The OK button has an empty handler, so tapping it, tapping outside or pressing Back just
        // closes the dialog.
        dialogBuilder.setTitle(context.getString(R.string.app_name)).setMessage(message).setCancelable(true).setPositiveButton(context.getString(R.string.ok), (dialog, which) -> {});
        dialog = dialogBuilder.create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        
        // The cast means any Context that is not an Activity fails with a ClassCastException. A
        // finishing Activity gets no dialog.
        if (!((Activity) context).isFinishing()) {
            dialog.show();
            
            // getButton returns the button only once show() has built the dialog, so the colour is
            // applied here: the accent colour under AMOLED, otherwise the main colour.
            if (prefStore.getString2("AmoledKey").equals("true")) {
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.parseColor(SimpleUiActivity.accentColor));
            } else {
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.parseColor(SimpleUiActivity.mainColor));
            }
        }
    }

    /**
     * Branch order matters. A flow using update type 1 starts first whenever the update is
     * available, the install is pending, or it is downloading with type 1 allowed, so those cases
     * never reach the messages below.
     */
    private void fullscreenUpdate(boolean showDialog) {
        updateType = 2;
        appUpdateManager.getAppUpdateInfo().addOnSuccessListener(info -> {
            // Start the flow when an update is available, pending or already downloading
            if (info.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE || info.installStatus() == InstallStatus.PENDING || (info.installStatus() == InstallStatus.DOWNLOADING && info.isUpdateTypeAllowed(1))) {
                try {
                    appUpdateManager.startUpdateFlowForResult(info, 1, (Activity) context, requestCodeFullscreen);
                } catch (IntentSender.SendIntentException e) {
                }
            } else if (info.updateAvailability() == UpdateAvailability.UNKNOWN) {
                if (showDialog) {
                    dialog.dismiss();
                    showMessageDialog(context.getString(R.string.update_check_error_no_connection));
                }
            } else if (info.updateAvailability() == UpdateAvailability.UPDATE_NOT_AVAILABLE) {
                if (showDialog) {
                    dialog.dismiss();
                    showMessageDialog(context.getString(R.string.update_not_available));
                }
            } else if (info.installStatus() == InstallStatus.DOWNLOADED) {
                if (showDialog) {
                    dialog.dismiss();
                }
                showSnackbar();
            } else if (showDialog) {
                dialog.dismiss();
            }
        }).addOnFailureListener(e -> onCheckFailed(showDialog));
        // Registered right after the asynchronous request is issued and before its callback runs,
        // so install progress from the flow reaches the listener. Every call registers it again.
        appUpdateManager.registerListener(fullscreenUpdateListener);
    }

    /**
     * Same checks as fullscreenUpdate, with its own request code and listener. The difference is
     * that a finished download is installed at once through completeUpdate.
     */
    public void highFullscreenUpdate(boolean showDialog) {
        updateType = 3;
        appUpdateManager.getAppUpdateInfo().addOnSuccessListener(info -> {
            // Start the flow when an update is available, pending or already downloading
            if (info.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE || info.installStatus() == InstallStatus.PENDING || (info.installStatus() == InstallStatus.DOWNLOADING && info.isUpdateTypeAllowed(1))) {
                try {
                    appUpdateManager.startUpdateFlowForResult(info, 1, (Activity) context, requestCodeHighFullscreen);
                } catch (IntentSender.SendIntentException e) {
                }
            } else if (info.updateAvailability() == UpdateAvailability.UNKNOWN) {
                if (showDialog) {
                    dialog.dismiss();
                    showMessageDialog(context.getString(R.string.update_check_error_no_connection));
                }
            } else if (info.updateAvailability() == UpdateAvailability.UPDATE_NOT_AVAILABLE) {
                if (showDialog) {
                    dialog.dismiss();
                    showMessageDialog(context.getString(R.string.update_not_available));
                }
            } else if (info.installStatus() == InstallStatus.DOWNLOADED) {
                if (showDialog) {
                    dialog.dismiss();
                }
                appUpdateManager.completeUpdate();
            } else if (showDialog) {
                dialog.dismiss();
            }
        }).addOnFailureListener(e -> onCheckFailed(showDialog));
        appUpdateManager.registerListener(highFullscreenUpdateListener);
    }

    /**
     * Same branches as fullscreenUpdate, but with update type 0 and requestCodeNormal. A finished
     * download shows the snackbar.
     */
    private void normalUpdate(boolean showDialog) {
        updateType = 1;
        appUpdateManager.getAppUpdateInfo().addOnSuccessListener(info -> {
            // Start the flow when an update is available, pending or already downloading
            if (info.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE || info.installStatus() == InstallStatus.PENDING || (info.installStatus() == InstallStatus.DOWNLOADING && info.isUpdateTypeAllowed(0))) {
                try {
                    appUpdateManager.startUpdateFlowForResult(info, 0, (Activity) context, requestCodeNormal);
                } catch (IntentSender.SendIntentException e) {
                }
            } else if (info.updateAvailability() == UpdateAvailability.UNKNOWN) {
                if (showDialog) {
                    dialog.dismiss();
                    showMessageDialog(context.getString(R.string.update_check_error_no_connection));
                }
            } else if (info.updateAvailability() == UpdateAvailability.UPDATE_NOT_AVAILABLE) {
                if (showDialog) {
                    dialog.dismiss();
                    showMessageDialog(context.getString(R.string.update_not_available));
                }
            } else if (info.installStatus() == InstallStatus.DOWNLOADED) {
                if (showDialog) {
                    dialog.dismiss();
                }
                showSnackbar();
            } else if (showDialog) {
                dialog.dismiss();
            }
        }).addOnFailureListener(e -> onCheckFailed(showDialog));
        appUpdateManager.registerListener(normalUpdateListener);
    }

    /**
     * Inflates the loading layout and starts the Lottie loader, tinted with the accent colour
     * under AMOLED or the main colour otherwise. It then sets text and background colours and
     * stores the dialog so the update callbacks can dismiss it.
     */
    private void showLoadingDialog(String message) {
        LayoutInflater inflater = LayoutInflater.from(context);

        String loaderColor = prefStore.getString2("AmoledKey").equals("true") ? SimpleUiActivity.accentColor : SimpleUiActivity.mainColor;

        View dialogView = inflater.inflate(R.layout.loading_dialog, null);
        FrameLayout container = dialogView.findViewById(R.id.frame_layout_container);

        TextView content = dialogView.findViewById(R.id.txt_dia_message);

        LottieAnimationView loadingAnimation = dialogView.findViewById(R.id.loading_animation);

        // Width and height come from the same dimension resource, so the animation is square and
        // centred.
        uiHelper.setLayoutParamsWithGravity(loadingAnimation, true,(int)context.getResources().getDimension(R.dimen.loading_lottie_animation_size), (int)context.getResources().getDimension(R.dimen.loading_lottie_animation_size), Gravity.CENTER);
        uiHelper.loadLottieAnimation(loadingAnimation, true, "", R.raw.loader_anim, R.drawable.ic_app_logo, true, loaderColor, true,  true, Techniques.FadeIn, true, (int)context.getResources().getDimension(R.dimen.loading_lottie_animation_size), 250);

        loadingAnimation.setSpeed(1.3f);

        // Under AMOLED the colours are fixed: white text on the accent colour, whatever the main
        // colour is.
        if (prefStore.getString2("AmoledKey").equals("true")) {
            dialogBuilder = new AlertDialog.Builder(context, R.style.ThemeOverlay_App_MaterialAlertDialogDarkAmoled);
            content.setTextColor(Color.WHITE);
            container.setBackgroundColor(Color.parseColor(SimpleUiActivity.accentColor));
        } else {
            // A dark primary background is paired with white text and a light one with black text.
            // The dialog themes are chosen the same way.
            if (uiHelper.isDarkColor(Color.parseColor(SimpleUiActivity.mainColor))) {
                dialogBuilder = new AlertDialog.Builder(context, R.style.AlertDialogTheme);
                content.setTextColor(Color.WHITE);
            } else {
                dialogBuilder = new AlertDialog.Builder(context, R.style.AlertDialogThemeDarkAmoled);
                content.setTextColor(Color.BLACK);
            }
            container.setBackgroundColor(Color.parseColor(SimpleUiActivity.mainColor));
        }

        content.setText(message);

        dialogBuilder.setView(dialogView).create();
        dialog = dialogBuilder.create();

        // The dialog is stored in either case but shown only while the Activity is not finishing.
        if (!((Activity) context).isFinishing()) {
            dialog.show();
        }
    }

    /**
     * The snackbar is indefinite and sits on the Activity's content view, so it stays until the
     * user acts. Its action installs the downloaded update after a 500 ms delay.
     */
    private void showSnackbar() {
       snackbar = Snackbar.make(((Activity) context).getWindow().getDecorView().findViewById(android.R.id.content), context.getString(R.string.update_downloaded), Snackbar.LENGTH_INDEFINITE).setAction(context.getString(R.string.action_refresh), view -> handler.postDelayed(() -> appUpdateManager.completeUpdate(), 500));

        View snackbarView = snackbar.getView();
        // The Snackbar's text view carries the id snackbar_text.
        TextView textView = snackbarView.findViewById(R.id.snackbar_text);

        // Colours swap between the two settings. Under AMOLED, textColor text sits on a mainColor
        // background with an accent action. Otherwise, mainColor text sits on a textColor
        // background with a mainColor action.
        if (prefStore.getString2("AmoledKey").equals("true")) {
            snackbar.setActionTextColor(Color.parseColor(SimpleUiActivity.accentColor));
            snackbarView.setBackgroundColor(Color.parseColor(SimpleUiActivity.mainColor));
            textView.setTextColor(Color.parseColor(SimpleUiActivity.textColor));
        } else {
            snackbar.setActionTextColor(Color.parseColor(SimpleUiActivity.mainColor));
            snackbarView.setBackgroundColor(Color.parseColor(SimpleUiActivity.textColor));
            textView.setTextColor(Color.parseColor(SimpleUiActivity.mainColor));
        }

        snackbar.show();
    }

    /**
     * Marks the updater initialized, records showUi for resumePendingUpdate and starts the mode
     * named by the stored prefix.
     */
    public void startUpdateCheck(boolean showUi) {

        this.showUpdateUi = showUi;

        if (!initialized){
            initialized = true;
        }
        
        // Below API level 21 no in-app check runs. When UI is requested, the store page given by
        // update_check_play_store is opened instead.
        if (Build.VERSION.SDK_INT >= 21) {
            if (showUi) {
                showLoadingDialog(context.getString(R.string.checking_for_updates_general));
            }
            // HIGH_FULLSCREEN_UPDATED does not start with FULLSCREEN_UPDATED, so each stored value
            // matches at most one branch. A value matching none starts no check.
            if (prefStore.getString2(SimpleUiActivity.updatedCheckKey).startsWith("NORMAL_UPDATED")) {
                if (showUi) {
                    // With UI, the check waits 500 ms behind the loading dialog and passes true,
                    // so its results replace that dialog. Without UI, it runs at once and shows no
                    // message dialogs.
                    handler.postDelayed(() -> normalUpdate(true), 500);
                } else {
                    normalUpdate(false);
                }
            } else if (prefStore.getString2(SimpleUiActivity.updatedCheckKey).startsWith("FULLSCREEN_UPDATED")) {
                if (showUi) {
                    handler.postDelayed(() -> fullscreenUpdate(true), 500);
                } else {
                    fullscreenUpdate(false);
                }
            } else if (prefStore.getString2(SimpleUiActivity.updatedCheckKey).startsWith("HIGH_FULLSCREEN_UPDATED")) {
                if (showUi) {
                    handler.postDelayed(() -> highFullscreenUpdate(true), 500);
                } else {
                    highFullscreenUpdate(false);
                }
            }
        } else if (showUi) {
            uiHelper.openPlayStore(context.getString(R.string.update_check_play_store));
        }
    }

    /**
     * Each unregister method removes only its own listener, so it must match the mode that
     * registered it.
     */
    public void unregisterFullscreenListener() {
        if (appUpdateManager!=null && fullscreenUpdateListener!=null) {
            appUpdateManager.unregisterListener(fullscreenUpdateListener);
        }

    }

    public void unregisterHighFullscreenListener() {
        if (appUpdateManager!=null && highFullscreenUpdateListener!=null) {
            appUpdateManager.unregisterListener(highFullscreenUpdateListener);
        }

    }

    public void unregisterNormalListener() {
        if (appUpdateManager!=null && normalUpdateListener!=null) {
            appUpdateManager.unregisterListener(normalUpdateListener);
        }

    }
    
    /**
     * Does nothing when no dialog has been created or the current one is already hidden.
     */
    public void dismissDialog() {
        if ((dialog!=null) && (dialog.isShowing())) {
            dialog.dismiss();
        }
    }
}
