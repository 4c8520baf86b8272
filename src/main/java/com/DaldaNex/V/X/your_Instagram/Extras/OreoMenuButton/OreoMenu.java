/*
 * Builds the menu inside a vertical LinearLayout whose children sit at the bottom centre.
 * setMainButton appends the single main button, and addMenuItem inserts each item at index 0, so
 * items stack upward and the main button stays last whichever of the two is called first. The
 * expanded flag is state shared by all members: expand and collapse flip it, show or hide every
 * item, swap the main icon and notify the action listener, and new items take their visibility
 * from it.
 */
package com.DaldaNex.V.X.your_Instagram.Extras.OreoMenuButton;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import app.ui.menu.ActionListener;
import app.ui.menu.PositionListener;

/**
 * Expanding floating menu: a round main button with round item buttons stacked above it. A tap on
 * the main button expands or collapses the menu; a tap on an item reports its position (in the
 * order the items were added) and collapses the menu.
 */
public class OreoMenu extends LinearLayout {

    /**
     * Items in the order they were added, which is the reverse of their on-screen order; expand
     * and collapse walk this list.
     */
    private final List<ImageView> items = new ArrayList<>();
    private ImageView mainButton;
    private Drawable openIcon;
    private Drawable closeIcon;
    private boolean expanded;
    private PositionListener itemClickListener;
    private ActionListener menuActionListener;

    public OreoMenu(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OreoMenu(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
    }

    /** Sets the main button's colour and its icons for the collapsed and the expanded state. */
    public void setMainButton(int color, Drawable openIcon, Drawable closeIcon) {
        this.openIcon = openIcon;
        this.closeIcon = closeIcon;
        // The main button is created once; later calls only recolour it and replace both icons.
        if (mainButton == null) {
            mainButton = createButton(56);
            mainButton.setOnClickListener(v -> {
                if (expanded) {
                    collapse();
                } else {
                    expand();
                }
            });
            addView(mainButton);
        }
        mainButton.setBackground(circle(color));
        // Shows the icon for the current state, so a call made while expanded shows the close icon
        // at once.
        mainButton.setImageDrawable(expanded ? closeIcon : openIcon);
    }

    /** Adds an item above the earlier ones; its position is the number of items added before it. */
    public void addMenuItem(int color, Drawable icon) {
        ImageView item = createButton(44);
        item.setBackground(circle(color));
        item.setImageDrawable(icon);
        // An item added while the menu is open appears immediately; otherwise it stays hidden
        // until the next expand.
        item.setVisibility(expanded ? VISIBLE : GONE);
        // Read before the add, so the first item reports 0. After three adds the screen shows
        // positions 2, 1, 0 from top to bottom, then the main button.
        final int position = items.size();
        item.setOnClickListener(v -> {
            if (itemClickListener != null) {
                itemClickListener.onPositionSelected(position);
            }
            collapse();
        });
        items.add(item);
        addView(item, 0);
    }

    public void setOnItemClickListener(PositionListener listener) {
        this.itemClickListener = listener;
    }

    public void setOnMenuActionListener(ActionListener listener) {
        this.menuActionListener = listener;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void expand() {
        // Returning early keeps onPrimaryAction from firing twice; collapse guards
        // onSecondaryAction the same way.
        if (expanded) {
            return;
        }
        expanded = true;
        setItemsVisibility(VISIBLE);
        if (mainButton != null) {
            mainButton.setImageDrawable(closeIcon);
        }
        if (menuActionListener != null) {
            menuActionListener.onPrimaryAction();
        }
    }

    public void collapse() {
        if (!expanded) {
            return;
        }
        expanded = false;
        setItemsVisibility(GONE);
        if (mainButton != null) {
            mainButton.setImageDrawable(openIcon);
        }
        if (menuActionListener != null) {
            menuActionListener.onSecondaryAction();
        }
    }

    private void setItemsVisibility(int visibility) {
        for (View item : items) {
            item.setVisibility(visibility);
        }
    }

    private ImageView createButton(int sizeDp) {
        float density = getResources().getDisplayMetrics().density;
        // Pixels are truncated: 56 dp at density 2.625 gives 147 px, with an 8 dp margin of 21 px
        // on every side.
        int size = (int) (sizeDp * density);
        int margin = (int) (8 * density);
        ImageView button = new ImageView(getContext());
        // CENTER draws the icon at its own size and does not scale it to the circle.
        button.setScaleType(ImageView.ScaleType.CENTER);
        LayoutParams params = new LayoutParams(size, size);
        params.setMargins(margin, margin, margin, margin);
        button.setLayoutParams(params);
        return button;
    }

    private static GradientDrawable circle(int color) {
        GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.OVAL);
        shape.setColor(color);
        return shape;
    }
}
