/*
 * Supplies grid positions to a RecyclerView's layout animation so a GridLayoutAnimationController
 * can stagger children by row and column. attachLayoutAnimationParameters works these out from the
 * GridLayoutManager span count. setLayoutManager refuses any other manager, so the grid branch is
 * taken whenever an adapter is set.
 */
package com.DaldaNex.V.X.your_Instagram.Utility.Tools.BottomActivityChooser.Widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.GridLayoutAnimationController;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A {@link RecyclerView} that supplies grid layout animation parameters to its children.
 */
public class GridRecyclerView extends RecyclerView {

  public GridRecyclerView(Context context, AttributeSet set) {
    super(context, set);
  }

  public GridRecyclerView(Context context, AttributeSet set, int defStyle) {
    super(context, set, defStyle);
  }

  /**
   * Called for each child while a layout animation runs. Without an adapter it falls back to the
   * base per-index parameters.
   */
  @Override
  public void attachLayoutAnimationParameters(
      View child, @NonNull ViewGroup.LayoutParams params, int index, int count) {
    if (getAdapter() != null && getLayoutManager() instanceof GridLayoutManager) {
      GridLayoutAnimationController.AnimationParameters animationParams =
          (GridLayoutAnimationController.AnimationParameters) params.layoutAnimationParameters;

      // Reuses the parameters object already held by the child's LayoutParams, and allocates one
      // only the first time.
      if (animationParams == null) {
        animationParams = new GridLayoutAnimationController.AnimationParameters();
        params.layoutAnimationParameters = animationParams;
      }

      final int columns = ((GridLayoutManager) getLayoutManager()).getSpanCount();

      animationParams.count = count;
      animationParams.index = index;
      animationParams.columnsCount = columns;
      // Integer division rounded up: with 7 children in 3 columns this gives 3 rows, and with 6
      // children it gives 2.
      animationParams.rowsCount = (count + columns - 1) / columns;

      // Children are placed row by row. With 3 columns, index 7 lands in column 1 of row 2, both
      // counted from 0.
      animationParams.column = index % columns;
      animationParams.row = index / columns;
    } else {
      super.attachLayoutAnimationParameters(child, params, index, count);
    }
  }

  /**
   * Rejects any manager that is not a GridLayoutManager, including null, since null fails
   * instanceof. This lets attachLayoutAnimationParameters cast getLayoutManager() to read the span
   * count.
   */
  @Override
  public void setLayoutManager(LayoutManager manager) {
    if (!(manager instanceof GridLayoutManager))
      throw new ClassCastException("You should only use a GridLayoutManager with GridRecyclerView.");
    super.setLayoutManager(manager);
  }
}
