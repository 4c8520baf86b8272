/*
 * Binds parallel arrays of labels and drawable ids to rows inflated from option_item, with a
 * ViewHolder kept as each row's tag. The row count comes from labels alone, and position indexes
 * both arrays. With coloringEnabled the icon is shown and tinted; without it the icon is hidden
 * and only the text is coloured. The FullColoringKey preference, read for every row, chooses
 * between the shared theme text colour and fixed black and dark grey.
 */
package app.popup.options;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.DaldaNex.V.X.your_Instagram.MainCore.MainPackage.Activities.SimpleUiActivity;
import com.DaldaNex.V.X.your_Instagram.R;

import app.helpers.AppHelper;
import app.helpers.PreferenceStore;

public class OptionAdapter extends BaseAdapter {
    public final Context context;
    public final int[] iconIds;
    public final String[] labels;
    /**
     * Set once by the constructor from ProfilePopup's flag; it decides whether icons appear at
     * all.
     */
    public boolean coloringEnabled;
    public final PreferenceStore prefs;

    public OptionAdapter(Context context, String[] labels, int[] iconIds, boolean coloringEnabled) {
        this.context = context;
        this.iconIds = iconIds;
        this.labels = labels;
        this.coloringEnabled = coloringEnabled;
        this.prefs = new PreferenceStore(context);
        new AppHelper(this.context);
    }

    @Override
    public int getCount() {
        // Labels decide the count, so iconIds needs at least as many entries or the icon lookup in
        // getView runs past its end when coloring is enabled.
        return this.labels.length;
    }

    @Override
    public Object getItem(int i) {
        // No item object is exposed; ProfilePopup's click handler works from the position alone.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (view == null) {
            view = ((LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.option_item, viewGroup, false);

            viewHolder = new ViewHolder();
            viewHolder.title = view.findViewById(R.id.MenuTitle);
            viewHolder.icon = view.findViewById(R.id.MenuIcon);

            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        if (this.coloringEnabled) {
            // Only the exact string "true" turns on theme colouring; any other stored value,
            // including an empty one, uses the fixed colours.
            if (this.prefs.getString2("FullColoringKey").equals("true")) {
                viewHolder.title.setTextColor(Color.parseColor(SimpleUiActivity.textColor));
                viewHolder.icon.setColorFilter(Color.parseColor(SimpleUiActivity.textColor));
            } else {
                viewHolder.title.setTextColor(Color.BLACK);
                viewHolder.icon.setColorFilter(Color.DKGRAY);
            }
            viewHolder.title.setText(this.labels[position]);
            viewHolder.icon.setImageResource(this.iconIds[position]);
        } else {
            if (this.prefs.getString2("FullColoringKey").equals("true")) {
                viewHolder.title.setTextColor(Color.parseColor(SimpleUiActivity.textColor));
            } else {
                viewHolder.title.setTextColor(Color.BLACK);
            }
            // GONE also removes the icon's space, so the title takes the whole row.
            viewHolder.icon.setVisibility(View.GONE);
            viewHolder.title.setText(this.labels[position]);
        }
        return view;
    }

    public static class ViewHolder {
        public ImageView icon;

        public TextView title;
    }
}
