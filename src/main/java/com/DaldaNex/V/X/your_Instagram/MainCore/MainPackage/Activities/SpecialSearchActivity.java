/*
 * Lets the user type or paste an Instagram link, checks it and hands it to InstagramUrlHandler.
 * onCreate runs four steps in order: bindViews creates the helpers and finds the views, applyTheme
 * colours them from SimpleUiActivity's static colours and two preferences, setupListeners wires
 * the clear, paste and search actions, and setupAds adds a banner. applyTheme and setupListeners
 * use fields that bindViews sets, so that order must stay. The banner's resume, pause and destroy
 * calls follow the activity lifecycle and are skipped for premium users.
 */
package com.DaldaNex.V.X.your_Instagram.MainCore.MainPackage.Activities;

import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.Toolbar;

import com.DaldaNex.V.X.your_Instagram.MainCore.MiniExternal.InstagramUrlHandler;
import com.DaldaNex.V.X.your_Instagram.R;
import com.DaldaNex.V.X.your_Instagram.Utility.Languages.Base.BaseActivityLanguage;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import app.ads.AdManager;
import app.helpers.AppHelper;
import app.helpers.ActivityLauncher;
import app.helpers.PreferenceStore;

/**
 * Handles Instagram URL validation and navigation
 */
public class SpecialSearchActivity extends BaseActivityLanguage {
    
    private static final String INSTAGRAM_URL_PREFIX = "https://www.instagram.com/";
    private static final String INSTAGRAM_BASE_URL = "https://www.instagram.com/";

    // Helper classes
    public PreferenceStore settings;
    public ActivityLauncher navigator;
    public AppHelper utils;
    public AdManager adHelper;
    
    // UI components
    public Toolbar toolbar;
    public LinearLayout rootLayout;
    public ScrollView scrollView;
    public LinearLayout searchContainer;
    public AppCompatEditText searchInput;
    public ImageView clearIcon;
    public TextView infoText;
    public Button pasteButton;
    public Button searchButton;
    
    // Ad related components
    public AdView adView;
    public LinearLayout bannerLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Orientation ignores the rotation sensor, so turning the device does not rotate this
        // screen.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_special_search);
        
        bindViews();
        applyTheme();
        setupListeners();
        setupAds();
    }
    
    /**
     * Initializes and binds all view references
     */
    public final void bindViews() {
        // Initialize helper classes
        settings = new PreferenceStore(this);
        // These helpers must exist before applyTheme and setupListeners run, since both call into
        // utils and settings.
        utils = new AppHelper(this);
        navigator = new ActivityLauncher(this);
        adHelper = new AdManager(this);
        
        // Initialize UI components
        toolbar = findViewById(R.id.topToolbar);
        rootLayout = findViewById(R.id.rootLayout);
        // bannerLayout uses the same view id that setupAds looks up again as its ad container.
        bannerLayout = findViewById(R.id.bannerAdContainer);
        scrollView = findViewById(R.id.rootScrollView);
        searchContainer = findViewById(R.id.searchInputContainer);
        searchInput = findViewById(R.id.instagramLinkEditText);
        clearIcon = findViewById(R.id.clearInputIcon);
        infoText = findViewById(R.id.infoText);
        pasteButton = findViewById(R.id.pasteButton);
        searchButton = findViewById(R.id.searchButton);
        
        // Set up toolbar
        setSupportActionBar(toolbar);
    }
    
    /**
     * Applies the theme colors and styles based on user preferences
     */
    public final void applyTheme() {
        // Set status bar color
        utils.setStatusAndNavBarColor(this, 0, 
                Color.parseColor(SimpleUiActivity.secondaryColor), false, 0);
        
        // Configure toolbar
        toolbar.setTitle(getString(R.string.SpecialSearchActivityToolbarTitle));
        setSupportActionBar(toolbar);
        
        // getSupportActionBar can return null, so the tinted back arrow and the up button are
        // applied only when it exists.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setHomeAsUpIndicator(
                    utils.getTintedVector(R.drawable.ic_arrow_back_black_24dp, 
                    SimpleUiActivity.textColor));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        
        toolbar.setTitleTextColor(Color.parseColor(SimpleUiActivity.textColor));
        toolbar.setBackgroundColor(Color.parseColor(SimpleUiActivity.mainColor));
        
        // Apply theme based on preferences
        if (settings.getString2("AmoledKey").equals("true")) {
            // AMOLED theme
            rootLayout.setBackgroundColor(Color.parseColor(SimpleUiActivity.mainColor));
            // In AMOLED mode the accent colour styles the container, field, icon and buttons, and
            // mainColor is the page background. AmoledKey takes precedence: FullColoringKey is
            // read only when AmoledKey is not "true".
            infoText.setTextColor(Color.parseColor(SimpleUiActivity.textColor));
            
            // Apply tinted drawable to search container
            searchContainer.setBackground(utils.getDrawableWithFilter(
                    R.drawable.shape_for_container_background, 
                    Color.parseColor(SimpleUiActivity.accentColor)));
            
            // Style input field
            searchInput.setBackground(utils.createTintedSelector(SimpleUiActivity.accentColor));
            searchInput.setTextColor(Color.parseColor(SimpleUiActivity.textColor));
            // The hint colour comes from the accent colour shifted by -0.5 here, and from
            // secondaryColor shifted by -0.3 in the other branch.
            searchInput.setHintTextColor(utils.adjustBrightness(Color.parseColor(SimpleUiActivity.accentColor), -0.5));
            
            // Style clear icon
            clearIcon.setColorFilter(Color.parseColor(SimpleUiActivity.accentColor));
            clearIcon.setImageResource(R.drawable.ic_baseline_cancel_24);
            
            // Style buttons
            pasteButton.setBackground(utils.createTintedSelector(SimpleUiActivity.accentColor));
            searchButton.setBackground(utils.createTintedSelector(SimpleUiActivity.accentColor));
            pasteButton.setTextColor(Color.parseColor(SimpleUiActivity.textColor));
            searchButton.setTextColor(Color.parseColor(SimpleUiActivity.textColor));
            
        } else {
            // Normal or full color theme
            if (settings.getString2("FullColoringKey").equals("true")) {
                // A FullColoringKey of "true" uses secondaryColor as the page background. Any
                // other value gives a fixed #eeeeee page with dark grey info text.
                rootLayout.setBackgroundColor(Color.parseColor(SimpleUiActivity.secondaryColor));
                infoText.setTextColor(Color.parseColor(SimpleUiActivity.textColor));
            } else {
                rootLayout.setBackgroundColor(Color.parseColor("#eeeeee"));
                infoText.setTextColor(Color.DKGRAY);
            }
            
            // Apply colored drawable to search container
            searchContainer.setBackground(utils.getDrawableWithFilter(
                    R.drawable.shape_for_container_background, 
                    Color.parseColor(SimpleUiActivity.mainColor)));
            
            // Style input field
            searchInput.setBackground(utils.createTintedSelector(SimpleUiActivity.mainColor));
            searchInput.setTextColor(Color.parseColor(SimpleUiActivity.textColor));
            searchInput.setHintTextColor(utils.adjustBrightness(Color.parseColor(SimpleUiActivity.secondaryColor), -0.3));
            
            // Style clear icon
            clearIcon.setColorFilter(Color.parseColor(SimpleUiActivity.textColor));
            clearIcon.setImageResource(R.drawable.ic_baseline_cancel_24);
            
            // Style buttons
            pasteButton.setBackground(utils.createTintedSelector(SimpleUiActivity.mainColor));
            searchButton.setBackground(utils.createTintedSelector(SimpleUiActivity.mainColor));
            pasteButton.setTextColor(Color.parseColor(SimpleUiActivity.textColor));
            searchButton.setTextColor(Color.parseColor(SimpleUiActivity.textColor));
        }
    }
    
    /**
     * Sets up all click listeners and user interactions
     */
    public final void setupListeners() {
        // Clear text button
        clearIcon.setOnClickListener(view -> {
            // The field's text can be null, so each handler checks it before clearing or reading.
            if (searchInput.getText() != null) {
                searchInput.getText().clear();
            }
        });
        
        // Paste button
        pasteButton.setOnClickListener(view -> {
            // Clear existing text
            if (searchInput.getText() != null && searchInput.getText().length() > 0) {
                // The field is emptied before the clipboard is checked, so an empty or rejected
                // clipboard also wipes what was typed.
                searchInput.getText().clear();
            }
            
            // Get clipboard content
            String clipboardText = utils.getClipboardText();
            
            // Uses the same prefix rule as search. An empty clipboard shows the no-link message, a
            // matching link fills the field without launching, and anything else shows the
            // invalid-link message.
            if (clipboardText.equals("")) {
                utils.showSnackbar(getString(R.string.NoLinkInClipBoard));
            } else if (clipboardText.startsWith(INSTAGRAM_URL_PREFIX) && 
                !clipboardText.equals(INSTAGRAM_BASE_URL)) {
                searchInput.setText(clipboardText);
            } else {
                utils.showSnackbar(getString(R.string.ThisIsNotAnValidLink));
            }
        });
        
        // Search button
        searchButton.setOnClickListener(view -> {
            // A null text returns without any message.
            if (searchInput.getText() == null) {
                return;
            }
            
            int inputLength = searchInput.getText().length();
            
            // Empty input reuses the no-link-in-clipboard message. A valid link is passed under
            // the extra key "InstaOpener" and this activity is not finished, so back returns here
            // with the text kept. An invalid link shows a message and empties the field.
            if (inputLength == 0) {
                // No input text
                utils.showSnackbar(getString(R.string.NoLinkInClipBoard));
            } else if (searchInput.getText().toString().startsWith(INSTAGRAM_URL_PREFIX) && 
                    !searchInput.getText().toString().equals(INSTAGRAM_BASE_URL)) {
                // Valid Instagram URL - open it in InstagramUrlHandler
                navigator.startActivityWithExtra(
                        InstagramUrlHandler.class, 
                        "InstaOpener", 
                        searchInput.getText().toString(), 
                        R.anim.pull_in_right, 
                        R.anim.push_out_left
                );
            } else {
                // Invalid URL
                utils.showSnackbar(getString(R.string.ThisIsNotAnValidLink));
                searchInput.getText().clear();
            }
        });
    }
    
    /**
     * Sets up advertisement components
     */
    public final void setupAds() {
        // The container must be a view in this layout.
        LinearLayout adContainer = findViewById(R.id.bannerAdContainer);
        // The AdView is built in code, sized MEDIUM_RECTANGLE and added to the container before
        // the ad manager receives it. It is created for premium users too; only the lifecycle
        // methods below check isPremium.
        adView = new AdView(this);
        
        // Set ad unit ID (from strings resource)
        adView.setAdUnitId(getString(R.string.banner_ad_unit_id));
        adView.setAdSize(AdSize.MEDIUM_RECTANGLE);
        
        // Add the AdView to the layout
        adContainer.addView(adView);
        
        // Hand the ad view over to the ad manager
        adHelper.initBannerView2(adView, adContainer, true);
    }
    
    @Override
    public void onBackPressed() {
        // Back and the toolbar up arrow both leave through exitWithTransition, so the closing
        // animation is the same either way.
        exitWithTransition();
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            exitWithTransition();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
    
    /**
     * Handles activity exit with transition animation
     */
    public final void exitWithTransition() {
        // The transition is overridden right after finish, so closing uses
        // pull_in_left/push_out_right, the reverse of the slide used when opening
        // InstagramUrlHandler.
        finish();
        overridePendingTransition(
                R.anim.pull_in_left,
                R.anim.push_out_right
        );
    }
    
    @Override
    public void onResume() {
        super.onResume();
        
        // Resume ad if not the premium version
        if (!SimpleUiActivity.isPremium) {
            try {
                if (adView != null) {
                    adView.resume();
                }
            } catch (NullPointerException ignored) {}
        }
        
        // Handle WebView data directory for Android P+ in the background helper process
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // From Android P on, processes cannot share one WebView data directory, so a process
            // whose name contains "BackgroundHelper" gets its own suffix. The call throws if
            // WebView is already initialised in that process; the whole task is then closed with
            // finishAffinity and a crash toast is shown.
            if (utils.getProcessName(this).contains("BackgroundHelper")) {
                String dirSuffix = "SpecialSearchActivity";
                try {
                    WebView.setDataDirectorySuffix(dirSuffix);
                } catch (RuntimeException e) {
                    // The inner catch repeats the same exit steps if logging, finishing or the
                    // toast throws IllegalStateException.
                    try {
                        e.printStackTrace();
                        finishAffinity();
                        utils.showToast(getString(R.string.app_has_crashed));
                    } catch (IllegalStateException e1) {
                        e1.printStackTrace();
                        finishAffinity();
                        utils.showToast(getString(R.string.app_has_crashed));
                    }
                }
            }
        }
    }
    
    @Override
    public void onPause() {
        // Pause ad if not the premium version
        if (!SimpleUiActivity.isPremium) {
            // The ad is paused before super.onPause, the reverse of onResume, and only for
            // non-premium users.
            try {
                if (adView != null) {
                    adView.pause();
                }
            } catch (NullPointerException ignored) {}
        }
        super.onPause();
    }
    
    @Override
    public void onStop() {
        super.onStop();
    }
    
    @Override
    public void onDestroy() {
        // Destroy ad if not the premium version
        if (!SimpleUiActivity.isPremium) {
            // The ad is released before super.onDestroy, and this too is skipped when isPremium is
            // true.
            try {
                if (adView != null) {
                    adView.destroy();
                }
            } catch (NullPointerException ignored) {}
        }
        super.onDestroy();
    }
}
