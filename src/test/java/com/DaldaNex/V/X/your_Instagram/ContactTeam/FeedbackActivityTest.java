/*
 * Checks the feedback form that the dialog helper launches. `open` builds a bare host activity and
 * shows the helper's dialog, which starts the form. It then builds the form from the intent the
 * shadow application recorded. Each test types into `messageInput`, clicks `sendButton`, and reads
 * the next recorded start. `setUp` points the connection check at a listening loopback port before
 * any form is built.
 */
package com.DaldaNex.V.X.your_Instagram.ContactTeam;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.DaldaNex.V.X.your_Instagram.Loopback;
import com.DaldaNex.V.X.your_Instagram.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.core.base.common.shared.dialogs.AlertDialogHelper;

@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {

    /**
     * The shadow of this application records activity starts in order. Each
     * `getNextStartedActivity` call consumes one of them, so what `open` takes is not seen again
     * by the tests.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        Loopback.connect(true);
    }

    /** Opens the form the way the menus do: through the dialog helper's launch intent. */
    private FeedbackActivity open(String type) {
        // The host only gives the dialog a window to show in. The form's intent is taken from the
        // recorded starts rather than built by hand, so the extras under test are the ones the
        // helper adds.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        new AlertDialogHelper.AlertDialogBuilder(host).setContactInfo("team@mail.example").useDefaults()
                .setType(type).build().show(host);
        Intent form = shadowOf(app).getNextStartedActivity();
        return Robolectric.buildActivity(FeedbackActivity.class, form).setup().get();
    }

    @Test
    public void sendBuildsAnEmailWithSubjectBodyAndInfo() {
        FeedbackActivity form = open("BugReport");

        form.messageInput.setText("It crashes");
        form.sendButton.performClick();

        // A valid send goes through a chooser, and the mail intent itself is nested in the
        // chooser's `EXTRA_INTENT`.
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, mail.getAction());
        assertEquals("team@mail.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        // The subject is the bug report format string filled with the app name, which matches the
        // "BugReport" type passed to `open`.
        assertEquals(app.getString(R.string.bug_report_subject, app.getString(R.string.app_name)),
                mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("It crashes", mail.getStringExtra(Intent.EXTRA_TEXT));
        // Device info and log go along as two files.
        assertEquals(2, mail.getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());
        assertTrue(form.isFinishing());
    }

    @Test
    public void blankMessageIsRefused() {
        FeedbackActivity form = open("FeedBack");

        // Spaces alone count as blank, so the check has to trim before testing for emptiness.
        form.messageInput.setText("   ");
        form.sendButton.performClick();

        assertNotNull(form.messageInput.getError());
        // Null means nothing was started after the form itself, which `open` already consumed.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(form.isFinishing());
    }
}
