// Stand-in for androidx.recyclerview:recyclerview (GridLayoutManager): spanCount items per row in a RecyclerView.
package androidx.recyclerview.widget;

import android.content.Context;

public class GridLayoutManager extends RecyclerView.LayoutManager {
    private final int spanCount;

    public GridLayoutManager(Context context, int spanCount) {
        this.spanCount = spanCount;
    }

    public int getSpanCount() {
        return spanCount;
    }

    @Override
    int getSpans() {
        return spanCount;
    }
}
