/*
 * Holds a sheet's settings through chained setters, each returning the builder. create() passes
 * the builder to the DialogFactory constructor, which copies every field once, so setter calls
 * made after create() do not change that sheet.
 */
package app.dialog;

import android.content.Context;

/** Collects the settings of a DialogFactory sheet; create() builds it. */
public class DialogBuilder {

    final Context context;
    /**
     * An animation id left at 0 plays no animation.
     */
    int inAnimation;
    int outAnimation;
    ContentView contentView;
    DialogFactory.OnDismissListener onDismissListener;

    /**
     * Outside the package, a builder comes from DialogFactory.newDialog(context).
     */
    DialogBuilder(Context context) {
        this.context = context;
    }

    public DialogBuilder setInAnimation(int animRes) {
        this.inAnimation = animRes;
        return this;
    }

    public DialogBuilder setOutAnimation(int animRes) {
        this.outAnimation = animRes;
        return this;
    }

    public DialogBuilder setContentHolder(ContentView contentView) {
        this.contentView = contentView;
        return this;
    }

    public DialogBuilder setOnDismissListener(DialogFactory.OnDismissListener listener) {
        this.onDismissListener = listener;
        return this;
    }

    public DialogFactory create() {
        return new DialogFactory(this);
    }
}
