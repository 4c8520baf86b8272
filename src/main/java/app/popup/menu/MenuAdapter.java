/*
 * Binds a list of MenuItem objects to rows inflated from menu_item, and keeps a ViewHolder as each
 * row's tag so recycled rows skip the view lookups. Every row's text uses the shared
 * SimpleUiActivity.textColor. The third row's title is built from stored preferences instead of
 * its item label, so it can promote another app when a package name is stored.
 */
package app.popup.menu;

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

import java.util.ArrayList;

public class MenuAdapter extends BaseAdapter {
    public final Context context;
    public ArrayList<MenuItem> items;
    public final PreferenceStore prefs;
    public AppHelper helper;


    public MenuAdapter(Context context, ArrayList<MenuItem> items) {
        this.context = context;
        this.items = items;
        prefs = new PreferenceStore(this.context);
        helper = new AppHelper(this.context);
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
    public long getItemId(int position) {
        // The row position doubles as the id, so ids stay stable only while the list order is
        // unchanged.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.menu_item, parent, false);

            holder = new ViewHolder();
            holder.title = convertView.findViewById(R.id.MenuTitle);
            holder.icon = convertView.findViewById(R.id.MenuIcon);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Color.parseColor throws IllegalArgumentException for a malformed string, so every row
        // depends on the shared colour being valid.
        holder.title.setTextColor(Color.parseColor(SimpleUiActivity.textColor));

        // The icon always comes from the item, even for the third row whose text is replaced.
        holder.icon.setImageDrawable(items.get(position).getIcon());
        // The third row promotes another app: opened when installed, otherwise labelled as an ad
        if (position == 2) {
            // An empty stored package name falls back to the menu_animation text. Otherwise an
            // installed package gives menuAnim plus the stored title, and a missing one gives "Ad
            // - ", menuStall and the title.
            if (!prefs.getString2("mPackageNameFinale").equals("")) {
                if (helper.isPackageInstalled(prefs.getString2("mPackageNameFinale"))) {
                    holder.title.setText(context.getString(R.string.menuAnim) + " " + prefs.getString2("mTitleNameFinale"));
                } else {
                    holder.title.setText("Ad - " + context.getString(R.string.menuStall) + " " + prefs.getString2("mTitleNameFinale"));
                }
            } else {
                holder.title.setText(context.getString(R.string.menu_animation));
            }

        } else {
            holder.title.setText(items.get(position).getLabel());
        }

        return convertView;
    }

    public static class ViewHolder {
        public TextView title;
        public ImageView icon;
    }

}
