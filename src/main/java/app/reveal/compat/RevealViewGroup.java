/*
 * Contract for a parent view that supplies the ViewRevealManager RevealAnimUtils requires.
 */
package app.reveal.compat;

public interface RevealViewGroup {

    ViewRevealManager getViewRevealManager();
}
