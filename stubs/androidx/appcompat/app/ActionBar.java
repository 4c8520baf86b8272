// Stand-in for androidx.appcompat:appcompat (ActionBar): forwards to the framework android.app.ActionBar it wraps.
package androidx.appcompat.app;

import android.graphics.drawable.Drawable;

public class ActionBar {
    final android.app.ActionBar framework;

    ActionBar(android.app.ActionBar framework) {
        this.framework = framework;
    }

    public void setTitle(CharSequence title) { framework.setTitle(title); }

    public void setTitle(int resId) { framework.setTitle(resId); }

    public CharSequence getTitle() { return framework.getTitle(); }

    public void setDisplayHomeAsUpEnabled(boolean showHomeAsUp) { framework.setDisplayHomeAsUpEnabled(showHomeAsUp); }

    public void setHomeButtonEnabled(boolean enabled) { framework.setHomeButtonEnabled(enabled); }

    public void setHomeAsUpIndicator(Drawable indicator) { framework.setHomeAsUpIndicator(indicator); }

    public void setHomeAsUpIndicator(int resId) { framework.setHomeAsUpIndicator(resId); }

    public void setBackgroundDrawable(Drawable d) { framework.setBackgroundDrawable(d); }
}
