/*
 * Static helpers for the player UI: formatting a millisecond duration as a clock string, and
 * reading a drawable from the current theme with an optional fallback.
 */
package app.player.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;

import androidx.annotation.AttrRes;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class PlayerUtils {

    /**
     * Minutes and seconds are totals, so the lower fields are remainders. Example: 3723000 ms
     * gives hours 1, minutes 62 and seconds 3723, formatted "01:02:03", while 125000 ms gives
     * "02:05". negativeSign only adds a "-" prefix.
     */
    public static String formatTime(final long durMs, final boolean negativeSign) {
        final long hours = TimeUnit.MILLISECONDS.toHours(durMs);
        final long minutes = TimeUnit.MILLISECONDS.toMinutes(durMs);
        final long seconds = TimeUnit.MILLISECONDS.toSeconds(durMs);
        if (hours > 0)
            return String.format(Locale.getDefault(), "%s%02d:%02d:%02d",
                    negativeSign ? "-" : "", hours,
                    minutes - TimeUnit.HOURS.toMinutes(hours),
                    seconds - TimeUnit.MINUTES.toSeconds(minutes));
        else
            return String.format(Locale.getDefault(), "%s%02d:%02d",
                    negativeSign ? "-" : "",
                    minutes, seconds - TimeUnit.MINUTES.toSeconds(minutes));
    }

    public static Drawable getThemeDrawable(final Context context, final @AttrRes int attr) {
        return getThemeDrawableOrDefault(context, attr, null);
    }

    /**
     * Result of obtainStyledAttributes is recycled
     *
     * @param context      context
     * @param attr         attr
     * @param defaultValue fallback to this drawable if not found
     * @return drawable
     */
    public static Drawable getThemeDrawableOrDefault(final Context context, final @AttrRes int attr,
                                                     final Drawable defaultValue) {
        final TypedArray typedArray = context.getTheme().obtainStyledAttributes(new int[]{attr});
        try {
            final Drawable result = typedArray.getDrawable(0);
            // Returns the theme drawable when found; otherwise the default, or null when no
            // default was given.
            return result != null || defaultValue == null ? result : defaultValue;
        } finally {
            // Recycling in finally returns the TypedArray even when getDrawable throws.
            typedArray.recycle();
        }
    }
}
