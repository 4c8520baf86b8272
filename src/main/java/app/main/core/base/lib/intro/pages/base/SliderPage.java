package app.main.core.base.lib.intro.pages.base;

import android.graphics.Color;

/**
 * One intro slide: title, description, a raw Lottie animation (0 for none) and a drawable shown
 * in its place (or when the animation cannot load), plus the slide's colours.
 */
public class SliderPage {

    public final String title;
    public final String description;
    public final int animationRes;
    public final int imageRes;
    /** Whether the slide's animation repeats. */
    public final boolean loop;

    public int backgroundColor = Color.WHITE;
    public int titleColor = Color.BLACK;
    public int descriptionColor = Color.DKGRAY;

    public SliderPage(String title, String description, int animationRes, int imageRes, boolean loop) {
        this.title = title;
        this.description = description;
        this.animationRes = animationRes;
        this.imageRes = imageRes;
        this.loop = loop;
    }

    public void setBackgroundColor(int color) {
        backgroundColor = color;
    }

    public void setTitleColor(int color) {
        titleColor = color;
    }

    public void setDescriptionColor(int color) {
        descriptionColor = color;
    }
}
