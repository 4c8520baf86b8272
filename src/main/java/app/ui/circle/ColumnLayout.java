/*
 * Sets a column layout's start and end padding from dp values and computes how many columns fit:
 * the width divided by one item's width plus its spacing, less one.
 */
package app.ui.circle;

import android.content.Context;

import app.main.client.android.common.ui.layout.support.LayoutDimensions;
import app.main.client.android.common.ui.layout.support.base.ColumnLayoutBase;

public 
class ColumnLayout extends ColumnLayoutBase {

    /**
     * Both padding arguments are in dp and are converted to pixels before being set.
     */
    public ColumnLayout(Context context, int paddingStart, int paddingEnd) {

        super(context);

        setPaddingStart(LayoutDimensions.dpToPx(context, paddingStart));
        setPaddingEnd(LayoutDimensions.dpToPx(context, paddingEnd));
    }

    @Override
    public int computeColumnCount(int width, int spacing) {

        // columns that fit into the width, minus one
        return (int) Math.floor(width / (getItemWidth() + getItemSpacing(width, spacing))) - 1;
    }

}
