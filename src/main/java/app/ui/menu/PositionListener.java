/*
 * Callback that receives one selected position as an int.
 */
package app.ui.menu;

public interface PositionListener {

    void onPositionSelected(int position);

}
