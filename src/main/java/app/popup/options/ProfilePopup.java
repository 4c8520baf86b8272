/*
 * Shows a dialog with the signed-in user's avatar, a greeting and a five-entry action list, and
 * runs the chosen action after the dialog closes. show stores the link and builds the dialog on
 * the handler's thread through buildView, which inflates the layout, fills the view fields and
 * wires the list clicks. dismiss and resume use those same fields and the started flag, so a show
 * must have built the dialog before either is called. Colours and user details come from static
 * fields of SimpleUiActivity and from stored preferences.
 */
package app.popup.options;

import android.graphics.Color;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.DaldaNex.V.X.your_Instagram.MainCore.MainPackage.Activities.SimpleUiActivity;
import com.DaldaNex.V.X.your_Instagram.MainCore.MainPackage.Activities.SpecialSearchActivity;
import com.DaldaNex.V.X.your_Instagram.R;
import com.DaldaNex.V.X.your_Instagram.Utility.AppSettings.ActivitySettings.BaseSettings;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import app.ads.AdManager;
import app.dialog.ContentView;
import app.dialog.DialogBuilder;
import app.dialog.DialogFactory;
import app.helpers.ActivityLauncher;
import app.helpers.AppHelper;
import app.helpers.PreferenceStore;
import app.reveal.RevealViewManager;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.imagepipeline.image.ImageInfo;

import io.reactivex.Observable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

public class ProfilePopup {

    /**
     * Plays the 300 ms circular reveal-in and reveal-out animations on container.
     */
    public final RevealViewManager animator;
    public AppCompatActivity activity;
    public DialogFactory dialog;
    public ActivityLauncher launcher;
    /**
     * Set by show. It is copied by the second menu action and reused when resume reopens the
     * popup.
     */
    public String link = "";
    public LinearLayout container;
    public LinearLayout footer;
    public SimpleDraweeView avatar;
    public TextView titleView;
    public TextView subtitleView;
    public final PreferenceStore prefs;
    /**
     * True from show until dismiss; resume only rebuilds the popup while it is set.
     */
    public boolean started = false;
    /**
     * The no-argument Handler binds to the constructing thread's Looper, so the popup must be
     * created on a thread that has one.
     */
    public final Handler handler = new Handler();
    public final AppHelper themeHelper;
    public boolean coloringEnabled;
    /**
     * labels and iconIds are parallel: entry i of each describes menu row i. The click handler in
     * buildView acts on indexes 0 to 3, and index 4 (Close) does nothing beyond the dismiss.
     */
    public String[] labels;
    public int[] iconIds;

    public ProfilePopup(AppCompatActivity activity) {
        this.activity = activity;

        new AdManager(activity);
        new AppHelper(activity);
        launcher = new ActivityLauncher(activity);
        PreferenceStore preferenceStore = new PreferenceStore(activity);
        this.prefs = preferenceStore;
        this.animator = new RevealViewManager(activity);
        this.themeHelper = new AppHelper(activity);
        this.coloringEnabled = true;
        activity.getString(R.string.DownloadImage2);
        this.labels = new String[]{activity.getString(R.string.OpenSettings), activity.getString(R.string.CopyLink), activity.getString(R.string.SearchNew), activity.getString(R.string.rateApp), activity.getString(R.string.Close)};
        this.iconIds = new int[]{R.drawable.settings, R.drawable.copy, R.drawable.search, R.drawable.like, R.drawable.author};
    }

    /**
     * Static accessor that the Fresco listener inside loadAvatar uses to reach the avatar view.
     */
    public static SimpleDraweeView getAvatar(ProfilePopup profilePopup) {
        return profilePopup.avatar;
    }

    /**
     * Rebuilds an open popup. It calls dialog.dismiss() itself rather than dismiss(), which would
     * clear started. The 350 ms delay lets the 300 ms reveal-out finish before show rebuilds the
     * dialog with the same link.
     */
    public void resume() {
        if (this.started) {
            this.dialog.dismiss();
            this.container.post(() -> animator.revealCircularOut(container, container, 300, 2.0d, 1.0d));
            this.handler.postDelayed(() -> show(link), 350);
        }
    }

    /**
     * Clears started before closing, so a later resume does nothing. dialog and container must
     * already be set by a previous show.
     */
    public void dismiss() {
        this.started = false;
        this.dialog.dismiss();
        this.container.post(() -> animator.revealCircularOut(container, container, 300, 2.0d, 1.0d));
    }

    /**
     * Loads the image at uri into avatar through Fresco; buildView must already have assigned
     * avatar.
     */
    public final void loadAvatar(Uri uri) {
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri).build();
        PipelineDraweeControllerBuilder controller = Fresco.newDraweeControllerBuilder();
        controller.setControllerListener(new BaseControllerListener<ImageInfo>() {
            // Every override except onFinalImageSet only calls super and adds no behaviour.
            @Override
            public void onFailure(String id, Throwable throwable) {
                super.onFailure(id, throwable);
            }

            @Override
            public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
                super.onFinalImageSet(id, imageInfo, animatable);
                // Once the final image is in place, the tint buildView put on the avatar is
                // replaced by colour 0, which is fully transparent, so the picture shows in its
                // own colours.
                ProfilePopup.getAvatar(ProfilePopup.this).setColorFilter(0);
            }

            @Override
            public void onIntermediateImageFailed(String id, Throwable throwable) {
                super.onIntermediateImageFailed(id, throwable);
            }

            @Override
            public void onIntermediateImageSet(String id, ImageInfo imageInfo) {
                super.onIntermediateImageSet(id, imageInfo);
            }

            @Override
            public void onRelease(String id) {
                super.onRelease(id);
            }

            @Override
            public void onSubmit(String id, Object callerContext) {
                super.onSubmit(id, callerContext);
            }
        });
        controller.setImageRequest(request);
        this.avatar.setController(controller.build());
    }

    public final void updateLayoutParams() {
        // Orientation 2 is landscape. A short list gets a container with match-parent width,
        // wrap-content height and centre gravity: under 6 labels in portrait, or under 5 in
        // landscape. With the current 5 labels this applies only in portrait; in landscape the
        // container keeps its inflated params.
        if (this.activity.getResources().getConfiguration().orientation != 2) {
            if (this.labels.length < 6) {
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-1, -2);
                layoutParams.gravity = Gravity.CENTER;
                this.container.setLayoutParams(layoutParams);
            }
        } else if (this.labels.length < 5) {
            FrameLayout.LayoutParams layoutParams2 = new FrameLayout.LayoutParams(-1, -2);
            layoutParams2.gravity = Gravity.CENTER;
            this.container.setLayoutParams(layoutParams2);
        }
    }

    public final View buildView() {
        OptionAdapter adapter;
        View view = LayoutInflater.from(this.activity).inflate(R.layout.dialog_profile, null, false);
        adapter = new OptionAdapter(this.activity, this.labels, this.iconIds, this.coloringEnabled);
        ListView listView = view.findViewById(R.id.listView);
        this.container = view.findViewById(R.id.container);
        this.footer = view.findViewById(R.id.footer);
        this.avatar = view.findViewById(R.id.MenuIcon);
        this.titleView = view.findViewById(R.id.MenuTitle);
        this.subtitleView = view.findViewById(R.id.subtitleView);
        // A non-empty stored ds_user_id counts as signed in, and the avatar then loads from
        // SimpleUiActivity.profilePic. The greeting uses the display name unless username is empty
        // or equals the OtherAccount string. In that case it shows Welcome2 and hides the
        // subtitle.
        if (!this.prefs.getString2("ds_user_id").equals("")) {
            loadAvatar(Uri.parse(SimpleUiActivity.profilePic));
            if (!SimpleUiActivity.username.equals("") && !SimpleUiActivity.username.equals(this.activity.getString(R.string.OtherAccount))) {
                this.titleView.setText(this.activity.getString(R.string.Welcome1) + " " + SimpleUiActivity.userDisplayName);
                this.subtitleView.setText(this.activity.getString(R.string.LoggedAs) + SimpleUiActivity.username);
            } else {
                this.titleView.setText(this.activity.getString(R.string.Welcome2));
                this.subtitleView.setVisibility(View.GONE);
            }
        } else {
            this.titleView.setText(this.activity.getString(R.string.NotLogged));
            this.subtitleView.setVisibility(View.GONE);
        }
        updateLayoutParams();
        // Only "true" gives a main-colour background with text-colour content. Otherwise the
        // background is white and the avatar and both texts take the main colour.
        if (this.prefs.getString2("FullColoringKey").equals("true")) {
            this.container.setBackground(this.themeHelper.getDrawableWithFilter(R.drawable.general_bg1, Color.parseColor(SimpleUiActivity.mainColor)));
            this.avatar.setColorFilter(Color.parseColor(SimpleUiActivity.textColor));
            this.titleView.setTextColor(Color.parseColor(SimpleUiActivity.textColor));
            this.subtitleView.setTextColor(Color.parseColor(SimpleUiActivity.textColor));
        } else {
            this.container.setBackground(this.themeHelper.getDrawableWithFilter(R.drawable.general_bg1, Color.WHITE));
            this.avatar.setColorFilter(Color.parseColor(SimpleUiActivity.mainColor));
            this.titleView.setTextColor(Color.parseColor(SimpleUiActivity.mainColor));
            this.subtitleView.setTextColor(Color.parseColor(SimpleUiActivity.mainColor));
        }
        listView.setAdapter(adapter);
        // A tap waits 150 ms, dismisses the popup, then waits another 300 ms, matching the
        // reveal-out length, before acting on the captured position i. Position 0 opens settings
        // and 1 copies the link. Position 2 opens search only when ds_user_id is set, and
        // otherwise shows the NotLogged toast. Position 3 opens the store page for
        // ReviewPackageName, and any other position, such as 4, only dismisses.
        listView.setOnItemClickListener((adapterView, view2, i, id) -> handler.postDelayed(() -> {
            dismiss();
            handler.postDelayed(() -> {
                if (i != 0) {
                    if (i != 1) {
                        if (i != 2) {
                            if (i == 3) {
                                themeHelper.openPlayStore(activity.getString(R.string.ReviewPackageName));
                            }
                        } else if (!prefs.getString2("ds_user_id").equals("")) {
                            launcher.startActivityWithExtra(SpecialSearchActivity.class, "", "", R.anim.pull_in_right, R.anim.push_out_left);
                        } else {
                            themeHelper.showToast(activity.getString(R.string.NotLogged));
                        }
                    } else {
                        themeHelper.copyInstagramLink(link);
                    }
                } else {
                    launcher.startActivityWithExtra(BaseSettings.class, null, null, R.anim.pull_in_right, R.anim.push_out_left);
                }
            }, 300);
        }, 150));
        return view;
    }

    /**
     * Records the link and marks the popup started, then builds and shows the dialog
     * asynchronously.
     */
    public void show(String link) {
        this.link = link;
        this.started = true;
        // Work is subscribed on the io scheduler, but all view work is posted to
        // the handler, so it runs on the thread that created the popup.
        Observable.create(emitter -> {
                    try {
                        // The dialog itself is built and shown on the handler's thread
                        handler.post(() -> {
                            DialogBuilder builder = DialogFactory.newDialog(activity);
                            builder.setInAnimation(R.anim.sheet_slide);
                            builder.setOutAnimation(R.anim.sheet_slide);
                            builder.setContentHolder(new ContentView(buildView()));
                            // Dismissal callbacks from the dialog go to dismiss(), which clears
                            // started and plays the reveal-out.
                            builder.setOnDismissListener(popup -> dismiss());
                            dialog = builder.create();
                            dialog.show();
                            dialog.prepareContent();
                            // The container stays invisible until its posted reveal-in starts, so
                            // it does not flash at full size before the animation.
                            container.setVisibility(View.INVISIBLE);
                            container.post(() -> animator.revealCircularIn(container, container, 300, 2.0d, 1.0d));
                        });
                        // Completion is emitted as soon as the runnable is queued, not after the
                        // dialog shows. The catch therefore only sees failures from posting;
                        // exceptions inside the runnable happen later on the handler's thread.
                        emitter.onComplete();
                    } catch (Exception exception) {
                        emitter.onError(exception);
                    }
                })
                .subscribeOn(Schedulers.io())
                .subscribe(new DisposableObserver<Object>() {
                    // Failures reaching the observer are recorded in Crashlytics, the same
                    // handling CrashReportSubscriber gives.
                    @Override
                    public void onError(Throwable throwable) {
                        FirebaseCrashlytics.getInstance().recordException(throwable);
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onNext(Object o) {}
                });
    }
}
