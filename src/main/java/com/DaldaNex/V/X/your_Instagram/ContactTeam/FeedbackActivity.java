/*
 * Shows a form for sending a bug report, feedback or contact message by email, with an optional
 * image and optional device-info and log attachments. The "mMultiSource" intent extra picks the
 * toolbar title, input hint and email subject. The "with_info" extra decides whether tappable
 * device-info and log links are shown and whether both texts are attached as files. initViews
 * reads the extras and views into fields, and applyTheme colours those views. onActivityResult
 * stores the picked image path, and sendFeedback later reads all of these fields to build one
 * ACTION_SEND_MULTIPLE intent.
 */
package com.DaldaNex.V.X.your_Instagram.ContactTeam;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.DaldaNex.V.X.your_Instagram.MainCore.MainPackage.Activities.SimpleUiActivity;
import com.DaldaNex.V.X.your_Instagram.Utility.Languages.Base.BaseActivityLanguage;
import com.DaldaNex.V.X.your_Instagram.Utility.Tools.Permissions.PermissionController;
import com.DaldaNex.V.X.your_Instagram.R;
import com.google.firebase.perf.metrics.AddTrace;

import app.helpers.ActivityLauncher;
import app.helpers.AppHelper;
import app.helpers.PreferenceStore;
import app.core.main.common.lib.utils.tools.DeviceInfoCollector;
import app.core.main.common.lib.utils.tools.LogCollector;
import app.core.main.common.lib.utils.tools.MediaUtils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Acts as its own click listener: the send button and the attachment frame both route to onClick,
 * which tells them apart by view id.
 */
public class FeedbackActivity extends BaseActivityLanguage implements View.OnClickListener {

    /**
     * Recipient address from the "email" extra, passed to EXTRA_EMAIL as a one-element array.
     */
    public String email;

    public Toolbar toolbar;
    public Button sendButton;
    public EditText messageInput;

    public ScrollView scrollView;

    public ImageView attachmentView, iconView;
    public LinearLayout attachmentContainer;
    /**
     * File path of the picked image, or null when none is attached; openImagePicker resets it to
     * null before each pick.
     */
    public String attachmentPath;

    /**
     * Read from the "with_info" extra with a default of false; it both shows the info line and
     * adds the two text-file attachments.
     */
    public boolean withInfo;
    public String deviceInfo;


    /**
     * The field initializer runs when the instance is built, before onCreate, so the same log
     * snapshot is shown in the dialog and attached to the email.
     */
    public final String logText = LogCollector.getLogs();
    public String source;
    public AppHelper uiHelper;

    /**
     * Static accessors the anonymous ClickableSpan handlers in initViews call to fetch the texts
     * shown in their dialogs.
     */
    public static String getInfoText(FeedbackActivity feedbackActivity) {
        return feedbackActivity.deviceInfo;
    }

    public static String getLogText(FeedbackActivity feedbackActivity) {
        return feedbackActivity.logText;
    }

    /**
     * Must run after the findViewById calls in initViews, since it touches toolbar, scrollView,
     * sendButton and iconView; colours come from SimpleUiActivity's static strings via
     * Color.parseColor.
     */
    public final void applyTheme() {
        uiHelper.setStatusAndNavBarColor(this, 0, Color.parseColor(SimpleUiActivity.secondaryColor), Boolean.FALSE, 0);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        toolbar.setBackgroundColor(Color.parseColor(SimpleUiActivity.mainColor));

        if (getSupportActionBar() != null) {
            // Swaps the default up arrow for a close icon tinted with the text theme colour;
            // skipped if there is no action bar.
            getSupportActionBar().setHomeAsUpIndicator(uiHelper.getTintedVector(R.drawable.close_btn, SimpleUiActivity.textColor));

            toolbar.setTitleTextColor(Color.parseColor(SimpleUiActivity.textColor));
            toolbar.setSubtitleTextColor(Color.parseColor(SimpleUiActivity.textColor));
        }

        scrollView.setBackgroundColor(Color.parseColor("#fefefe"));

        // The send button's text colour follows isDarkColor on the accent colour: white when it
        // returns true, black otherwise.
        if (uiHelper.isDarkColor(Color.parseColor(SimpleUiActivity.accentColor)))
            sendButton.setTextColor(Color.WHITE);
        else
            sendButton.setTextColor(Color.BLACK);

        sendButton.setBackground(uiHelper.createTintedSelector(SimpleUiActivity.accentColor));

        iconView.setColorFilter(Color.parseColor(SimpleUiActivity.mainColor));
        iconView.setImageResource(R.drawable.feedback_header);
    }

    public final Uri writeTextFile(String data, String title) {
        File filePath = new File(getExternalCacheDir(), title);
        if (!filePath.exists()) {
            try {
                filePath.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        try {
            // Append is false, so each send replaces whatever an earlier send wrote to the same
            // file name.
            BufferedWriter Bw = new BufferedWriter(new FileWriter(filePath, false));
            Bw.write(data);
            Bw.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return FileProvider.getUriForFile(this, getPackageName() + ".provider", filePath);
    }

    public final String getAppName() {
        return getResources().getString(R.string.app_name);
    }

    public final void initViews() {
        uiHelper = new AppHelper(this);
        new PreferenceStore(this);
/*
        Get intent data
*/
        source = getIntent().getStringExtra("mMultiSource");
        email = getIntent().getStringExtra("email");

        withInfo = getIntent().getBooleanExtra("with_info", false);

        // Collected once per screen; the same string is shown in the dialog and attached on send.
        deviceInfo = DeviceInfoCollector.getDeviceInfo(this, false);
        messageInput = findViewById(R.id.et_message);
        TextView infoView = findViewById(R.id.tv_info);
        FrameLayout attachmentLayout = findViewById(R.id.fl_attachment);
        sendButton = findViewById(R.id.btn_send);
        toolbar = findViewById(R.id.tool_bar);
        scrollView = findViewById(R.id.sv_scroll_view);
        attachmentView = findViewById(R.id.iv_attachment);
        attachmentContainer = findViewById(R.id.cv_container);
        iconView = findViewById(R.id.iv_icon);

        switch (source) {
            case "BugReport":
                toolbar.setTitle(getString(R.string.title_report_bug));
                messageInput.setHint(getString(R.string.hint_report_bug));
                break;

            case "FeedBack":
                toolbar.setTitle(getString(R.string.title_feedback));
                messageInput.setHint(getString(R.string.hint_feedback));
                break;

            case "ContactUs":
                toolbar.setTitle(getString(R.string.title_contact_us));
                messageInput.setHint(getString(R.string.hint_contact_us));
                break;
        }

        applyTheme();
        sendButton.setOnClickListener(this);
        attachmentLayout.setOnClickListener(this);

        // Builds one sentence from five string resources, where pieces 2 and 4 are clickable spans
        // that open a dialog with the full device info or log text.
        if (withInfo) {
            String beforeInfo = getResources().getString(R.string.feedback_text_1);
            SpannableString deviceInfoString = new SpannableString(getResources().getString(R.string.feedback_text_2));
            deviceInfoString.setSpan(
                    new ClickableSpan() {
                        @Override
                        public void onClick(View widget) {
                            new AlertDialog.Builder(FeedbackActivity.this, R.style.AlertDialogTheme)
                                    .setTitle(R.string.feedback_text_2)
                                    .setMessage(getInfoText(FeedbackActivity.this))
                                    .setPositiveButton(R.string.feedback_message, (dialog, which) -> dialog.dismiss()).show();
                        }
                    }, 0, deviceInfoString.length(), 0);

            String privacyMid = getResources().getString(R.string.feedback_text_3);
            SpannableString logString = new SpannableString(getResources().getString(R.string.feedback_text_4));
            logString.setSpan(
                    new ClickableSpan() {
                        @Override
                        public void onClick(View widget) {
                            new AlertDialog.Builder(FeedbackActivity.this, R.style.AlertDialogTheme)
                                    .setTitle(R.string.feedback_text_4)
                                    .setMessage(getLogText(FeedbackActivity.this))
                                    .setPositiveButton(R.string.feedback_message, (dialog, which) -> dialog.dismiss()).show();
                        }
                    }, 0, logString.length(), 0);

            // The app name is formatted into the closing piece of the sentence.
            String afterText = getResources().getString(R.string.feedback_text_5, getResources().getString(R.string.app_name));

            // TextUtils.concat keeps the spans when any piece is spanned, hence the Spanned cast;
            // without LinkMovementMethod, taps would never reach the ClickableSpans.
            infoView.setText((Spanned) TextUtils.concat(beforeInfo, deviceInfoString, privacyMid, logString, afterText));
            infoView.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            infoView.setVisibility(View.GONE);
        }
    }

    /**
     * On API 23 and later, a missing READ_EXTERNAL_STORAGE grant opens PermissionController
     * instead of the picker, so the user taps the attachment frame again afterwards; older
     * versions go straight to the picker.
     */
    public final void requestStoragePermission() {
        String permission = Manifest.permission.READ_EXTERNAL_STORAGE;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int grant = ContextCompat.checkSelfPermission(this, permission);
            if (grant != PackageManager.PERMISSION_GRANTED) {
                new ActivityLauncher(this).startActivityWithExtra(PermissionController.class, "READ_EXTERNAL_STORAGE", "READ_EXTERNAL_STORAGE", R.anim.activity_slide_up, R.anim.hold);
            } else {
                openImagePicker();
            }
        } else {
            openImagePicker();
        }
    }

    /**
     * Clearing the path first means a cancelled pick leaves no image to send; request code 125 is
     * matched in onActivityResult.
     */
    public final void openImagePicker() {
        attachmentPath = null;
        attachmentView.setImageDrawable(null);
        attachmentContainer.setVisibility(View.VISIBLE);
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, getString(R.string.select_image)), 125);

    }

    /**
     * Builds the email intent. The subject formats the app name into a source-specific string
     * resource. Attachments go in a fixed order: device info, log, then image. For example, with
     * with_info true and an image picked the list holds three Uris; with neither, an empty list is
     * still attached.
     */
    public final void sendFeedback(String message) {
        Intent sendIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);

        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{email});
        switch (source) {
            case "BugReport":
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.bug_report_subject, getAppName()));
                break;

            case "FeedBack":
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.feedback_subject, getAppName()));
                break;

            case "ContactUs":
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.contact_us_subject, getAppName()));
                break;

            default:
                break;
        }
        sendIntent.putExtra(Intent.EXTRA_TEXT, message);

        ArrayList<Uri> attachments = new ArrayList<>();

        if (withInfo) {
            attachments.add(writeTextFile(deviceInfo, getString(R.string.device_info_name)));

            attachments.add(writeTextFile(logText, getString(R.string.log_name)));
        }

        if (attachmentPath != null) {
            attachments.add(FileProvider.getUriForFile(this, getPackageName() + ".provider", new File(attachmentPath)));
        }

        sendIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, attachments);
        sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(MediaUtils.createChooser(this, sendIntent, getString(R.string.message)));
    }

    /**
     * Closes with the same stay/slide-down animation pair used after sending and by the toolbar
     * close icon.
     */
    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.stay, R.anim.slide_down);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Accepts only a successful result for request 125 that carries a data Uri; the Uri is
        // resolved to a file path and decoded at the preview's current size.
        if (requestCode == 125 && resultCode == RESULT_OK && data != null && data.getData() != null) {
            attachmentPath = MediaUtils.getPathFromUri(this, data.getData());

            attachmentView.setImageBitmap(
                    MediaUtils.decodeSampledBitmap(attachmentPath, attachmentView.getWidth(), attachmentView.getHeight()));
            // Hides the attachment container once an image is chosen, while the decoded preview is
            // set on attachmentView.
            attachmentContainer.setVisibility(View.GONE);
            uiHelper.showToast(getString(R.string.attachment_added_info));
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        // Sending needs a message with at least one non-whitespace character: "   " shows an
        // error, while " hi " is sent untrimmed. The screen finishes right after handing the
        // intent to the chooser.
        if (v.getId() == R.id.btn_send) {
            String message = messageInput.getText().toString();
            if (message.trim().length() > 0) {
                sendFeedback(message);
                finish();
                overridePendingTransition(R.anim.stay, R.anim.slide_down);
            } else {
                messageInput.setError(getString(R.string.empty_input_msg));
            }
        } else if (v.getId() == R.id.fl_attachment) {
            requestStoragePermission();
        }
    }

    @Override
    @AddTrace(name = "onCreateTrace")
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The layout must be set before initViews, because every findViewById there depends on it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        initViews();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home button shows the close icon set in applyTheme and closes the screen the same
        // way as back.
        if (item.getItemId() == android.R.id.home) {
            finish();
            overridePendingTransition(R.anim.stay, R.anim.slide_down);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
