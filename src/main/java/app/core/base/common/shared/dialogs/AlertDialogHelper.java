package app.core.base.common.shared.dialogs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.DaldaNex.V.X.your_Instagram.ContactTeam.FeedbackActivity;

/**
 * Opens the feedback form (FeedbackActivity) for a contact address and a form type
 * ("FeedBack", "BugReport" or "ContactUs"), optionally with the device info and log attached.
 * Built through AlertDialogBuilder: setContactInfo, useDefaults, setType, build, then show.
 */
public class AlertDialogHelper {

    public final String email;
    public final boolean withInfo;
    public final String type;

    public AlertDialogHelper(AlertDialogBuilder builder) {
        this.email = builder.email;
        this.withInfo = builder.withInfo;
        this.type = builder.type;
    }

    /**
     * Starts FeedbackActivity with the extras it reads: "email", "with_info" and "mMultiSource".
     */
    public void show(Activity activity) {
        Intent intent = new Intent(activity, FeedbackActivity.class);
        intent.putExtra("email", email);
        intent.putExtra("with_info", withInfo);
        intent.putExtra("mMultiSource", type);
        activity.startActivity(intent);
    }

    public static class AlertDialogBuilder {
        public final Context context;
        public String email;
        public boolean withInfo;
        public String type;

        public AlertDialogBuilder(Context context) {
            this.context = context;
        }

        /** The address the feedback e-mail goes to. */
        public AlertDialogBuilder setContactInfo(String email) {
            this.email = email;
            return this;
        }

        /** Shows and attaches the device info and the log. */
        public AlertDialogBuilder useDefaults() {
            this.withInfo = true;
            return this;
        }

        /** The form type: "FeedBack", "BugReport" or "ContactUs". */
        public AlertDialogBuilder setType(String type) {
            this.type = type;
            return this;
        }

        public AlertDialogHelper build() {
            return new AlertDialogHelper(this);
        }
    }
}
