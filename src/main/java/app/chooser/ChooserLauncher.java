/*
 * Builds and shows an in-app chooser for an intent. setIntent and setTitle are called before
 * show(), which queries the matching activities, lays out a padded white column with the title
 * above a four-column grid of those apps, and presents it as a sheet that slides in and out.
 * Choosing an app dismisses the sheet and starts a copy of the intent pinned to that app's
 * activity.
 */
package app.chooser;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;

import com.DaldaNex.V.X.your_Instagram.R;
import com.DaldaNex.V.X.your_Instagram.Utility.Tools.BottomActivityChooser.Widget.GridRecyclerView;

import app.dialog.ContentView;
import app.dialog.DialogBuilder;
import app.dialog.DialogFactory;
import app.resolver.AppResolver;

import java.util.List;

/**
 * The app's own chooser: a sheet with a title and a grid of the apps that handle the intent
 * (AppResolver, AppChooserAdapter). A tap starts the intent in the chosen app.
 */
public class ChooserLauncher {

    private static final int COLUMNS = 4;

    private final Context context;
    private Intent intent;
    private String title;
    /**
     * Assigned in show(); the grid's click handler reads it to close the sheet.
     */
    private DialogFactory sheet;

    public ChooserLauncher(Context context) {
        this.context = context;
    }

    public void setIntent(Intent intent) {
        this.intent = intent;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void show() {
        List<ResolveInfo> apps = new AppResolver(context).queryActivities(intent);

        // 16 dp converted to pixels for the screen density, e.g. 32 px at density 2.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, context.getResources().getDisplayMetrics());
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(Color.WHITE);
        content.setPadding(padding, padding, padding, padding);

        TextView titleView = new TextView(context);
        titleView.setText(title);
        titleView.setTextColor(Color.DKGRAY);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        content.addView(titleView);

        GridRecyclerView grid = new GridRecyclerView(context, null);
        grid.setLayoutManager(new GridLayoutManager(context, COLUMNS));
        grid.setAdapter(new AppChooserAdapter(new AppChooserAdapter.AppListener() {
            @Override
            public void onAppClick(ResolveInfo resolveInfo) {
                // The sheet field is assigned before the sheet is shown, so it is set by the time
                // a tap arrives.
                sheet.dismiss();
                // A copy leaves the caller's intent unchanged for later show() calls; the explicit
                // component makes exactly the chosen activity handle it.
                Intent chosen = new Intent(intent);
                chosen.setComponent(new ComponentName(resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name));
                context.startActivity(chosen);
            }

            @Override
            public boolean onAppLongClick(ResolveInfo resolveInfo) {
                // Returning false leaves long presses unconsumed.
                return false;
            }
        }, apps, context.getPackageManager(), context));
        content.addView(grid);

        DialogBuilder builder = DialogFactory.newDialog(context);
        builder.setInAnimation(R.anim.sheet_slide);
        builder.setOutAnimation(R.anim.sheet_slide);
        builder.setContentHolder(new ContentView(content));
        sheet = builder.create();
        sheet.show();
    }
}
