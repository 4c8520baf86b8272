// Stand-in for the chat-head library's default layout configuration: head size, spacing, row padding and how many heads the expanded row holds.
package app.main.client.android.common.ui.layout.support.base;

import android.content.Context;

import app.main.client.android.common.ui.layout.support.LayoutDimensions;

public class ColumnLayoutBase {

    private final int itemWidth;
    private final int itemSpacing;
    private final int paddingTop;
    private int paddingStart;
    private int paddingEnd;

    public ColumnLayoutBase(Context context) {
        itemWidth = LayoutDimensions.dpToPx(context, 56);
        itemSpacing = LayoutDimensions.dpToPx(context, 10);
        paddingTop = LayoutDimensions.dpToPx(context, 8);
        paddingStart = LayoutDimensions.dpToPx(context, 8);
        paddingEnd = LayoutDimensions.dpToPx(context, 8);
    }

    public void setPaddingStart(int px) {
        paddingStart = px;
    }

    public void setPaddingEnd(int px) {
        paddingEnd = px;
    }

    public int getPaddingStart() {
        return paddingStart;
    }

    public int getPaddingEnd() {
        return paddingEnd;
    }

    public int getPaddingTop() {
        return paddingTop;
    }

    /** Size of one head in pixels (heads are square). */
    public int getItemWidth() {
        return itemWidth;
    }

    /** Horizontal gap between two heads of the expanded row, for a window of width x height. */
    public int getItemSpacing(int width, int height) {
        return itemSpacing;
    }

    /** How many heads the expanded row shows, for a window of width x height. */
    public int computeColumnCount(int width, int height) {
        return Math.max(1, (width - paddingStart - paddingEnd) / (itemWidth + getItemSpacing(width, height)));
    }
}
