// Stand-in for the MaterialDrawer library (com.mikepenz:materialdrawer), under the obfuscated name the code uses: a primary drawer item.
package d.f.c.i;

public class h_2 extends BaseDrawerItem<h_2> {
    /** Text colour while selected. */
    public h_2 U(int color) {
        this.selectedTextColor = color;
        return this;
    }

    /** Icon colour while selected. */
    public h_2 V(int color) {
        this.selectedIconColor = color;
        return this;
    }

    /** Row colour while selected. */
    public h_2 T(int color) {
        this.selectedColor = color;
        return this;
    }

    /** Whether a tap selects the item. */
    public h_2 v(boolean selectable) {
        this.selectable = selectable;
        return this;
    }
}
