package app.widgets.toast.styled;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

/** A toast with its own text and background colours: a rounded coloured box with the text. */
public class StyledToast {

    private final Context context;
    private Toast toast;
    private TextView textView;
    private GradientDrawable background;

    public StyledToast(Context context) {
        this.context = context;
    }

    /** Builds the toast and its view; the setters below need it. */
    public void init() {
        toast = new Toast(context);
        textView = new TextView(context);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, context.getResources().getDisplayMetrics());
        textView.setPadding(padding * 2, padding, padding * 2, padding);
        textView.setGravity(Gravity.CENTER);
        background = new GradientDrawable();
        background.setCornerRadius(padding * 2);
        textView.setBackground(background);
        toast.setView(textView);
    }

    /** Seconds; more than 2 seconds gives the long toast. */
    public void setDuration(int seconds) {
        toast.setDuration(seconds > 2 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
    }

    public void setText(String text) {
        textView.setText(text);
    }

    public void setTextColor(int color) {
        textView.setTextColor(color);
    }

    public void setBackgroundColor(int color) {
        background.setColor(color);
    }

    public void show() {
        toast.show();
    }
}
