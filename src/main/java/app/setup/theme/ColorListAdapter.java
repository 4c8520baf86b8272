/*
 * Supplies the rows of the theme setup list, one per CheckableItem, with labels and icons taken by
 * position from parallel arrays. Each row is tinted from the static colors in SimpleUiActivity
 * when it is bound, so rows pick up a changed theme only when a new adapter is set. Row 0 shows a
 * color swatch instead of a checkbox, and row 2 shows the current app language instead of its
 * label. All other rows show a checkbox that reflects the item's checked flag.
 */
package app.setup.theme;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.DaldaNex.V.X.your_Instagram.MainCore.MainPackage.Activities.SimpleUiActivity;
import com.DaldaNex.V.X.your_Instagram.R;
import com.DaldaNex.V.X.your_Instagram.Utility.Personalization.MiniColorHelper.ColorPanelView;

import app.helpers.AppHelper;
import app.helpers.PreferenceStore;
import app.util.locale.model.LanguageInfo;
import app.util.locale.helper.LocaleHelper;

import java.util.ArrayList;
import java.util.Locale;

public class ColorListAdapter extends BaseAdapter {

    public final ArrayList<CheckableItem> items;
    public final String[] labels;
    public final Context context;
    public final int[] icons;
    public final AppHelper themeHelper;

    public ColorListAdapter(Context context, ArrayList<CheckableItem> items, String[] labels, int[] icons) {

        this.context = context;

        this.icons = icons;

        this.labels = labels;

        this.items = items;

        new PreferenceStore(context);

        themeHelper = new AppHelper(context);
    }


    /**
     * Giving every position its own view type means a recycled row only comes back to the same
     * position. Visibility set for rows 0 and 2 therefore cannot leak into other rows, which never
     * reset it.
     */
    @Override
    public int getViewTypeCount() {
        return getCount();
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        ViewHolder holder;


        // A new row is inflated and its child views are cached in a ViewHolder stored as the tag;
        // a recycled row reuses that holder.
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.filter_item, parent, false);
            holder = new ViewHolder();

            holder.label = view.findViewById(R.id.text);
            holder.icon = view.findViewById(R.id.icon);
            holder.checkBox = view.findViewById(R.id.checkbox1);
            holder.colorPanel = view.findViewById(R.id.color_panel_view);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        if (position == 0) {

            //Show color panel view for the first item and hide checkbox
            holder.colorPanel.setVisibility(View.VISIBLE);
            holder.checkBox.setVisibility(View.GONE);

            // Color.parseColor throws IllegalArgumentException if the static color string is not a
            // valid color.
            int mainColor = Color.parseColor(SimpleUiActivity.mainColor);

            //Set color chooser panel colors to the current main theme color
            holder.colorPanel.setBorderColor(mainColor);
            holder.colorPanel.setColor(mainColor);
        }

        if (position == 2) {

            //Hide checkbox view for language selection item
            holder.checkBox.setVisibility(View.GONE);


            //Initialize current language info
            Locale mLocale = new Locale(LocaleHelper.getLanguage(context));
            // Built from the stored language code, the language's name in itself, and its name in
            // the language given by the actual_language string resource.
            LanguageInfo info = new LanguageInfo(LocaleHelper.getLanguage(context), mLocale.getDisplayLanguage(mLocale), mLocale.getDisplayLanguage(new Locale(context.getString(R.string.actual_language))));

            holder.label.setText(context.getString(R.string.app_language) + " - " + info.getDisplayName() + " ( " + info.getLocalizedName() + " ) ");
        }

        //Set all icon views to match the current theme
        holder.icon.setColorFilter(Color.parseColor(SimpleUiActivity.mainColor));

        // A dark main color gets dark gray label text; any other gets white.
        if (themeHelper.isDarkColor(Color.parseColor(SimpleUiActivity.mainColor))) {
            holder.label.setTextColor(Color.DKGRAY);
        } else {
            holder.label.setTextColor(Color.WHITE);
        }


        //State list
        int[][] states = new int[][]{
                new int[]{-android.R.attr.state_checked},
                new int[]{android.R.attr.state_checked}
        };

        // Colors pair with states by index: unchecked boxes tint with the secondary color and
        // checked boxes with the accent color.
        int[] colors = new int[]{Color.parseColor(SimpleUiActivity.secondaryColor), Color.parseColor(SimpleUiActivity.accentColor),};

        ColorStateList list = new ColorStateList(states, colors);

        holder.checkBox.setSupportButtonTintList(list);

        //Don't set label text of language selection item since it was already set above
        if (position != 2) {

            // labels and icons must each hold at least getCount entries, or indexing throws
            // ArrayIndexOutOfBoundsException.
            holder.label.setText(labels[position]);
        }

        holder.icon.setImageResource(icons[position]);
        holder.checkBox.setChecked(items.get(position).getChecked());

        // The checkbox carries its row position as its tag.
        holder.checkBox.setTag(position);

        return view;
    }

    /**
     * Holds the child views, found once per inflated row and kept on the row's tag.
     */
    public static class ViewHolder {
        public ColorPanelView colorPanel;
        public ImageView icon;
        public TextView label;
        public AppCompatCheckBox checkBox;
    }
}
