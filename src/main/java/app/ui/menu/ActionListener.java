/*
 * Primary and secondary action callbacks that MenuFabController implements for its menu.
 */
package app.ui.menu;

public interface ActionListener {

    void onPrimaryAction();

    void onSecondaryAction();

}
