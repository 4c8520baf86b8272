// Stand-in for the chat-head library's size helper (dp to pixels), used by its layout configuration.
package app.main.client.android.common.ui.layout.support;

import android.content.Context;

public class LayoutDimensions {

    private LayoutDimensions() {
    }

    public static int dpToPx(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
