// Stand-in for the MaterialDrawer library (com.mikepenz:materialdrawer), under the obfuscated name the code uses: IDrawerItem.
package d.f.c.i.j;

import android.content.Context;
import android.view.View;

public interface a_2 {
    long getIdentifier();

    /** Whether a tap selects the item. */
    boolean isSelectable();

    /** Builds the item's row; selected rows use the item's selected colours. */
    View createView(Context context, boolean selected);
}
