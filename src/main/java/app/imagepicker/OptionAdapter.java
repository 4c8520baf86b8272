/*
 * Feeds the picker sheet's grid one cell per entry of labels, pairing labels[position] with a
 * tinted icon built from iconIds[position]. getItem returns null and getItemId returns 0, so cells
 * are told apart only by position, which ChooserSheet's click listener acts on. Colors come from
 * the FullColoringKey preference and the theme colors in SimpleUiActivity.
 */
package app.imagepicker;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.DaldaNex.V.X.your_Instagram.R;
import com.DaldaNex.V.X.your_Instagram.MainCore.MainPackage.Activities.SimpleUiActivity;

import app.ui.circle.render.TintDrawable;
import app.ui.circle.render.ImageItem;
import app.helpers.AppHelper;
import app.helpers.PreferenceStore;

/**
 * Adapter class for the picker options.
 */
public class OptionAdapter extends BaseAdapter {

    public final Context context;
    public final int[] iconIds;
    public final String[] labels;
    public TintDrawable iconDrawable;
    public AppHelper uiHelper;
    public PreferenceStore prefs;

    public OptionAdapter(Context c, String[] strings, int[] ints) {
        this.context = c;
        this.iconIds = ints;
        this.labels = strings;
        this.iconDrawable = new TintDrawable(context);
        this.uiHelper = new AppHelper(context);
        this.prefs = new PreferenceStore(context);
    }

    @Override
    public int getCount() {
        // labels sets the count, so iconIds needs at least as many entries for getView to index
        // into.
        return labels.length;
    }

    @Override
    public Object getItem(int arg0) {
        return null;
    }

    @Override
    public long getItemId(int arg0) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled cell reuses the holder stored in its tag, which avoids repeating the
        // findViewById lookups.
        if (convertView == null) {
            holder = new ViewHolder();
            LayoutInflater inflater = (LayoutInflater)
                    context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.photo_select_option, parent, false);
            holder.icon = convertView.findViewById(R.id.photo_select_option_icon);
            holder.label = convertView.findViewById(R.id.photo_select_option_text);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.label.setText(labels[position]);
        iconDrawable = null;
        // A fresh TintDrawable per call keeps recycled cells from sharing one drawable; the field
        // only holds the most recent one.
        iconDrawable = new TintDrawable(context);

        // The two theme colors swap roles between modes: with full coloring the bitmap uses
        // mainColor and the item textColor; otherwise the bitmap uses textColor and the item
        // mainColor, with dark gray labels.
        if (prefs.getString2("FullColoringKey").equals("true")) {
            holder.label.setTextColor(Color.parseColor(SimpleUiActivity.textColor));
            iconDrawable.setItem(new ImageItem(uiHelper.vectorToBitmap(
                    context, iconIds[position], SimpleUiActivity.mainColor),
                    Color.parseColor(SimpleUiActivity.textColor), false));
        } else {
            holder.label.setTextColor(Color.DKGRAY);
            iconDrawable.setItem(new ImageItem(uiHelper.vectorToBitmap(
                    context, iconIds[position], SimpleUiActivity.textColor),
                    Color.parseColor(SimpleUiActivity.mainColor), false));
        }

        holder.icon.setImageDrawable(iconDrawable);
        return convertView;
    }

    public static class ViewHolder {
        public ImageView icon;
        public TextView label;
    }
}
