// Stand-in for the MaterialDrawer library (com.mikepenz:materialdrawer), under the obfuscated name the code uses: a section header item.
package d.f.c.i;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import d.f.c.i.j.a_2;

/**
 * Builds a non-selectable header row: an optional divider, at least one pixel tall, above a bold
 * title padded 16dp sideways and 8dp vertically, blank without a string resource.
 */
public class i_2 implements a_2 {
    private int nameRes;
    private int textColor = 0xff757575;
    private boolean divider = true;

    /** Title from a string resource. */
    public i_2 D(int nameRes) {
        this.nameRes = nameRes;
        return this;
    }

    /** Title colour. */
    public i_2 E(int color) {
        this.textColor = color;
        return this;
    }

    /** Whether a divider line is drawn above the title. */
    public i_2 C(boolean divider) {
        this.divider = divider;
        return this;
    }

    @Override
    public long getIdentifier() {
        return -1;
    }

    @Override
    public boolean isSelectable() {
        return false;
    }

    @Override
    public View createView(Context context, boolean selected) {
        float dp = context.getResources().getDisplayMetrics().density;
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        if (divider) {
            View line = new View(context);
            line.setBackgroundColor(0x1f000000);
            column.addView(line, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Math.max(1, Math.round(dp))));
        }
        TextView title = new TextView(context);
        title.setText(nameRes != 0 ? context.getString(nameRes) : "");
        title.setTextColor(textColor);
        title.setTextSize(14);
        title.setTypeface(Typeface.DEFAULT_BOLD);
        int pad = Math.round(16 * dp);
        title.setPadding(pad, pad / 2, pad, pad / 2);
        column.addView(title);
        return column;
    }
}
