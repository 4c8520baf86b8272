/*
 * Downloads one media URL into the shared DCIM folder named after the app, showing a progress
 * dialog and a notification, and afterwards opens, shares or re-posts the file. enqueueDownload
 * and downloadOrReupload first derive fileName, notificationId and mimeType from the URL and set
 * the after-download flag. If the file already exists the action runs at once; otherwise
 * startDownload streams the body on an RxJava io thread. Each chunk emits a shared ProgressState
 * that the observer turns into dialog text and notification updates, and the end of the stream
 * leads to onDownloadComplete or onDownloadError, which post their UI work to the main-thread
 * handler. All state lives in public fields of one instance, so a new startDownload overwrites the
 * call, task and file of the previous one.
 */
package app.download;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.core.graphics.BlendModeColorFilterCompat;
import androidx.core.graphics.BlendModeCompat;

import com.DaldaNex.V.X.your_Instagram.MainCore.MainPackage.Activities.SimpleUiActivity;
import com.DaldaNex.V.X.your_Instagram.MainCore.MiniExternal.InstagramUrlHandler;
import com.DaldaNex.V.X.your_Instagram.R;
import com.DaldaNex.V.X.your_Instagram.Utility.Tools.Permissions.PermissionController;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import app.ads.AdManager;
import app.helpers.ActivityLauncher;
import app.helpers.AppHelper;
import app.helpers.PreferenceStore;
import app.share.ShareManager;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import static android.graphics.Color.parseColor;

/**
 * The context must be an AppCompatActivity, since the constructor casts it, and the dialog methods
 * cast it to Activity to check isFinishing before showing or dismissing anything.
 */
public class MediaDownloader {

    /**
     * Implemented by the hosting screen when it is a SimpleUiActivity; onDismissed(true) is sent
     * whenever the completed or error dialog closes.
     */
    public interface DismissCallback {
        void onDismissed(boolean dismissed);
    }

    /**
     * Streams of the current transfer, opened and closed on the io thread inside startDownload;
     * output is a MediaStore stream on Android 10 and later and a FileOutputStream in the DCIM
     * folder before that.
     */
    public InputStream input;
    public OutputStream output;
    /**
     * The observer of the running download; disposing it ends the read loop, because the loop
     * tests isDisposed before every read.
     */
    public Disposable task;
    /**
     * Built with the no-argument constructor, so it posts to the Looper of the thread that created
     * this object; the observer callbacks arrive on the io thread and reach the UI only through
     * this handler.
     */
    public final Handler handler = new Handler();

    public final OkHttpClient client;
    public Call call;
    public Request request;
    public Response response;
    /**
     * After-download actions checked in this order by onDownloadComplete: share wins over
     * reupload, and each flag is reset when it fires.
     */
    public Boolean shareWhenDone = false;
    public Boolean reuploadWhenDone = false;

    public final Context context;
    public final AppHelper uiHelper;
    public final ShareManager fileActions;
    public final ActivityLauncher navigator;
    public final NotificationManager notificationManager;

    public AlertDialog.Builder dialogBuilder;
    public AlertDialog dialog;
    public View dialogView;
    /**
     * Set only on Android 10 and later while a download runs; fileUri is the pending MediaStore
     * row, and values keeps its columns so the same object can clear IS_PENDING at completion.
     */
    public ContentResolver resolver;
    public ContentValues values;
    public Uri fileUri;
    /**
     * True from startDownload until onComplete; cancelIfBusy reads it to decide whether
     * cancelDownload runs.
     */
    public boolean busy = false;
    /**
     * Last whole-percent value, 0 to 100, stored by onNext; totalLength holds the body length in
     * bytes, which OkHttp reports as -1 when the server sends none.
     */
    public int progress;
    public long totalLength;
    // Set when the progress dialog is hidden; the download keeps running in the background.
    public boolean cancelled = false;
    public final String accentColor;
    public ProgressBar progressBar;
    public TextView progressText;
    public String mimeType;
    public String fileName;
    public DismissCallback listener;
    /**
     * Derived from the file name by parseNotificationId; the progress, completion and error
     * notifications for one file share it, so each replaces the last.
     */
    public int notificationId = 0;
    /**
     * Percent last pushed to the dialog and notification; starting at -1 makes the first onNext,
     * when progress is still 0, differ and trigger an update.
     */
    public int currentStatus = -1;

    /**
     * One object is reused for every emission; the observer reads its text later from a posted
     * runnable, so the dialog can show a newer value than the one that was emitted.
     */
    public ProgressState progressState;

    public PreferenceStore prefs;

    /**
     * Builds the helpers around the same context and fixes the button accent color once; a later
     * change of the AMOLED preference reaches accentColor only in a new instance.
     */
    public MediaDownloader(Context context) {

        this.client = new OkHttpClient();
        this.context = context;
        new AdManager(context);

        // Only a SimpleUiActivity host gets dismiss callbacks; for any other context listener
        // stays null and the dismiss listeners skip it.
        if (context instanceof SimpleUiActivity) {
            listener = (DismissCallback) context;
        }

        uiHelper = new AppHelper(context);
        fileActions = new ShareManager((AppCompatActivity) context);
        navigator = new ActivityLauncher(context);
        prefs = new PreferenceStore(context);

        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Accent follows the AMOLED preference: accentColor when it is "true", otherwise mainColor.
        if (prefs.getString2("AmoledKey").equals("true")) {
            accentColor = SimpleUiActivity.accentColor;
        } else {
            accentColor = SimpleUiActivity.mainColor;
        }
    }

    /**
     * Example: a URL ending in "clip.mp4?dl=1" gives the extension "mp4", since
     * getFileExtensionFromUrl drops the query, and so the type "video/mp4".
     */
    public String getMimeType(String url) {

        String type = null;

        // A URL with no extension that MimeTypeMap knows is taken for a JPEG image.
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        if (extension != null) {
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        }

        return type == null ? "image/jpeg" : type;
    }

    /**
     * Used by the Cancel button and cancelIfBusy. Cancelling the call makes the blocked read
     * throw, and because call.isCanceled is then true the io thread returns without onError or
     * onComplete, so this method does the cleanup itself.
     */
    public final void cancelDownload() {

        if (task != null && !task.isDisposed()) {
            call.cancel();
            task.dispose();
        }

        // A hidden dialog is already gone, so only a visible dialog on a live activity is
        // dismissed here.
        if (!cancelled) {
            if (!((Activity) context).isFinishing()) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        }

        // Removes the partial file: on Android 10 and later the MediaStore row in fileUri, before
        // that the file at the DCIM path.
        deleteFile(fileName);
        // The notification is cleared 250 ms later on the main handler, under the notificationId
        // current at that moment.
        handler.postDelayed(() -> {
            if (notificationManager != null) {
                notificationManager.cancel(notificationId);
            }
        }, 250);
    }

    /**
     * Path of the current fileName field inside DCIM/app name; openDownloadedFile,
     * shareDownloadedFile, scanMediaFile and the existence checks all go through it.
     */
    public final String getFilePath() {
        return resolveFilePath(fileName);
    }

    public final Intent createOpenIntent(String fileName) {

        File file = new File(resolveFilePath(fileName));

        String extension = MimeTypeMap.getFileExtensionFromUrl(file.getName());
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);

        type = type == null ? "*/*" : type;

        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Other apps get a content: uri from the app's FileProvider; a file: uri would be refused.
        intent.setDataAndType(FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file), type);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        return intent;
    }

    /**
     * The contains test is literal, but replaceAll reads "[%]" as a regex class, so when "[%]"
     * occurs every '%' in the URL is removed and the brackets stay. The last path segment is then
     * cut at its last '?', so "p/12_34_n.jpg?a=1" yields "12_34_n.jpg". A URL ending in '/' gives
     * the segment before it, since split drops trailing empty strings.
     */
    public final String extractFileName(String picUrl) {

        if (picUrl.contains("[%]")) {
            picUrl = picUrl.replaceAll("[%]", "");
        }

        String fileName = picUrl.split("/")[picUrl.split("/").length - 1];
        String name = fileName;
        if (name.contains("?")) {
            name = name.substring(0, name.lastIndexOf("?"));
        }
        return name;
    }

    /**
     * The two branches delete by different keys: Android 10 and later ignore fileName and use
     * fileUri, which startDownload resets to null, so nothing is deleted there before a MediaStore
     * row exists.
     */
    public final void deleteFile(String fileName) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (fileUri != null) {
                resolver.delete(fileUri, null, null);
            }
        } else {
            File someFile = new File(resolveFilePath(fileName));
            if (someFile.exists()) {
                if (someFile.delete()) {
                    String logFileDeleted = "File Deleted :" + resolveFilePath(fileName);
                } else {
                    String logFileDeleted = "File not Deleted :" + resolveFilePath(fileName);
                }
            }
        }
    }

    /**
     * Runs on the io thread from onComplete, so UI work is posted to the handler. On Android 10
     * and later clearing IS_PENDING makes the row visible to other apps; earlier versions ask the
     * media scanner to index the path instead.
     */
    public final void onDownloadComplete() {

        handler.post(() -> {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                if (fileUri != null) {
                    values.put(MediaStore.MediaColumns.IS_PENDING, false);
                    resolver.update(fileUri, values, null, null);
                    values.clear();
                }
            } else {
                scanMediaFile();
            }

            // cancelled means the progress dialog was hidden, so the result is a snackbar or the
            // follow-up action rather than a dialog.
            if (cancelled) {
                if (shareWhenDone) {
                    shareWhenDone = false;
                    shareDownloadedFile();
                } else if (reuploadWhenDone) {
                    reuploadWhenDone = false;
                    reuploadPost();
                } else {
                    uiHelper.showAccentSnackbar(context.getString(R.string.Text_DownloadComplete));
                }
            } else {
                // The progress dialog is still up: the bar animates from the last percent to 100,
                // and after 300 ms the dialog is dismissed and the follow-up action or the
                // completed dialog appears.
                if (progressBar != null) {
                    progressText.setText(progressState.getText());
                    ObjectAnimator.ofInt(progressBar, "progress", progress, 100).start();

                }
                handler.postDelayed(() -> {

                    if (!((Activity) context).isFinishing()) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        if (shareWhenDone) {
                            shareWhenDone = false;
                            shareDownloadedFile();
                        } else if (reuploadWhenDone) {
                            reuploadWhenDone = false;
                            reuploadPost();
                        } else {
                            showCompletedDialog();
                        }
                    }
                }, 300);
            }
        });

        // The completed notification is posted now and again after 1000 ms with the same id, so
        // the second replaces the first; tapping it opens the file through createOpenIntent.
        showNotification("NotificationDownloadCompleted", notificationId, fileName, 100);
        handler.postDelayed(() -> showNotification("NotificationDownloadCompleted", notificationId, fileName, 100), 1000);
    }

    /**
     * Runs before every dialog, so progressBar and progressText point to freshly inflated views
     * even for the completed and error dialogs, which never display them.
     */
    public final void prepareDialog() {

        inflateProgressView();

        // Dialog theme: AMOLED first, then light or dark depending on the brightness of mainColor.
        if (prefs.getString2("AmoledKey").equals("true")) {
            dialogBuilder = new AlertDialog.Builder(context, R.style.AmoledAlertDialog);
        } else if (uiHelper.isDarkColor(parseColor(SimpleUiActivity.mainColor))) {
            dialogBuilder = new AlertDialog.Builder(context, R.style.LightAlertDialog);
        } else {
            dialogBuilder = new AlertDialog.Builder(context, R.style.DarkAlertDialog);
        }
    }

    /**
     * Does nothing unless a download is in progress.
     */
    public void cancelIfBusy() {
        if (busy) {
            cancelDownload();
        }
    }

    /**
     * Buttons get null listeners here and real ones in setOnShowListener, which lets each button
     * decide when to dismiss; Open and Share dismiss first and then hand the file to ShareManager.
     * The message shows totalLength formatted by uiHelper.
     */
    public final void showCompletedDialog() {

        prepareDialog();

        Drawable drawable = styleDialogIcon(progressText, R.drawable.icon_done);
        dialogBuilder.setTitle(context.getString(R.string.Text_DownloadComplete))
                .setIcon(drawable)
                .setMessage(context.getString(R.string.Text_DownloadedTo) + "\n\n" +
                        context.getString(R.string.Text_Size) + " • " +
                        uiHelper.formatFileSize(totalLength, true))
                .setPositiveButton(context.getString(R.string.button_ok), null)
                .setNegativeButton(context.getString(R.string.Text_Open), null)
                .setNeutralButton(context.getString(R.string.Text_Share), null)
                .create();

        dialog = dialogBuilder.create();

        // On a finishing activity no dialog is shown, so no dismiss callback reaches the host
        // either.
        if (!((Activity) context).isFinishing()) {
            dialog.setOnShowListener(dialogInterface -> {

                Button btnOk = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                Button btnNormal = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                Button btnNeutral = dialog.getButton(AlertDialog.BUTTON_NEUTRAL);

                btnOk.setTextColor(parseColor(accentColor));
                btnNormal.setTextColor(parseColor(accentColor));
                btnNeutral.setTextColor(parseColor(accentColor));

                btnOk.setOnClickListener(view -> dialog.dismiss());
                btnNormal.setOnClickListener(view -> {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    openDownloadedFile();
                });
                btnNeutral.setOnClickListener(view -> {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    shareDownloadedFile();
                });
            });

            // The host learns of the close through DismissCallback whichever button or back press
            // closed the dialog.
            dialog.setOnDismissListener(dialog -> {
                if (listener != null) {
                    listener.onDismissed(true);
                }
            });

            dialog.show();
        }
    }

    /**
     * Reached from onError on the io thread, also for non-200 responses and for exceptions thrown
     * by execute, which RxJava's create routes to onError. The task is disposed here as well, so
     * the observer is finished before the UI reacts.
     */
    public final void onDownloadError() {

        handler.post(() -> {

            if (task != null && !task.isDisposed()) {
                call.cancel();
                task.dispose();
            }

            // A hidden download fails with a snackbar only; a visible one replaces the progress
            // dialog with the error dialog after 300 ms.
            if (cancelled) {
                uiHelper.showAccentSnackbar(context.getString(R.string.Text_DownloadFailed));
            } else {
                handler.postDelayed(() -> {
                    if (!((Activity) context).isFinishing()) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        showErrorDialog();
                    }
                }, 300);
            }

            // The partial file is removed in both cases, by MediaStore row or by path as
            // deleteFile chooses.
            deleteFile(fileName);
        });

        // The error notification carries the last percent reached and, like the completed one, is
        // posted twice under the same id.
        showNotification("NotificationDownloadError", notificationId, fileName, progress);
        handler.postDelayed(() -> showNotification("NotificationDownloadError", notificationId, fileName, progress), 1000);
    }

    /**
     * Offers only OK; its dismissal reports to the host listener just as the completed dialog
     * does.
     */
    public final void showErrorDialog() {

        prepareDialog();

        Drawable drawable = styleDialogIcon(progressText, R.drawable.icon_warning_red);
        dialogBuilder.setTitle(context.getString(R.string.Text_DownloadFailed))
                .setIcon(drawable)
                .setMessage(context.getString(R.string.Text_ErrorDownloading))
                .setPositiveButton(context.getString(R.string.button_ok), null)
                .create();

        dialog = dialogBuilder.create();

        if (!((Activity) context).isFinishing()) {
            dialog.setOnShowListener(dialogInterface -> {

                Button btnOk = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                btnOk.setTextColor(parseColor(accentColor));

                btnOk.setOnClickListener(view -> dialog.dismiss());
            });

            dialog.setOnDismissListener(dialog -> {
                if (listener != null) {
                    listener.onDismissed(true);
                }
            });

            dialog.show();
        }
    }

    /**
     * Not cancelable by back press or outside touch, so the only ways out are Cancel, which
     * deletes the partial file through cancelDownload, and Hide, which keeps the download running.
     */
    public final void showProgressDialog() {

        prepareDialog();

        progressText.setText("0%");

        Drawable drawable = styleDialogIcon(progressText, R.drawable.ic_download_cloud_outline);
        dialogBuilder.setTitle(context.getString(R.string.Text_Downloading))
                .setIcon(drawable)
                .setView(dialogView)
                .setCancelable(false)
                .setPositiveButton(context.getString(R.string.Text_Cancel), null)
                .setNeutralButton(context.getString(R.string.Text_Hide), null)
                .create();

        dialog = dialogBuilder.create();
        dialog.setCanceledOnTouchOutside(false);

        if (!((Activity) context).isFinishing()) {
            dialog.setOnShowListener(dialogInterface -> {

                Button btnCancel = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                Button btnHide = dialog.getButton(AlertDialog.BUTTON_NEUTRAL);

                btnCancel.setTextColor(parseColor(accentColor));
                btnHide.setTextColor(parseColor(accentColor));

                btnCancel.setOnClickListener(view -> {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    cancelDownload();
                });

                btnHide.setOnClickListener(view -> {
                    // Marks the download as running in the background; onDownloadComplete and
                    // onDownloadError then use a snackbar, and cancelDownload skips its dismiss.
                    cancelled = true;
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                });
            });

            // Clearing the views makes posted progress updates skip, since they check progressBar
            // before touching either view.
            dialog.setOnDismissListener(dialog -> {
                progressBar = null;
                progressText = null;
            });

            dialog.show();
        }
    }

    /**
     * Cuts the app-specific DCIM path at the first "Android" to reach the storage root:
     * "/storage/emulated/0/Android/data/pkg/files/DCIM" becomes "/storage/emulated/0/" + "DCIM/" +
     * app name.
     */
    public final String getDownloadDirectory() {
        return String.valueOf(context.getExternalFilesDir(Environment.DIRECTORY_DCIM))
                .split("Android")[0] +
                Environment.DIRECTORY_DCIM + File.separator +
                context.getString(R.string.app_name);
    }

    /**
     * Resets per-download state, shows the progress dialog, then builds a cold Observable that
     * performs the HTTP transfer on Schedulers.io once it is subscribed at the end.
     */
    public final void startDownload(final String downloadUrl) {

        busy = true;
        cancelled = false;
        progress = 0;
        fileUri = null;

        showProgressDialog();

        // Before Android 10 the folder is made with mkdir, which creates only the final directory
        // and fails if DCIM itself is missing.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            File direct = new File(getDownloadDirectory());
            boolean isDirectoryCreated = direct.exists();

            String logDirectoryCreated = "isDirectoryCreated - " + isDirectoryCreated;
            if (!isDirectoryCreated) {
                isDirectoryCreated = direct.mkdir();
                logDirectoryCreated = "isDirectoryCreated - " + isDirectoryCreated;
            }
        }

        progressState = new ProgressState("0%", 0L);
        Observable<ProgressState> downloadObservable = Observable.<ProgressState>create(emitter -> {

            input = null;
            output = null;

            try {
                // execute blocks this io thread until the headers arrive; an exception here leaves
                // the lambda, and RxJava turns it into onError.
                request = new Request.Builder().url(downloadUrl).get().build();
                call = client.newCall(request);
                response = call.execute();
                int responseCode = response.code();

                // Only 200 counts as success; any other code, including 206, closes the response
                // and errors.
                if (responseCode == HttpURLConnection.HTTP_OK) {

                    // The file is created as a pending MediaStore row under DCIM/app name, hidden
                    // from other apps until onDownloadComplete clears IS_PENDING. DATE_ADDED is in
                    // seconds and DATE_TAKEN in milliseconds, as MediaStore defines them.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        resolver = context.getContentResolver();

                        values = new ContentValues();
                        values.put(MediaStore.MediaColumns.MIME_TYPE, mimeType);
                        values.put(MediaStore.MediaColumns.DATE_ADDED, System.currentTimeMillis() / 1000);
                        values.put(MediaStore.MediaColumns.DATE_TAKEN, System.currentTimeMillis());
                        values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DCIM + File.separator + context.getString(R.string.app_name));
                        values.put(MediaStore.MediaColumns.IS_PENDING, true);
                        values.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);

                        // Only image and video types get a row; for any other type fileUri stays
                        // null, so no output stream is opened and the loop's write is skipped.
                        if (mimeType.startsWith("image/")) {
                            fileUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        } else if (mimeType.startsWith("video/")) {
                            fileUri = resolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
                        }
                        if (fileUri != null) {
                            output = resolver.openOutputStream(fileUri);
                        }
                    } else {
                        output = new FileOutputStream(new File(getDownloadDirectory(), fileName));
                    }

                    // When the length is unknown totalLength is -1, and the percent stays at 0%
                    // because it is computed only when totalLength is positive.
                    if (response.body() != null) {
                        input = response.body().byteStream();
                        totalLength = response.body().contentLength();
                    }

                    byte[] buff = new byte[1024];
                    long rate = 0;
                    int len = 0;

                    // The first 0% emission goes out before any byte is read.
                    progressState.setText("0%");
                    progressState.setProgress(0L);
                    emitter.onNext(progressState);

                    try {

                        if (input != null) {

                            // Reads 1 KB at a time and emits after each read, so the percent is
                            // recomputed per chunk; 512000 of 2048000 bytes gives 512000 * 100 /
                            // 2048000 = 25. Keeping rate as a long holds rate * 100 in range for
                            // files far beyond int size.
                            while (task != null && !task.isDisposed() && (len = input.read(buff)) != -1) {
                                rate += len;
                                if (totalLength > 0) {
                                    progressState.setText((rate * 100 / totalLength) + "%");
                                    progressState.setProgress((rate * 100 / totalLength));
                                }

                                emitter.onNext(progressState);

                                if (output != null) {
                                    output.write(buff, 0, len);
                                }

                            }
                        }

                    } catch (IOException e) {
                        // A read failure is reported as an error unless the call was cancelled. An
                        // InterruptedIOException re-sets the thread's interrupt flag so the
                        // interruption is not lost.
                        if (e instanceof InterruptedIOException) {
                            Thread.currentThread().interrupt();
                        }
                        if (!call.isCanceled()) {
                            emitter.tryOnError(e);
                        }
                        return;
                    }

                    // A normal end flushes and closes both streams; the finally block closes them
                    // again, and a failure there goes to onError.
                    if (output != null) {
                        output.flush();
                        output.close();
                    }

                    if (input != null) {
                        input.close();
                    }

                } else {
                    // Reported as an error only: returning skips the completion below.
                    response.close();
                    emitter.onError(new IOException("HTTP " + responseCode));
                    return;
                }

            } finally {
                if (input != null) try {
                    input.close();
                } catch (IOException e) {
                    emitter.onError(e);
                }
                if (output != null) try {
                    output.close();
                } catch (IOException e) {
                    emitter.onError(e);
                }
            }

            // Reached only after a 200 response whose loop ended without a caught read error; if
            // the task was disposed the loop stops early and the disposed emitter drops this
            // completion.
            emitter.onComplete();
        }).subscribeOn(Schedulers.io());

        // No observeOn is used, so these callbacks run on the io thread.
        DisposableObserver<ProgressState> observer = new DisposableObserver<ProgressState>() {
            @Override
            public void onComplete() {
                // busy is cleared here only, before the completion UI is scheduled.
                busy = false;
                onDownloadComplete();
            }

            @Override
            public void onError(@NonNull Throwable e) {
                onDownloadError();
            }

            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onNext(ProgressState state) {

                // Compares against the percent of the previous emission, since progress is stored
                // only after this check, and chunks at an unchanged percent cause no UI or
                // notification work. For emissions reporting 0, 25, 25, 26, only the first and
                // third trigger an update.
                if (currentStatus != progress) {

                    handler.post(() -> {
                        if (progressBar != null) {
                            progressText.setText(state.getText());
                            ObjectAnimator.ofInt(progressBar, "progress", progress, progress).start();
                        }
                    });

                    // Called on the io thread; the notification shows the percent held in
                    // progress, not the state's text.
                    showNotification("NotificationDownloadStart", notificationId, fileName, progress);

                    currentStatus = progress;
                }

                progress = state.getProgress();
            }

        };
        // task is set before subscribing: the read loop on the io thread stops while it is null.
        task = observer;
        downloadObservable.subscribe(observer);
    }

    /**
     * Same root as getDownloadDirectory plus the file name; on Android 10 and later the MediaStore
     * RELATIVE_PATH points at the same DCIM/app-name folder on primary storage, where the
     * existence checks look.
     */
    public final String resolveFilePath(final String fileName) {

        return String.valueOf(context.getExternalFilesDir(Environment.DIRECTORY_DCIM))
                .split("Android")[0] +
                Environment.DIRECTORY_DCIM + File.separator +
                context.getString(R.string.app_name) + File.separator + fileName;

    }

    /**
     * Strips '_' and then ".jpg" and ".mp4" with replaceAll, which reads the dot as any character,
     * so "12_34.jpg" becomes "1234" before uiHelper.extractDigits; only input accepted by
     * isNumeric is parsed, otherwise the id is 0. BigInteger.intValue keeps only the low 32 bits,
     * so long digit strings wrap, and a negative result is negated, except Integer.MIN_VALUE,
     * whose negation overflows back to itself.
     */
    public final int parseNotificationId(String fileName) {

        if (fileName.contains("_")) {
            fileName = fileName.replaceAll("_", "");
        }
        if (fileName.contains(".jpg")) {
            fileName = fileName.replaceAll(".jpg", "");
        }
        if (fileName.contains(".mp4")) {
            fileName = fileName.replaceAll(".mp4", "");
        }

        fileName = uiHelper.extractDigits(fileName);

        boolean canBeParsed = uiHelper.isNumeric(fileName);
        int parsedNumber = 0;

        if (canBeParsed) {
            try {
                BigInteger big = new BigInteger(fileName);
                int bigInt = big.intValue();
                parsedNumber = bigInt < 0 ? bigInt * -1 : bigInt;
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }

        return parsedNumber;
    }

    public final void inflateProgressView() {
        dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_download_progress, null);
        progressBar = dialogView.findViewById(R.id.progress);
        progressText = dialogView.findViewById(R.id.progress_text);

        // The bar tint follows the same choice, but uses accentColor when mainColor is light (dark dialog) so it stays visible.
        if (prefs.getString2("AmoledKey").equals("true")) {
            progressBar.getProgressDrawable().setColorFilter(BlendModeColorFilterCompat.createBlendModeColorFilterCompat(parseColor(SimpleUiActivity.accentColor), BlendModeCompat.SRC_IN));
        } else {
            if (uiHelper.isDarkColor(parseColor(SimpleUiActivity.mainColor))) {
                progressBar.getProgressDrawable().setColorFilter(BlendModeColorFilterCompat.createBlendModeColorFilterCompat(parseColor(SimpleUiActivity.mainColor), BlendModeCompat.SRC_IN));
            } else {
                progressBar.getProgressDrawable().setColorFilter(BlendModeColorFilterCompat.createBlendModeColorFilterCompat(parseColor(SimpleUiActivity.accentColor), BlendModeCompat.SRC_IN));
            }
        }
    }

    /**
     * Builds a notification for one identify value on the shared channel and posts it under id,
     * replacing any earlier one with that id. On Android 8 and later the channel is created only
     * if missing and has no sound or badge; earlier versions get the same quiet behavior through
     * defaults 0, no sound and low priority.
     */
    public final void showNotification(String identify, int id, String title, int progress) {

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, "MiniDownloadChannel_Main_ID_1");

        notificationBuilder.setLargeIcon(uiHelper.createCircleBitmap(context.getResources().getDrawable(R.drawable.ic_instagram_outline), parseColor("#FFd9405d")))
                .setWhen(System.currentTimeMillis())
                .setAutoCancel(true)
                .setColor(parseColor("#FFd9405d"));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            NotificationChannel notificationChannel = new NotificationChannel("MiniDownloadChannel_Main_ID_1", "MiniDownloadChannel", NotificationManager.IMPORTANCE_DEFAULT);

            notificationChannel.setSound(null, null);
            notificationChannel.setShowBadge(false);

            if (notificationManager.getNotificationChannel(notificationChannel.getId()) == null) {
                notificationManager.createNotificationChannel(notificationChannel);
            }

        } else {
            notificationBuilder.setDefaults(0)
                    .setSound(null)
                    .setPriority(NotificationCompat.PRIORITY_LOW);
        }

        switch (identify) {
            case "NotificationDownloadStart":

                notificationBuilder.setContentTitle(title)
                        .setStyle(new NotificationCompat.BigTextStyle().bigText(progress + "%"))
                        .setContentText(context.getString(R.string.Text_Downloading))
                        .setContentInfo(progress + "%")
                        .setProgress(100, progress, false);

                notificationBuilder.setSmallIcon(android.R.drawable.stat_sys_download);
                break;
            case "NotificationDownloadPause":

                notificationBuilder.setContentTitle(context.getString(R.string.Text_Cancelled))
                        .setContentText(context.getString(R.string.Text_DownloadCancelled))
                        .setContentInfo(progress + "%");

                notificationBuilder.setSmallIcon(android.R.drawable.stat_sys_download);
                break;
            case "NotificationDownloadCompleted":

                Intent openIntent = createOpenIntent(title);
                // The request code is the notification id, so each file keeps its own pending
                // intent to open it.
                PendingIntent openPendingIntent = PendingIntent.getActivity(context, id, openIntent, 0);

                notificationBuilder.setContentTitle(title)
                        .setContentText(context.getString(R.string.Text_DownloadComplete) + " • " +
                                uiHelper.formatFileSize(totalLength, true))
                        .setContentInfo("100%")
                        .setContentIntent(openPendingIntent)
                        .setProgress(0, 0, false);

                notificationBuilder.setSmallIcon(android.R.drawable.stat_sys_download_done);
                break;
            case "NotificationDownloadError":

                notificationBuilder.setContentTitle(context.getString(R.string.Text_DownloadFailed))
                        .setSmallIcon(android.R.drawable.stat_notify_error)
                        .setStyle(new NotificationCompat.BigTextStyle().bigText(context.getString(R.string.Text_ErrorDownloading)))
                        .setContentIntent(PendingIntent.getActivity(context, id, new Intent(), PendingIntent.FLAG_CANCEL_CURRENT))
                        .setProgress(0, 0, false);

                notificationBuilder.setSmallIcon(android.R.drawable.stat_notify_error);
                break;
        }

        Notification notification = notificationBuilder.build();
        // FLAG_ONLY_ALERT_ONCE keeps repeated updates under one id from alerting again;
        // FLAG_AUTO_CANCEL removes the notification when it is tapped.
        notification.flags |= Notification.FLAG_ONLY_ALERT_ONCE;
        notification.flags |= Notification.FLAG_AUTO_CANCEL;

        notificationManager.notify(id, notification);
    }

    /**
     * Opens the file at the DCIM path through the FileProvider content uri, typed with the MIME
     * type guessed from the URL.
     */
    public final void openDownloadedFile() {
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", new File(getFilePath()));
        fileActions.openWith(mimeType, uri);
    }

    /**
     * Mirrors the theme choice of prepareDialog: the light dialog used for a dark main color gets
     * dark gray title text, the others white; the icon is tinted with the accent color under
     * AMOLED and with the main color otherwise.
     */
    public final Drawable styleDialogIcon(TextView titleTextView, int icon) {

        Drawable drawable = null;

        if (prefs.getString2("AmoledKey").equals("true")) {
            titleTextView.setTextColor(Color.WHITE);
            drawable = uiHelper.getTintedVector(icon, SimpleUiActivity.accentColor);
        } else {
            if (uiHelper.isDarkColor(Color.parseColor(SimpleUiActivity.mainColor))) {
                titleTextView.setTextColor(Color.DKGRAY);
            } else {
                titleTextView.setTextColor(Color.WHITE);
            }
            drawable = uiHelper.getTintedVector(icon, SimpleUiActivity.mainColor);
        }

        return drawable;
    }

    /**
     * Launches the URL handler activity with the ReUploadPost extra and a fade-out transition; no
     * file path is passed along.
     */
    public final void reuploadPost() {
        new ActivityLauncher(context).startActivityWithExtra(InstagramUrlHandler.class,
                "ReUploadPost",
                "https://www.instagram.com/",
                R.anim.nothing,
                R.anim.fadeout);
    }

    public void downloadOrReupload(String downloadUrl) {

        // The flag is set before the check so a download started here triggers the reupload when
        // it completes; an earlier share's flag is cleared, as share would win over it.
        reuploadWhenDone = true;
        shareWhenDone = false;
        // Uses the raw last URL segment as fileName, without the type prefix that enqueueDownload
        // adds, so the existence check finds only files saved under that raw name.
        fileName = extractFileName(downloadUrl);
        notificationId = parseNotificationId(fileName);
        mimeType = getMimeType(downloadUrl);
        if (new File(getFilePath()).exists()){
            reuploadPost();
        } else {
            uiHelper.showToast(context.getString(R.string.downloading_file_for_reupload));
            startDownload(downloadUrl);
        }
    }

    /**
     * Before Android 10 the file is written by path, so this broadcast asks the media scanner to
     * index it for the gallery.
     */
    public final void scanMediaFile() {
        final Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        File file = new File(getFilePath());
        mediaScanIntent.setData(Uri.fromFile(file));
        context.sendBroadcast(mediaScanIntent);
    }

    /**
     * Shares the saved file through a FileProvider content uri, using the MIME type guessed from
     * the URL.
     */
    public final void shareDownloadedFile() {
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", new File(getFilePath()));
        fileActions.shareStream(mimeType, uri);
    }

    /**
     * Entry point for a normal download: shareAfter selects sharing instead of opening once the
     * file is ready. The notification id is taken from the URL's file name before the type prefix
     * is added.
     */
    public void enqueueDownload(String downloadUrl, boolean shareAfter) {

        shareWhenDone = shareAfter;

        fileName = extractFileName(downloadUrl);
        notificationId = parseNotificationId(fileName);
        mimeType = getMimeType(downloadUrl);

        String fileId;
        String extenssion = ".jpg";

        // GIF is tested before the general image case so image/gif gets ".gif" and its own prefix;
        // unknown types fall back to "Image_" with ".jpg". For example, "image/jpeg" with
        // "12_34_n.jpg" gives "Image_12_34_n.jpg", and "video/mp4" with "clip.mp4" gives
        // "Video_clip.mp4".
        if (mimeType.endsWith("gif")) {
            extenssion = ".gif";
            fileId = "Gift_";
        } else if (mimeType.startsWith("image/")) {
            fileId = "Image_";
        } else if (mimeType.startsWith("video/")) {
            extenssion = ".mp4";
            fileId = "Video_";
        } else if (mimeType.startsWith("audio/")) {
            extenssion = ".mp3";
            fileId = "Audio_";
        } else if (mimeType.endsWith("pdf")) {
            extenssion = ".pdf";
            fileId = "Document_";
        } else {
            fileId = "Image_";
        }

        // replaceAll treats the extension as a regex, so its dot matches any character; every
        // match is removed before the extension is appended once.
        fileName = fileName.replaceAll(extenssion, "");
        fileName = fileId + fileName + extenssion;

        // An existing file is reused without downloading, so the share-or-open choice is acted on
        // here directly.
        if (new File(getFilePath()).exists()) {
            if (shareWhenDone) {
                shareDownloadedFile();
            } else {
                openDownloadedFile();
            }
        } else {
            // From Android 10 writes go through MediaStore and need no storage permission; earlier
            // versions open the permission screen instead and start nothing, so the caller has to
            // request the download again.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                startDownload(downloadUrl);
            } else {
                if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    navigator.startActivityWithExtra(PermissionController.class, "READ_EXTERNAL_STORAGE", "READ_EXTERNAL_STORAGE", R.anim.hold, R.anim.fadeout_short);
                } else {
                    startDownload(downloadUrl);
                }
            }
        }
    }
}
