// Stand-in for the MaterialDrawer library (com.mikepenz:materialdrawer), under the obfuscated name the code uses: DrawerBuilder.
package d.f.c;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toolbar;

import androidx.drawerlayout.widget.DrawerLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import d.f.c.i.j.a_2;

/**
 * Builds a drawer in the activity: the DrawerLayout already in its content view, or a new one
 * around that content. The slider holds the header, the item list and the sticky footer items.
 */
public class c_2 {
    private Activity activity;
    private Toolbar toolbar;
    private int widthDp = 300;
    private int headerRes;
    private final List<a_2> items = new ArrayList<>();
    private final List<a_2> stickyItems = new ArrayList<>();
    private int sliderColor = 0xffffffff;
    private b.c_2 drawerListener;
    private b.a_2 clickListener;
    private Bundle savedState;
    private int gravity = Gravity.START;

    public c_2 q(Activity activity) {
        this.activity = activity;
        return this;
    }

    public c_2 E(Toolbar toolbar) {
        this.toolbar = toolbar;
        return this;
    }

    /** Drawer width in dp. */
    public c_2 r(int widthDp) {
        this.widthDp = widthDp;
        return this;
    }

    /** Header layout resource. */
    public c_2 C(int headerRes) {
        this.headerRes = headerRes;
        return this;
    }

    public c_2 a(a_2... drawerItems) {
        items.addAll(Arrays.asList(drawerItems));
        return this;
    }

    /** Adds a sticky footer item. */
    public c_2 b(a_2 drawerItem) {
        stickyItems.add(drawerItem);
        return this;
    }

    /** Slider background colour. */
    public c_2 A(int color) {
        this.sliderColor = color;
        return this;
    }

    public c_2 x(b.c_2 listener) {
        this.drawerListener = listener;
        return this;
    }

    public c_2 w(b.a_2 listener) {
        this.clickListener = listener;
        return this;
    }

    /** Saved state to restore the selection from. */
    public c_2 y(Bundle savedInstanceState) {
        this.savedState = savedInstanceState;
        return this;
    }

    public c_2 t(int gravity) {
        this.gravity = gravity;
        return this;
    }

    // The real drawer's look-and-feel switches (translucent bars, shadows, header padding and the
    // like); this plain drawer has one look, so they are accepted and change nothing.
    public c_2 v(boolean enabled) {
        return this;
    }

    public c_2 B(boolean enabled) {
        return this;
    }

    public c_2 D(boolean enabled) {
        return this;
    }

    public c_2 F(boolean enabled) {
        return this;
    }

    public c_2 s(boolean enabled) {
        return this;
    }

    public c_2 o(boolean enabled) {
        return this;
    }

    public c_2 p(boolean enabled) {
        return this;
    }

    public c_2 z(boolean enabled) {
        return this;
    }

    /** Builds the drawer. */
    public b c() {
        ViewGroup content = activity.findViewById(android.R.id.content);
        DrawerLayout drawerLayout = findDrawerLayout(content);
        if (drawerLayout == null) {
            drawerLayout = new DrawerLayout(activity);
            while (content.getChildCount() > 0) {
                View child = content.getChildAt(0);
                content.removeViewAt(0);
                drawerLayout.addView(child);
            }
            content.addView(drawerLayout, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }

        LinearLayout slider = new LinearLayout(activity);
        slider.setOrientation(LinearLayout.VERTICAL);
        slider.setBackgroundColor(sliderColor);
        slider.setClickable(true);
        View header = headerRes != 0 ? LayoutInflater.from(activity).inflate(headerRes, slider, false) : null;
        if (header != null) {
            slider.addView(header);
        }
        ListView list = new ListView(activity);
        list.setDivider(null);
        slider.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        LinearLayout footer = new LinearLayout(activity);
        footer.setOrientation(LinearLayout.VERTICAL);
        slider.addView(footer, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        int widthPx = Math.round(widthDp * activity.getResources().getDisplayMetrics().density);
        drawerLayout.addView(slider, new FrameLayout.LayoutParams(widthPx, ViewGroup.LayoutParams.MATCH_PARENT, gravity));
        return new b(drawerLayout, slider, header, list, footer, items, stickyItems, gravity,
                clickListener, drawerListener, toolbar, savedState);
    }

    private static DrawerLayout findDrawerLayout(View view) {
        if (view instanceof DrawerLayout) {
            return (DrawerLayout) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                DrawerLayout found = findDrawerLayout(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
