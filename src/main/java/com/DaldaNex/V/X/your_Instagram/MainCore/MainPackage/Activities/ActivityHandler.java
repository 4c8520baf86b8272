/*
 * Routes the app on launch. Unless started with the EXIT extra, it loads preference defaults and
 * the premium flag on an RxJava io thread. When that completes, it uses the stored AppIntroPref,
 * FirstSetupClass and SplashScreenKey strings to pick the next screen. It either opens that screen
 * at once or runs loadThemeAndNavigate, which shows a short animated splash and then opens the
 * same kind of target. The static accessors let the anonymous observer reach this activity's
 * settings, navigator and splash method.
 */
package com.DaldaNex.V.X.your_Instagram.MainCore.MainPackage.Activities;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.DaldaNex.V.X.your_Instagram.Extras.AppIntro.AppIntro;
import com.DaldaNex.V.X.your_Instagram.Extras.AppIntro.FirstSetupView.FirstSetupClass;
import com.DaldaNex.V.X.your_Instagram.R;
import com.DaldaNex.V.X.your_Instagram.Utility.Languages.Base.BaseActivityLanguage;
import com.daimajia.androidanimations.library.Techniques;

import app.reveal.RevealViewManager;
import app.helpers.AppHelper;
import app.helpers.ActivityLauncher;
import app.helpers.PreferenceStore;

import io.reactivex.Observable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

public class ActivityHandler extends BaseActivityLanguage {
    
    public PreferenceStore settings;
    public ActivityLauncher navigator;
    public Handler handler;
    public ImageView logoImage, secondaryImage;
    public TextView titleText;
    public AppHelper helper;
    public RevealViewManager animationHelper;
    /**
     * Fallback theme colours that loadThemeAndNavigate overwrites. They must stay strings that
     * Color.parseColor accepts, and they are separate from the static colours on SimpleUiActivity
     * that other screens read.
     */
    public String mainColor = "#ffd9405d";
    public String secondaryColor = "#ffaf3950";
    public String accentColor = "#ff22A98F";
    public String textColor = "#ffffff";
    public LinearLayout colorLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ExitRunnable relaunches this activity with EXIT=true to close the app: finish instead
        // of routing.
        if (getIntent().getBooleanExtra("EXIT", false)) {
            finish();
            return;
        }
        setContentView(R.layout.activity_handler);
        
        settings = new PreferenceStore(this);
        navigator = new ActivityLauncher(this);
        // Created on the main thread, so it posts to the main looper. loadThemeAndNavigate needs
        // this because it is called from the io thread.
        handler = new Handler();
        animationHelper = new RevealViewManager(this);
        helper = new AppHelper(this);
        colorLayout = findViewById(R.id.colorLinearLayout);
        logoImage = findViewById(R.id.logoImageView);
        secondaryImage = findViewById(R.id.secondaryAppImage);
        titleText = findViewById(R.id.titleTextView); 
        // There is subscribeOn(io) and no observeOn, so onComplete also runs on the io thread. If
        // initDefaults or the read throws, onError does nothing, so no route is taken and this
        // screen stays.
        Observable.create(emitter -> {
            try {
                settings.initDefaults();
                // Premium is on only when the stored value is exactly "true"; any other value,
                // including empty, leaves it false.
                SimpleUiActivity.isPremium = settings.getString2(getString(R.string.EmailContact)).equals("true");
                emitter.onComplete();
            } catch (Exception e) {
                emitter.onError(e);
            }
        })
                .subscribeOn(Schedulers.io())
                .subscribe(new DisposableObserver<Object>() {
            @Override
            public void onComplete() {
                // When AppIntroPref is "true", a SplashScreenKey that is set but not "true" (for
                // example "false") skips the splash and opens AppIntro now. A value of "true" or
                // empty shows the splash, which later opens AppIntro itself, so an empty key
                // counts as splash enabled.
                if (getSettings(ActivityHandler.this).getString2("AppIntroPref").equals("true")) {
                    if (!getSettings(ActivityHandler.this).getString2("SplashScreenKey").equals("true") && !getSettings(ActivityHandler.this).getString2("SplashScreenKey").equals("")) {
                        getNavigator(ActivityHandler.this).startActivityWithExtra(AppIntro.class, null, null, R.anim.pull_in_right, R.anim.push_out_left);
                        ActivityHandler.this.finish();
                    } else {
                        startThemeLoad(ActivityHandler.this);
                    }
                } else {
                    // Checked only when the intro is not pending. First setup opens directly
                    // without a splash, and this activity finishes so back does not return to it.
                    if (getSettings(ActivityHandler.this).getString2("FirstSetupClass").equals("true")) {
                        getNavigator(ActivityHandler.this).startActivityWithExtra(FirstSetupClass.class, null, null, R.anim.pull_in_right, R.anim.push_out_left);
                        ActivityHandler.this.finish();
                    } else {
                        // Same splash rule as above. When the splash is off, the main UI opens at
                        // once with the reverse slide animations.
                        if (getSettings(ActivityHandler.this).getString2("SplashScreenKey").equals("true") || getSettings(ActivityHandler.this).getString2("SplashScreenKey").equals("")) {
                            startThemeLoad(ActivityHandler.this);
                        } else {
                            getNavigator(ActivityHandler.this).startActivityWithExtra(SimpleUiActivity.class, "", "", R.anim.pull_in_left, R.anim.push_out_right);
                            ActivityHandler.this.finish();
                        }
                    }

                }
            }

            @Override
            public void onNext(Object o) {
            }

            @Override
            public void onError(Throwable e) {
            }
        });
        
        
    }
   
    /**
     * Reads the colours, then on the main thread fades the bars and background from #FFd9405d to
     * mainColor over 200 ms. After 200 ms it animates the logo and title, and 250 ms later it
     * launches the next screen, about 450 ms after the post.
     */
    public final void loadThemeAndNavigate() {
        try {
            // theme setup
            mainColor = settings.getString2("MainColorKey");
            secondaryColor = settings.getString2("SecondaryColorKey");
            accentColor = settings.getString2("ColorAccentColorKey");
            textColor = settings.getString2("TextColorKey");
        } catch (StringIndexOutOfBoundsException e) {
            mainColor = "#ffd9405d";
            secondaryColor = "#ffaf3950";
            accentColor = "#ff22A98F";
            textColor = "#ffffff";
        }
        // One empty value resets all four together, so a partly saved theme is never mixed with
        // defaults. Non-empty values must still parse as colours.
        if (mainColor.equals("") || secondaryColor.equals("") || accentColor.equals("") || textColor.equals("")) {
            mainColor = "#ffd9405d";
            secondaryColor = "#ffaf3950";
            accentColor = "#ff22A98F";
            textColor = "#ffffff";
        }
        handler.post(() -> {
            logoImage.setColorFilter(Color.parseColor(textColor));
            titleText.setTextColor(Color.parseColor(textColor));
            logoImage.setImageResource(R.drawable.launcher);
            secondaryImage.setColorFilter(Color.parseColor(textColor));
            secondaryImage.setImageResource(R.drawable.ic_crown_white);
            helper.setStatusAndNavBarColor(this, Color.parseColor("#FFd9405d"),
                    Color.parseColor(mainColor), true, 200);
            helper.fadeBackgroundColor(colorLayout, Color.parseColor("#FFd9405d"),
                    Color.parseColor(mainColor), 200);
            handler.postDelayed(() -> {
                animationHelper.showAndPlayTechnique(logoImage, Techniques.RotateIn, 250);
                animationHelper.showAndPlayTechnique(titleText, Techniques.FadeIn, 250);
                // The crown is revealed only for premium users, though it is tinted and given its
                // image either way.
                if (SimpleUiActivity.isPremium) {
                    animationHelper.showAndPlayTechnique(secondaryImage, Techniques.FadeIn, 250);
                }
                handler.postDelayed(() -> {
                    // Re-checks the same flags as onCreate, so the splash path reaches AppIntro,
                    // FirstSetupClass or SimpleUiActivity in the same priority order.
                    if (settings.getString2("AppIntroPref").equals("true")) {
                        navigator.startActivityWithExtra(AppIntro.class,
                                null, null, R.anim.pull_in_right, R.anim.push_out_left);
                    } else {
                        // First-time setup
                        if (settings.getString2("FirstSetupClass").equals("true")) {
                            navigator.startActivityWithExtra(FirstSetupClass.class,
                                    null, null, R.anim.pull_in_right, R.anim.push_out_left);
                        } else {
                            navigator.startActivityWithExtra(SimpleUiActivity.class,
                                    "", "", R.anim.pull_in_left, R.anim.push_out_right);
                        }
                    }
                    // Runs after every branch, so this activity is removed from the back stack.
                    finish();
                }, 250);
            }, 200);
        });
    }
    /**
     * Static accessors used from the anonymous observer in onCreate.
     */
    public static PreferenceStore getSettings(ActivityHandler obj){
        return obj.settings;
    }
    public static void startThemeLoad(ActivityHandler obj){
        obj.loadThemeAndNavigate();
    }
    public static ActivityLauncher getNavigator(ActivityHandler obj){
        return obj.navigator;
    }
}
