/*
 * Places a floating action button and an expandable menu, inflated from a ViewStub, over a
 * WebViewCore page. setUp inflates the stub once, finds the menu, fab and overlay, themes them
 * through applyTheme, and wires the clicks. A fab tap asks the ProgressListener for media sources
 * and opens the menu 300 ms later. An item tap stores selectedPosition and forwards the index to
 * the listener after 900 ms. The menu's primary and secondary actions load click scripts built by
 * InstagramScripts into the web view. selectedPosition links the item handler and the secondary
 * action, which resets it to -1.
 */
package app.ui.menu;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Handler;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.DaldaNex.V.X.your_Instagram.Extras.OreoMenuButton.OreoMenu;
import com.DaldaNex.V.X.your_Instagram.MainCore.MainPackage.Activities.SimpleUiActivity;
import com.DaldaNex.V.X.your_Instagram.MainCore.WebViewHelpers.WebViewCore;
import com.DaldaNex.V.X.your_Instagram.R;
import com.daimajia.androidanimations.library.Techniques;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import app.listeners.ProgressListener;
import app.reveal.RevealViewManager;
import app.helpers.AppHelper;
import app.helpers.ActivityLauncher;
import app.helpers.PreferenceStore;
import app.theme.InstagramScripts;

public class MenuFabController {

    public AppCompatActivity activity;
    public ViewStub viewStub;
    public AppHelper colorHelper;
    public ProgressListener navigator;
    public RevealViewManager animator;
    public PreferenceStore prefs;
    public View inflatedView;
    public FloatingActionButton fab;
    public FrameLayout overlay;
    public OreoMenu menu;
    public Handler handler = new Handler();
    public WebViewCore webView;
    public InstagramScripts htmlHelper;
    /**
     * -1 means no item was chosen; the secondary action reads this to decide whether to send its
     * second click.
     */
    public int selectedPosition = -1;

    /**
     * prefs is not created here but in applyTheme, so it stays null until setUp has run.
     */
    public MenuFabController(AppCompatActivity activity,
                             ViewStub viewStub,
                             ProgressListener navigator,
                             WebViewCore webView) {

        this.activity = activity;
        this.viewStub = viewStub;
        this.navigator = navigator;
        this.colorHelper = new AppHelper(this.activity);
        this.animator = new RevealViewManager(this.activity);
        new ActivityLauncher(this.activity);
        this.webView = webView;
        this.htmlHelper = new InstagramScripts();
    }

    /**
     * Needs fab, menu and overlay from setUp. The "Bottom" look shifts the fab by a third of the
     * action bar height in the first and third margin arguments and the full height in the second
     * and fourth: for a height of 168 that gives 56, 168, 56, 168.
     */
    public final void applyTheme() {

        prefs = new PreferenceStore(activity);

        overlay.setBackgroundColor(Color.parseColor("#AA000000"));

        switch (prefs.getString2("LookFeelPreference")) {

            case "Top":
                break;

            case "Bottom":
                int actionBarHeight = new AppHelper(activity).getActionBarHeight();

                colorHelper.setMargins(
                        fab,
                        actionBarHeight / 3,
                        actionBarHeight,
                        actionBarHeight / 3,
                        actionBarHeight);

                break;

        }

        if (prefs.getString2("FullColoringKey").equals("true")) {

            String iconColor;

            // Icon color is white on a dark accent and black on a light one, for contrast.
            if (colorHelper.isDarkColor(Color.parseColor(SimpleUiActivity.accentColor))) {

                iconColor = "#ffffff";
            } else {
                iconColor = "#000000";
            }

            fab.setImageResource(R.drawable.dots_horizontal_circle);
            fab.setColorFilter(Color.parseColor(SimpleUiActivity.accentTextColor));

            // The pressed state uses the accent color darkened by adjustBrightness at -0.25,
            // turned back into a "#" hex string for parseColor.
            fab.setSupportBackgroundTintList(new ColorStateList(new int[][]{
                    new int[]{-android.R.attr.state_pressed},
                    new int[]{android.R.attr.state_pressed}
            }, new int[]{
                    Color.parseColor(SimpleUiActivity.accentColor),
                    Color.parseColor("#" + Integer.toHexString(colorHelper.adjustBrightness(colorHelper.parseHexColor(SimpleUiActivity.accentColor), -0.25)))
            }));

            // Prefixing alpha 5A (90 of 255, about 35 percent) makes the ripple a translucent
            // version of the icon color, for example "#5Affffff".
            fab.setRippleColor(Color.parseColor("#5A" + iconColor.substring(1)));

            menu.setMainButton(
                    Color.parseColor(SimpleUiActivity.accentColor),
                    colorHelper.getTintedVector(R.drawable.dots_horizontal_circle, iconColor),
                    colorHelper.getTintedVector(R.drawable.close, iconColor));

            menu.addMenuItem(Color.parseColor(SimpleUiActivity.accentColor), colorHelper.getTintedVector(R.drawable.reload, iconColor));
            menu.addMenuItem(Color.parseColor(SimpleUiActivity.accentColor), colorHelper.getTintedVector(R.drawable.arrow_collapse_up, iconColor));
            menu.addMenuItem(Color.parseColor(SimpleUiActivity.accentColor), colorHelper.getTintedVector(R.drawable.settings, iconColor));
            menu.addMenuItem(Color.parseColor(SimpleUiActivity.accentColor), colorHelper.getTintedVector(R.drawable.save, iconColor));
            menu.addMenuItem(Color.parseColor(SimpleUiActivity.accentColor), colorHelper.getTintedVector(R.drawable.camera, iconColor));

        } else {
            fab.setImageResource(R.drawable.dots_horizontal_circle);
            fab.setColorFilter(Color.parseColor(SimpleUiActivity.textColor));

            // Both entries match the enabled state, and a ColorStateList uses the first entry that
            // matches, so an enabled fab is tinted mainColor.
            fab.setSupportBackgroundTintList(new ColorStateList(new int[][]{
                    new int[]{android.R.attr.state_enabled},
                    new int[]{android.R.attr.state_enabled}
            }, new int[]{
                    Color.parseColor(SimpleUiActivity.mainColor),
                    Color.parseColor(SimpleUiActivity.textColor)
            }));

            // This assumes textColor is in "#RRGGBB" form, since substring(1) drops only the "#"
            // before the alpha is prefixed.
            fab.setRippleColor(Color.parseColor("#5A" + SimpleUiActivity.textColor.substring(1)));

            menu.setMainButton(
                    Color.parseColor(SimpleUiActivity.mainColor),
                    colorHelper.getTintedVector(R.drawable.dots_horizontal_circle, SimpleUiActivity.textColor),
                    colorHelper.getTintedVector(R.drawable.close, SimpleUiActivity.textColor));

            menu.addMenuItem(Color.parseColor(SimpleUiActivity.mainColor), colorHelper.getTintedVector(R.drawable.reload, SimpleUiActivity.textColor));
            menu.addMenuItem(Color.parseColor(SimpleUiActivity.mainColor), colorHelper.getTintedVector(R.drawable.arrow_collapse_up, SimpleUiActivity.textColor));
            menu.addMenuItem(Color.parseColor(SimpleUiActivity.mainColor), colorHelper.getTintedVector(R.drawable.settings, SimpleUiActivity.textColor));
            menu.addMenuItem(Color.parseColor(SimpleUiActivity.mainColor), colorHelper.getTintedVector(R.drawable.save, SimpleUiActivity.textColor));
            menu.addMenuItem(Color.parseColor(SimpleUiActivity.mainColor), colorHelper.getTintedVector(R.drawable.camera, SimpleUiActivity.textColor));
        }
    }

    /**
     * Plays out-animations on the menu and overlay, which end GONE, and brings the fab back.
     */
    public final void hideMenu() {
        animator.playTechniqueThenHide(menu, Techniques.ZoomOutDown, 300, View.GONE);
        animator.playTechniqueThenHide(overlay, Techniques.TakingOff, 300, View.GONE);
        fab.show();
    }

    public FloatingActionButton getFab() {
        return fab;
    }

    public OreoMenu getMenu() {
        return menu;
    }

    /**
     * The null check lets repeated calls reuse the view already inflated. If a
     * NullPointerException occurs while finding views or wiring, it is printed; the stub is
     * inflated if that has not happened yet, but the remaining wiring is skipped.
     */
    public void setUp() {

        try {
            if (inflatedView == null) {
                inflatedView = viewStub.inflate();
                viewStub.setVisibility(View.VISIBLE);
            }

            menu = inflatedView.findViewById(R.id.menu);
            fab = inflatedView.findViewById(R.id.fab);
            // The fab starts hidden. When the hide completes, a fab still marked INVISIBLE is set
            // to VISIBLE.
            fab.hide(new FloatingActionButton.OnVisibilityChangedListener() {
                @Override
                public void onHidden(FloatingActionButton fab) {
                    super.onHidden(fab);
                    if (MenuFabController.this.fab.getVisibility() == View.INVISIBLE)
                        MenuFabController.this.fab.setVisibility(View.VISIBLE);
                }

                @Override
                public void onShown(FloatingActionButton fab) {
                    super.onShown(fab);
                }
            });
            overlay = inflatedView.findViewById(R.id.overlay);

            applyTheme();

            // Media sources are requested first, and the menu opens 300 ms after that.
            fab.setOnClickListener(view -> {
                navigator.requestMediaSources();
                handler.postDelayed(this::openMenu, 300);
            });

            overlay.setOnClickListener(view -> menu.collapse());

            // Indexes 0 to 4 pass through unchanged to onMediaOptionSelected after 900 ms; any
            // other index is stored but not forwarded.
            menu.setOnItemClickListener(position -> {
                selectedPosition = position;
                handler.postDelayed(() -> {
                    switch (position) {
                        case 0:
                            navigator.onMediaOptionSelected(0);
                            break;

                        case 1:
                            navigator.onMediaOptionSelected(1);
                            break;

                        case 2:
                            navigator.onMediaOptionSelected(2);
                            break;

                        case 3:
                            navigator.onMediaOptionSelected(3);
                            break;

                        case 4:
                            navigator.onMediaOptionSelected(4);
                            break;

                    }
                }, 900);
            });

            menu.setOnMenuActionListener(new ActionListener() {
                @Override
                public void onPrimaryAction() {
                    // Simulates a click on the page element matching this CSS selector by loading
                    // the generated script.
                    webView.loadUrl(
                            htmlHelper.clickScript("div.kj3W4 > button > span"));
                }

                @Override
                public void onSecondaryAction() {
                    // Closes the menu. Unless item 0 was the last choice, it also clicks the
                    // second button of the matched page dialog, then clears the choice for the
                    // next time the menu opens.
                    hideMenu();
                    if (selectedPosition != 0) {
                        webView.loadUrl(
                                htmlHelper.clickScript("body > div.RnEpo.Yx5HN > div > div > div > button:nth-child(2)"));
                    }
                    selectedPosition = -1;
                }
            });

        } catch (NullPointerException npe) {
            npe.printStackTrace();
            if (inflatedView == null) {
                inflatedView = viewStub.inflate();
            }
        }
    }

    /**
     * The overlay and menu animate in first, and expand is delayed 300 ms so the menu expands only
     * once it is on screen.
     */
    public final void openMenu() {
        fab.hide();
        animator.showAndPlayTechnique(overlay, Techniques.Landing, 300);
        animator.showAndPlayTechnique(menu, Techniques.ZoomInUp, 300);
        handler.postDelayed(menu::expand, 300);
    }

}
