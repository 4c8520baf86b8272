package app.setup.theme;

import android.animation.Animator;
import android.graphics.Color;
import android.view.View;

import com.DaldaNex.V.X.your_Instagram.Extras.AppIntro.FirstSetupView.FirstSetupClass;
import com.DaldaNex.V.X.your_Instagram.MainCore.MainPackage.Activities.SimpleUiActivity;
import com.DaldaNex.V.X.your_Instagram.R;

import f.d.c0.a.b;
import f.d.c0.h.a_2;

/**
 * Runs once the card has zoomed out: fades bars and background to the new colors, then repaints
 * the card contents.
 */
public class ThemeApplyListener implements Animator.AnimatorListener {
    public final ZoomOutAnimListener zoomOut;

    public ThemeApplyListener(ZoomOutAnimListener zoomOutAnimListener) {
        this.zoomOut = zoomOutAnimListener;
    }

    @Override
    public void onAnimationStart(Animator animator) {

    }

    @Override
    public void onAnimationEnd(Animator animator) {
        // Old colors come from FirstSetupClass, new ones from SimpleUiActivity, which is why
        // ColorSelectListener stored the old ones first.
        FirstSetupClass.getAppHelper(zoomOut.activity).setStatusAndNavBarColor(zoomOut.activity, Color.parseColor(FirstSetupClass.getSecondaryColor(zoomOut.activity)), Color.parseColor(SimpleUiActivity.secondaryColor), true, 300);
        FirstSetupClass.getAppHelper(zoomOut.activity).fadeBackgroundColor(FirstSetupClass.getRootLayout(zoomOut.activity), Color.parseColor(FirstSetupClass.getMainColor(zoomOut.activity)), Color.parseColor(SimpleUiActivity.mainColor), 300);

        FirstSetupClass.getHandler(zoomOut.activity).postDelayed(() -> {
            FirstSetupClass.getCardView(zoomOut.activity).setLayerType(View.LAYER_TYPE_NONE, null);

            b.b(emitter -> {
                try {
                    // View changes are posted to the UI thread; completion is signalled right
                    // after posting, not after they run.
                    zoomOut.activity.runOnUiThread(() -> {
                        FirstSetupClass.getCardView(zoomOut.activity).setCardBackgroundColor(Color.parseColor(SimpleUiActivity.textColor));

                        FirstSetupClass.getTitleView(zoomOut.activity).setTextColor(Color.parseColor(SimpleUiActivity.textColor));
                        FirstSetupClass.getSubtitleView(zoomOut.activity).setTextColor(Color.parseColor(SimpleUiActivity.textColor));
                        FirstSetupClass.getLogoView(zoomOut.activity).setColorFilter(Color.parseColor(SimpleUiActivity.textColor));

                        // In amoled mode the next button uses the accent color with white text;
                        // otherwise the main color decides text contrast.
                        if (FirstSetupClass.getPrefs(zoomOut.activity).getString("AmoledKey").equals("true")) {
                            FirstSetupClass.getNextButton(zoomOut.activity).setBackground(FirstSetupClass.getAppHelper(zoomOut.activity).createTintedSelector(SimpleUiActivity.accentColor));
                            FirstSetupClass.getNextButton(zoomOut.activity).setTextColor(Color.WHITE);
                        } else {
                            FirstSetupClass.getNextButton(zoomOut.activity).setBackground(FirstSetupClass.getAppHelper(zoomOut.activity).createTintedSelector(SimpleUiActivity.mainColor));

                            if (FirstSetupClass.getAppHelper(zoomOut.activity).isLightColor(Color.parseColor(SimpleUiActivity.mainColor))) {
                                FirstSetupClass.getNextButton(zoomOut.activity).setTextColor(Color.WHITE);
                            } else {
                                FirstSetupClass.getNextButton(zoomOut.activity).setTextColor(Color.BLACK);
                            }
                        }

                        FirstSetupClass firstSetupClass = zoomOut.activity;
                        // The adapter is rebuilt with a fresh item list so the rows pick up the
                        // new static colors.
                        FirstSetupClass.setColorItems(firstSetupClass, FirstSetupClass.getColorItemsList(firstSetupClass));

                        ColorListAdapter adapter = new ColorListAdapter(
                                zoomOut.activity, FirstSetupClass.getColorItems(zoomOut.activity),
                                zoomOut.activity.getResources().getStringArray(R.array.themes_items),
                                FirstSetupClass.getIconResIds(zoomOut.activity));
                        FirstSetupClass.getColorList(zoomOut.activity).setAdapter(adapter);
                    });

                    // Completion triggers ThemeObserver, which starts the zoom-in step.
                    emitter.a();

                } catch (Exception ex) {
                    emitter.b(ex);
                }
            }).i(a_2.a()).a(new ThemeObserver(ThemeApplyListener.this));
        }, 300);
    }

    @Override
    public void onAnimationCancel(Animator animator) {

    }

    @Override
    public void onAnimationRepeat(Animator animator) {

    }
}
