/*
 * Holds one mutable checked flag for a list row, exposed through a getter and setter.
 */
package app.setup.theme;

public class CheckableItem {
    public boolean checked;

    public boolean getChecked() {
        return checked;
    }

    public void setChecked(boolean val) {
        this.checked = val;
    }

}
