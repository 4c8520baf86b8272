/*
 * Themes a ListView whose rows use the framework title, summary and checkbox ids, plus its window
 * and action bar, from the colour strings held in SimpleUiActivity and the FullColoringKey and
 * AmoledKey preferences. applyTheme colours the system bars and action bar, builds the checkbox
 * tint lists kept in enabledTint and disabledTint, and installs a scroll listener that recolours
 * the title, summary and checkbox of each visible row carrying a checkbox on every scroll
 * callback. getTintedDrawable tints vector icons by the same preference rule. The tint fields are
 * null until applyTheme runs, and the scroll listener reads them.
 */
package app.ui.theme;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.widget.CompoundButtonCompat;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.DaldaNex.V.X.your_Instagram.MainCore.MainPackage.Activities.SimpleUiActivity;
import com.DaldaNex.V.X.your_Instagram.R;

import app.helpers.AppHelper;
import app.helpers.PreferenceStore;

public class ListViewThemer {

    public final Context context;
    public final ListView listView;
    public final ActionBar actionBar;
    public final PreferenceStore preferences;

    /**
     * Checkbox tints for rows whose title is enabled or disabled; each maps the unchecked state to
     * the first colour and the checked state to the second.
     */
    public ColorStateList enabledTint;
    public ColorStateList disabledTint;
    public final AppHelper drawableProvider;

    public ListViewThemer(Context ctx, ListView listView, ActionBar actionBar) {
        this.context = ctx;
        this.listView = listView;
        this.actionBar = actionBar;
        drawableProvider = new AppHelper(ctx);
        preferences = new PreferenceStore(ctx);
    }

    /**
     * Inflates every resource in the array, tints each with the text colour when FullColoringKey
     * is "true" and dark gray otherwise, then returns only the one at index item. A resource
     * VectorDrawableCompat can't create stays null and is returned as null; an item outside the
     * array throws ArrayIndexOutOfBoundsException.
     */
    public Drawable getTintedDrawable(int[] resource, int item) {
        Drawable[] drawables = new Drawable[resource.length];
        for (int i = 0; i < resource.length; i++) {
            drawables[i] = VectorDrawableCompat.create(context.getResources(), resource[i], null);
            if (drawables[i] != null) {
                // Wrapping gives DrawableCompat a tintable drawable on older API levels.
                drawables[i] = DrawableCompat.wrap(drawables[i]);
            }
            if (preferences.getString2("FullColoringKey").equals("true")) {
                if (drawables[i] != null) {
                    DrawableCompat.setTint(drawables[i], Color.parseColor(SimpleUiActivity.textColor));
                }
            } else if (drawables[i] != null) {
                DrawableCompat.setTint(drawables[i], Color.DKGRAY);
            }
        }
        return drawables[item];
    }

    public void applyTheme() {

        // Bar colours need API 21; older versions skip this block.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Requires the context to be an Activity; any other Context fails this cast on API 21
            // and above.
            Window w = ((Activity) context).getWindow();
            w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            w.setStatusBarColor(Color.parseColor(SimpleUiActivity.secondaryColor));
            w.setNavigationBarColor(Color.parseColor(SimpleUiActivity.secondaryColor));
        }
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);

            ColorDrawable ab = new ColorDrawable(Color.parseColor(SimpleUiActivity.mainColor));
            actionBar.setBackgroundDrawable(ab);

            // Recolours the existing title with a span across its whole length rather than
            // replacing the text.
            SpannableString s = new SpannableString(actionBar.getTitle());
            s.setSpan(new ForegroundColorSpan(Color.parseColor(SimpleUiActivity.textColor)), 0, s.length(), Spannable
                    .SPAN_INCLUSIVE_INCLUSIVE);

            actionBar.setTitle(s);
            actionBar.setHomeAsUpIndicator(drawableProvider.getTintedVector(R.drawable.ic_011f,
                    SimpleUiActivity.textColor));
        }
        // Three colour schemes: AMOLED uses white for unchecked enabled boxes, full colouring
        // without AMOLED uses the text and secondary colours, and the default uses black; all use
        // the accent colour for a checked enabled box.
        if (preferences.getString2("FullColoringKey").equals("true")) {
            if (preferences.getString2("AmoledKey").equals("true")) {
                // The negative attribute matches the unchecked state; ColorStateList takes the
                // first spec that matches, so unchecked boxes get the first colour.
                enabledTint = new ColorStateList(new int[][]{new int[]{-android.R.attr.state_checked}, new int[]{
                        android.R.attr.state_checked}}, new int[]{Color.WHITE, Color.parseColor(SimpleUiActivity
                        .accentColor)});
                disabledTint = new ColorStateList(new int[][]{new int[]{-android.R.attr.state_checked}, new int[]{
                        android.R.attr.state_checked}}, new int[]{Color.GRAY, Color.GRAY});
            } else {
                enabledTint = new ColorStateList(new int[][]{new int[]{-android.R.attr.state_checked}, new int[]{
                        android.R.attr.state_checked}}, new int[]{Color.parseColor(SimpleUiActivity.textColor), Color
                        .parseColor(SimpleUiActivity.accentColor)});
                disabledTint = new ColorStateList(new int[][]{new int[]{-android.R.attr.state_checked}, new int[]{
                        android.R.attr.state_checked}}, new int[]{Color.parseColor(SimpleUiActivity.secondaryColor), Color
                        .parseColor(SimpleUiActivity.secondaryColor)});
            }
        } else {
            enabledTint = new ColorStateList(new int[][]{new int[]{-android.R.attr.state_checked}, new int[]{android
                    .R.attr.state_checked}}, new int[]{Color.BLACK, Color.parseColor(SimpleUiActivity.accentColor)});
            disabledTint = new ColorStateList(new int[][]{new int[]{-android.R.attr.state_checked}, new int[]{android
                    .R.attr.state_checked}}, new int[]{Color.GRAY, Color.GRAY});
        }
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Counts the on-screen rows: with first visible 3 and last visible 9 the loop
                // covers child indexes 0 through 6, since getChildAt indexes visible children, not
                // adapter positions.
                for (int a = 0; a <= listView.getLastVisiblePosition() - listView.getFirstVisiblePosition(); a++) {
                    View itemView = listView.getChildAt(a);


                    CompoundButton box = itemView.findViewById(android.R.id.checkbox);
                    // Rows without a visible checkbox keep their existing colours.
                    if (box != null && box.getVisibility() == View.VISIBLE) {

                        TextView title = itemView.findViewById(android.R.id.title);
                        TextView summ = itemView.findViewById(android.R.id.summary);

                        // Preferences are read on each callback, so a changed setting shows on the
                        // next scroll.
                        if (preferences.getString2("FullColoringKey").equals("true")) {
                            if (preferences.getString2("AmoledKey").equals("true")) {
                                if (title.isEnabled()) {
                                    title.setTextColor(Color.WHITE);
                                    summ.setTextColor(Color.WHITE);
                                } else {
                                    title.setTextColor(Color.GRAY);
                                    summ.setTextColor(Color.GRAY);
                                }
                            } else {
                                if (title.isEnabled()) {
                                    title.setTextColor(Color.parseColor(SimpleUiActivity.textColor));
                                    summ.setTextColor(Color.parseColor(SimpleUiActivity.textColor));
                                } else {
                                    title.setTextColor(Color.parseColor(SimpleUiActivity.secondaryColor));
                                    summ.setTextColor(Color.parseColor(SimpleUiActivity.secondaryColor));
                                }
                            }
                        } else {
                            if (title.isEnabled()) {
                                title.setTextColor(Color.BLACK);
                                summ.setTextColor(Color.DKGRAY);
                            } else {
                                title.setTextColor(Color.GRAY);
                                summ.setTextColor(Color.GRAY);
                            }
                        }
                        // The row's enabled state is judged from its title view, not from the
                        // checkbox.
                        if (title.isEnabled()) {
                            CompoundButtonCompat.setButtonTintList(box, enabledTint);
                        } else {
                            CompoundButtonCompat.setButtonTintList(box, disabledTint);
                        }
                        // Stripping focus and click from the checkbox leaves touches to the list
                        // row.
                        box.setFocusable(false);
                        box.setClickable(false);
                        box.setFocusableInTouchMode(false);
                        box.clearFocus();
                    }
                }
            }
        });

        int sdk2 = Build.VERSION.SDK_INT;
        if (sdk2 <= 19) {
            listView.setPadding(0, 0, 0, 0);
        }
        // Uses the theme's selectableItemBackground as the row selector; getResourceId falls back
        // to 0 if the attribute is absent, and the TypedArray is recycled once the id is read.
        int[] attrs = new int[]{android.R.attr.selectableItemBackground};
        TypedArray typedArray = context.obtainStyledAttributes(attrs);
        int backgroundResource = typedArray.getResourceId(0, 0);
        typedArray.recycle();
        listView.setSelector(backgroundResource);

        // Background follows the same FullColoringKey check: main colour when "true", white
        // otherwise.
        if (preferences.getString2("FullColoringKey").equals("true")) {
            listView.setBackgroundColor(Color.parseColor(SimpleUiActivity.mainColor));
        } else {
            listView.setBackgroundColor(Color.WHITE);
        }
        listView.setDivider(null);

    }

}
