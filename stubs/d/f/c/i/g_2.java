// Stand-in for the MaterialDrawer library (com.mikepenz:materialdrawer), under the obfuscated name the code uses: a sticky footer item.
package d.f.c.i;

public class g_2 extends BaseDrawerItem<g_2> {
    /** Row background colour. */
    public g_2 c0(int color) {
        this.backgroundColor = color;
        return this;
    }

    /** Whether a tap selects the item. */
    public g_2 u(boolean selectable) {
        this.selectable = selectable;
        return this;
    }
}
