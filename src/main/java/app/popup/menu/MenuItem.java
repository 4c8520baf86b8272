/*
 * Holds the label and icon that MenuAdapter shows for one row; both fields are public and can be
 * reassigned.
 */
package app.popup.menu;

import android.graphics.drawable.Drawable;

public class MenuItem {
    public String label;
    public Drawable icon;

    public MenuItem(String label, Drawable icon) {
        this.label = label;
        this.icon = icon;
    }

    public Drawable getIcon() {
        return icon;
    }

    public String getLabel() {
        return label;
    }
}
