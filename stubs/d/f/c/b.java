// Stand-in for the MaterialDrawer library (com.mikepenz:materialdrawer), under the obfuscated name the code uses: Drawer, built by c_2.
package d.f.c;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.drawerlayout.widget.DrawerLayout;

import java.util.List;

public class b {
    private static final String KEY_SELECTION = "drawer_selection";

    /** Item click listener. */
    public interface a_2 {
        /** Returns true when it handled the tap; false lets the drawer close. */
        boolean a(View view, int position, d.f.c.i.j.a_2 drawerItem);
    }

    /** Drawer open/close listener. */
    public interface c_2 {
        void onDrawerOpened(View drawerView);

        void onDrawerClosed(View drawerView);

        void onDrawerSlide(View drawerView, float slideOffset);
    }

    private final DrawerLayout drawerLayout;
    private final LinearLayout slider;
    private final View header;
    private final ListView list;
    private final LinearLayout footer;
    private final List<d.f.c.i.j.a_2> items;
    private final List<d.f.c.i.j.a_2> stickyItems;
    private final int gravity;
    private final a_2 clickListener;
    private final c_2 drawerListener;
    private final ActionBarDrawerToggle toggle;
    private long selectedId = -1;

    b(DrawerLayout drawerLayout, LinearLayout slider, View header, ListView list, LinearLayout footer,
      List<d.f.c.i.j.a_2> items, List<d.f.c.i.j.a_2> stickyItems, int gravity,
      a_2 clickListener, c_2 drawerListener, android.widget.Toolbar toolbar, Bundle savedState) {
        this.drawerLayout = drawerLayout;
        this.slider = slider;
        this.header = header;
        this.list = list;
        this.footer = footer;
        this.items = items;
        this.stickyItems = stickyItems;
        this.gravity = gravity;
        this.clickListener = clickListener;
        this.drawerListener = drawerListener;
        this.toggle = new ActionBarDrawerToggle(toolbar, v -> {
            if (g()) {
                a();
            } else {
                open();
            }
        });
        toggle.syncState();
        if (savedState != null) {
            selectedId = savedState.getLong(KEY_SELECTION, -1);
        }
        list.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return b.this.items.size();
            }

            @Override
            public Object getItem(int position) {
                return b.this.items.get(position);
            }

            @Override
            public long getItemId(int position) {
                return b.this.items.get(position).getIdentifier();
            }

            @Override
            public boolean isEnabled(int position) {
                return b.this.items.get(position).getIdentifier() != -1;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                d.f.c.i.j.a_2 item = b.this.items.get(position);
                return item.createView(parent.getContext(), item.getIdentifier() == selectedId);
            }
        });
        list.setOnItemClickListener((parent, view, position, id) -> onItemClick(view, position, this.items.get(position)));
        buildFooter();
    }

    private void buildFooter() {
        footer.removeAllViews();
        for (int i = 0; i < stickyItems.size(); i++) {
            d.f.c.i.j.a_2 item = stickyItems.get(i);
            View row = item.createView(footer.getContext(), item.getIdentifier() == selectedId);
            final int position = i;
            row.setOnClickListener(v -> onItemClick(v, position, item));
            footer.addView(row);
        }
    }

    private void onItemClick(View view, int position, d.f.c.i.j.a_2 item) {
        if (item.isSelectable()) {
            select(item.getIdentifier());
        }
        boolean handled = clickListener != null && clickListener.a(view, position, item);
        if (!handled) {
            a();
        }
    }

    private void select(long identifier) {
        selectedId = identifier;
        ((BaseAdapter) list.getAdapter()).notifyDataSetChanged();
        buildFooter();
    }

    private void open() {
        if (drawerLayout.getDrawerLockMode(gravity) == DrawerLayout.LOCK_MODE_LOCKED_CLOSED || g()) {
            return;
        }
        drawerLayout.openDrawer(gravity);
        if (drawerListener != null) {
            drawerListener.onDrawerSlide(slider, 1f);
            drawerListener.onDrawerOpened(slider);
        }
    }

    /** Selects the item with this identifier; with fireListener the click listener hears of it too. */
    public void j(long identifier, boolean fireListener) {
        for (List<d.f.c.i.j.a_2> group : java.util.Arrays.asList(items, stickyItems)) {
            for (int position = 0; position < group.size(); position++) {
                d.f.c.i.j.a_2 item = group.get(position);
                if (item.getIdentifier() == identifier) {
                    if (item.isSelectable()) {
                        select(identifier);
                    }
                    if (fireListener && clickListener != null) {
                        clickListener.a(null, position, item);
                    }
                    return;
                }
            }
        }
    }

    /** Closes the drawer. */
    public void a() {
        if (!g()) {
            return;
        }
        drawerLayout.closeDrawer(gravity);
        if (drawerListener != null) {
            drawerListener.onDrawerSlide(slider, 0f);
            drawerListener.onDrawerClosed(slider);
        }
    }

    public ActionBarDrawerToggle b() {
        return toggle;
    }

    public DrawerLayout d() {
        return drawerLayout;
    }

    /** The sliding panel. */
    public View e() {
        return slider;
    }

    /** The header inflated from the builder's layout. */
    public View f() {
        return header;
    }

    /** Whether the drawer is open. */
    public boolean g() {
        return drawerLayout.isDrawerOpen(gravity);
    }

    /** Stores the selection in the given state bundle. */
    public Bundle i(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            savedInstanceState.putLong(KEY_SELECTION, selectedId);
        }
        return savedInstanceState;
    }
}
