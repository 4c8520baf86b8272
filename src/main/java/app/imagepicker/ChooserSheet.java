/*
 * Shows a modal sheet with a grid of four choices that answers a pending web file request.
 * Positions 0 to 2 launch the capture, pick and content intents that FileChooser passes in, under
 * its request code, and position 3 answers with nothing. show() builds the dialog around
 * createPickerView(), which sets container and revealLayout; show() then assigns sheet before
 * anything can be tapped. Every exit either leaves the answer to the launched activity's result,
 * flagged by answeredByPicker, or answers empty. Each callback field is nulled once answered, so a
 * second path finds nothing to do.
 */
package app.imagepicker;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.ValueCallback;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.DaldaNex.V.X.your_Instagram.R;
import com.DaldaNex.V.X.your_Instagram.MainCore.MainPackage.Activities.SimpleUiActivity;
import com.DaldaNex.V.X.your_Instagram.Utility.Animation.MiniRevalAnimation.Widget.RevealFrameLayout;

import app.reveal.RevealViewManager;
import app.helpers.AppHelper;
import app.helpers.PreferenceStore;
import app.dialog.DialogFactory;
import app.dialog.DialogBuilder;
import app.dialog.ContentView;

public class ChooserSheet {

    public LinearLayout container;
    public RevealFrameLayout revealLayout;
    /**
     * Assigned in show() from the builder; the click listeners and reveal calls read it, so they
     * rely on show() having run first.
     */
    public DialogFactory sheet;
    /**
     * Created on the thread that builds the sheet; it runs each option's action 400 ms after
     * dismissal.
     */
    public final Handler handler       = new Handler();
    // One icon per option, in grid order
    public final int[] iconIds = {
            R.drawable.ic_0126,
            R.drawable.ic_016c,
            R.drawable.ic_010c,
            R.drawable.ic_00e3
    };

    /**
     * Loaded from the picker_options string array; its length sets the grid's item count, so it
     * has to line up with iconIds entry for entry.
     */
    public final String[] labels;
    public final Intent captureIntent;
    public final Intent pickIntent;
    public final Intent contentIntent;

    /**
     * FileChooser passes the array callback with a null single one, or the single callback with a
     * null array one.
     */
    public ValueCallback<Uri[]> filePathCallback;
    public ValueCallback<Uri> singleCallback;
    /**
     * Set when capture, gallery or file is chosen: that picker's result answers the callbacks
     * through FileChooser.onActivityResult, so the dismiss listener leaves them alone.
     */
    public boolean answeredByPicker;
    /**
     * Passed to startActivityForResult so FileChooser.onActivityResult can match the result to its
     * callback: 1 for the array form, the other code for the single form.
     */
    public final int requestCode;
    public final AppCompatActivity activity;
    public final RevealViewManager animator;
    public final AppHelper uiHelper;
    public PreferenceStore prefs;

    public ChooserSheet(
            AppCompatActivity activity,
            Intent captureIntent,
            Intent pickIntent,
            Intent contentIntent,
            ValueCallback<Uri[]> filePathCallback,
            ValueCallback<Uri> singleCallback,
            int requestCode
    ) {
        this.activity = activity;
        this.requestCode = requestCode;

        this.captureIntent = captureIntent;
        this.pickIntent = pickIntent;
        this.contentIntent = contentIntent;

        this.filePathCallback = filePathCallback;
        this.singleCallback = singleCallback;

        this.uiHelper = new AppHelper(activity);
        this.animator = new RevealViewManager(activity);

        this.labels = activity.getResources().getStringArray(R.array.picker_options);
        prefs = new PreferenceStore(activity);
    }

    /**
     * Inflates the sheet, wires the grid to OptionAdapter, themes the background and title, and
     * installs the outside-tap and option listeners.
     */
    public final View createPickerView() {
        View pickerView =
                LayoutInflater.from(activity).inflate(R.layout.photo_select_sheet, null, false);

        OptionAdapter adapter = new OptionAdapter(activity, labels, iconIds);

        GridView grid = pickerView.findViewById(R.id.photo_select_gridview);
        revealLayout = pickerView.findViewById(R.id.photo_select_reveal_layout);
        container = pickerView.findViewById(R.id.photo_select_container);
        TextView titleText = pickerView.findViewById(R.id.photo_select_title);

        // When the FullColoringKey preference is the string "true", the background and title take
        // the theme colors from SimpleUiActivity; any other value gives a white background with
        // dark gray text.
        if (prefs.getString2("FullColoringKey").equals("true")) {
            container.setBackground(
                    uiHelper.getDrawableWithFilter(R.drawable.ic_01a1,
                    Color.parseColor(SimpleUiActivity.mainColor)));

            titleText.setTextColor(Color.parseColor(SimpleUiActivity.textColor));
        } else {
            container.setBackground(
                    uiHelper.getDrawableWithFilter(R.drawable.ic_01a1,
                            Color.WHITE));

            titleText.setTextColor(Color.DKGRAY);
        }

        // Tapping outside the grid closes the sheet like cancel. answeredByPicker is false unless
        // an option was tapped, so the dismiss listener answers empty and the delayed block below
        // then finds both fields null.
        revealLayout.setOnClickListener(v -> {
            sheet.dismiss();
            handler.postDelayed(() -> {
                try {
                    if (filePathCallback != null) {
                        filePathCallback.onReceiveValue(new Uri[0]);
                        filePathCallback = null;
                    }
                    if (singleCallback != null) {
                        singleCallback.onReceiveValue(null);
                        singleCallback = null;
                    }
                } catch (ActivityNotFoundException e) {
                    uiHelper.showToast(activity.getString(R.string.ErrorMessage));
                }
            }, 400);

            // Queued on container's message loop; it uses sheet's holder view, so it needs the
            // sheet that show() created.
            container.post(() -> animator.revealCircularOut(sheet.getHolderView(), container, 300, 2, 1));
        });

        titleText.setText(activity.getString(R.string.MiniUploader));

        grid.setAdapter(adapter);
        // Positions follow the adapter order of labels and iconIds: 0 capture, 1 gallery pick, 2
        // any-file content, 3 cancel.
        grid.setOnItemClickListener((parent, v, position, id) -> {
            // For capture, gallery and file the chosen activity's result answers the callbacks, so
            // the dismiss listener in show() must not answer them first; cancel is answered below.
            answeredByPicker = position != 3;
            // Example: tapping position 1 sets answeredByPicker true, so the dismiss listener
            // skips answerEmpty; 400 ms later the pick intent starts, and its result reaches
            // FileChooser rather than this class.
            sheet.dismiss();
            handler.postDelayed(() -> {

                switch (position) {
                    case 0: // Take Picture
                        // captureIntent is null, for example, when FileChooser could not create
                        // the photo file, so capture falls back to an error toast and an empty
                        // answer.
                        if (captureIntent != null) {
                            try {
                                activity.startActivityForResult(captureIntent, requestCode);
                            } catch (ActivityNotFoundException e) {
                                uiHelper.showToast(activity.getString(R.string.ErrorMessage));
                                // answeredByPicker is already true, so the dismiss listener did
                                // not answer; this call keeps the request from staying open.
                                answerEmpty();
                            }
                        } else {
                            uiHelper.showToast(activity.getString(R.string.ErrorMessage));
                            answerEmpty();
                        }
                        break;
                    case 1:
                        try {
                            activity.startActivityForResult(pickIntent, requestCode);
                        } catch (ActivityNotFoundException e) {
                            uiHelper.showToast(activity.getString(R.string.ErrorMessage));
                            answerEmpty();
                        }
                        break;
                    case 2: // File Picker
                        try {
                            activity.startActivityForResult(contentIntent, requestCode);
                        } catch (ActivityNotFoundException e) {
                            uiHelper.showToast(activity.getString(R.string.ErrorMessage));
                            answerEmpty();
                        }
                        break;
                    // Cancel leaves answeredByPicker false, so the dismiss listener may already
                    // have answered; the null checks then make this case do nothing.
                    case 3: // Cancel
                        try {
                            if (filePathCallback != null) {
                                filePathCallback.onReceiveValue(new Uri[0]);
                                filePathCallback = null;
                            }
                            if (singleCallback != null) {
                                singleCallback.onReceiveValue(null);
                                singleCallback = null;
                            }
                        } catch (ActivityNotFoundException e) {
                            uiHelper.showToast(activity.getString(R.string.ErrorMessage));
                        }
                        break;
                }
            }, 400);
            container.post(() -> animator.revealCircularOut(sheet.getHolderView(), container, 300, 2, 1));
        });

        return pickerView;
    }

    /**
     * Answers the page with nothing, as cancel does, so it can ask again: on closing the sheet
     * without a picker, or when the chosen picker could not start.
     */
    public final void answerEmpty() {
        if (filePathCallback != null) {
            filePathCallback.onReceiveValue(new Uri[0]);
            filePathCallback = null;
        }
        if (singleCallback != null) {
            singleCallback.onReceiveValue(null);
            singleCallback = null;
        }
    }

    /**
     * Show the modal picker sheet.
     */
    public void show() {
        final DialogBuilder builder = DialogFactory.newDialog(activity);
        // The same animation is used for showing and hiding
        builder.setInAnimation(R.anim.sheet_slide);
        builder.setOutAnimation(R.anim.sheet_slide);
        // createPickerView runs before sheet is assigned; its listeners read sheet only when
        // tapped, after create() below.
        builder.setContentHolder(new ContentView(createPickerView()));
        // Every way of closing the sheet ends here, so a request is answered even when no option
        // is chosen; a chosen picker answers through its result instead.
        builder.setOnDismissListener(d -> {
            if (!answeredByPicker) {
                answerEmpty();
            }
            container.post(() -> animator.revealCircularOut(sheet.getHolderView(), container, 300, 2, 1));
        });
        sheet = builder.create();
        sheet.show();

        // The content is prepared and the holder hidden first, so the circular reveal starts from
        // an invisible view.
        sheet.prepareContent();
        sheet.getHolderView().setVisibility(View.INVISIBLE);
        animator.revealCircularIn(sheet.getHolderView(), container, 300, 2, 1);
    }
}
