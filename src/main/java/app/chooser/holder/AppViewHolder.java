/*
 * A view holder for one chooser row that inflates the item layout and keeps its icon and label
 * views. The label's color is fixed at construction from a stored preference.
 */
package app.chooser.holder;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.DaldaNex.V.X.your_Instagram.MainCore.MainPackage.Activities.SimpleUiActivity;
import com.DaldaNex.V.X.your_Instagram.R;

import app.helpers.PreferenceStore;

public class AppViewHolder extends RecyclerView.ViewHolder {

    public final ImageView icon;
    public final TextView label;

    public AppViewHolder(View itemView,PreferenceStore prefs) {
        super(itemView);
        icon = itemView.findViewById(R.id.iconImageView);
        label = itemView.findViewById(R.id.labelTextView);

        // When the stored value is exactly "true", the label takes the shared main color, which
        // Color.parseColor must be able to read (for example "#RRGGBB"); any other value gives
        // gray.
        if (prefs.getString2("FullColoringKey").equals("true")){
            label.setTextColor(Color.parseColor(SimpleUiActivity.mainColor));
        }else{
            label.setTextColor(Color.GRAY);
        }

    }


    public static AppViewHolder create(ViewGroup parent,PreferenceStore prefs) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_application_card_view, parent, false);
        return new AppViewHolder(itemView,prefs);
    }

}
