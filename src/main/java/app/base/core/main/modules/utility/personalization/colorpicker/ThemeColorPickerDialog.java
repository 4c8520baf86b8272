/*
 * Shows a colour palette as a fragment dialog whose settings travel in its arguments Bundle.
 * Builder.build() writes the keys "title", "columns", "style", "border", "color" and "id", and
 * onCreateDialog reads them back to lay out the swatches. A swatch tap passes the dialog id and
 * the colour to the listener and dismisses; every dismissal, Cancel included, then reports
 * onDialogDismissed with the same id. The listener is a plain field, not part of the arguments, so
 * it is set with setColorSelectListener on the instance being shown.
 */
package app.base.core.main.modules.utility.personalization.colorpicker;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.DaldaNex.V.X.your_Instagram.Utility.Personalization.MiniColorHelper.ColorPanelView;

import app.util.color.picker.ColorChangeCallback;

/**
 * Colour picker dialog: a palette of swatches in rows of the given column count. The current
 * colour comes first when it is not in the palette and is ringed in black. Tapping a swatch
 * reports the colour to the listener and closes the dialog.
 */
public class ThemeColorPickerDialog extends DialogFragment {

    /** Dialog type that shows the swatch palette (the only type; setDialogType accepts it). */
    public static final int TYPE_PRESETS = 1;
    /** Style 0 = the default dialog theme. */
    public static final int defaultStyle = 0;

    /**
     * Opaque ARGB swatch colours in display order; 21 entries, so with the default 5 columns they
     * fill four full rows and a fifth row of one.
     */
    public static final int[] PALETTE = {
            0xfff44336, 0xffe91e63, 0xffff2c93, 0xff9c27b0, 0xffd9405d, 0xff673ab7, 0xff3f51b5,
            0xff2196f3, 0xff03a9f4, 0xff00bcd4, 0xff009688, 0xff4caf50, 0xff8bc34a, 0xffcddc39,
            0xffffeb3b, 0xffffc107, 0xffff9800, 0xff795548, 0xff607d8b, 0xff9e9e9e, 0xffffffff
    };

    /**
     * Receives the chosen colour and the dismissal; both calls are skipped while it is null.
     */
    public ColorChangeCallback colorSelectListener;

    public static Builder newBuilder() {
        return new Builder();
    }

    public void setColorSelectListener(ColorChangeCallback listener) {
        colorSelectListener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        int selected = args.getInt("color");
        // A missing key reads as 0, so the value is raised to at least 1 and the i % columns row
        // split below never divides by zero.
        int columns = Math.max(1, args.getInt("columns"));
        boolean border = args.getBoolean("border");
        float density = getActivity().getResources().getDisplayMetrics().density;

        int[] colors = PALETTE;
        boolean inPalette = false;
        // Exact int comparison, alpha included, so a colour that differs only in alpha counts as
        // not in the palette.
        for (int c : PALETTE) inPalette |= c == selected;
        // A current colour outside the palette is prepended so it is always offered; e.g. 22
        // colours with 5 columns give rows of 5, 5, 5, 5 and 2.
        if (!inPalette) {
            colors = new int[PALETTE.length + 1];
            colors[0] = selected;
            System.arraycopy(PALETTE, 0, colors, 1, PALETTE.length);
        }

        LinearLayout grid = new LinearLayout(getActivity());
        grid.setOrientation(LinearLayout.VERTICAL);
        grid.setGravity(Gravity.CENTER_HORIZONTAL);
        int pad = (int) (8 * density);
        grid.setPadding(pad, pad, pad, pad);
        LinearLayout row = null;
        for (int i = 0; i < colors.length; i++) {
            // Starts a new row at i = 0, 5, 10 and so on with 5 columns; the first pass always
            // creates one, so row is set before any swatch is added.
            if (i % columns == 0) {
                row = new LinearLayout(getActivity());
                row.setGravity(Gravity.CENTER);
                grid.addView(row);
            }
            final int color = colors[i];
            ColorPanelView swatch = new ColorPanelView(getActivity());
            swatch.setColor(color);
            // The selected colour gets a black ring; the others get a light-grey ring when borders
            // are on, or a ring in their own colour, which cannot be seen.
            swatch.setBorderColor(color == selected ? Color.BLACK : border ? Color.LTGRAY : color);
            swatch.setContentDescription("#" + Integer.toHexString(color));
            swatch.setOnClickListener(v -> {
                if (colorSelectListener != null) colorSelectListener.onColorSelected(args.getInt("id"), color);
                dismiss();
            });
            // Swatches are 48 by 48 dp with half of the 8 dp padding on every side, so
            // neighbouring swatches sit 8 dp apart.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) (48 * density), (int) (48 * density));
            params.setMargins(pad / 2, pad / 2, pad / 2, pad / 2);
            row.addView(swatch, params);
        }
        ScrollView scroll = new ScrollView(getActivity());
        scroll.addView(grid);

        // Style 0 (defaultStyle) selects the default dialog theme; Cancel has no handler and only
        // dismisses, which still reaches onDismiss.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), args.getInt("style"))
                .setView(scroll)
                .setNegativeButton(android.R.string.cancel, null);
        if (args.getInt("title") != 0) builder.setTitle(args.getInt("title"));
        return builder.create();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Runs after every dismissal, so after a swatch tap the listener gets onColorSelected
        // first and then onDialogDismissed.
        if (colorSelectListener != null) colorSelectListener.onDialogDismissed(getArguments().getInt("id"));
    }

    /**
     * Fluent settings holder; build() writes only the title, columns, style, border, colour and id
     * into the dialog's arguments.
     */
    public static class Builder {
        public int dialogType = TYPE_PRESETS;
        public int titleRes;
        public int columns = 5;
        public int style = defaultStyle;
        public boolean showAlpha;
        public boolean showPresets;
        public boolean hasBorder = true;
        public int color = Color.BLACK;
        public int dialogId;

        public Builder setDialogType(int dialogType) {
            this.dialogType = dialogType;
            return this;
        }

        public Builder setTitleRes(int titleRes) {
            this.titleRes = titleRes;
            return this;
        }

        public Builder setColumns(int columns) {
            this.columns = columns;
            return this;
        }

        public Builder setStyle(int style) {
            this.style = style;
            return this;
        }

        /** Accepted for the picker's API; palette colours are opaque, so there is no alpha slider. */
        public Builder setShowAlpha(boolean showAlpha) {
            this.showAlpha = showAlpha;
            return this;
        }

        /** Accepted for the picker's API; the palette is always shown. */
        public Builder setShowPresets(boolean showPresets) {
            this.showPresets = showPresets;
            return this;
        }

        public Builder setHasBorder(boolean hasBorder) {
            this.hasBorder = hasBorder;
            return this;
        }

        public Builder setColor(int color) {
            this.color = color;
            return this;
        }

        public ThemeColorPickerDialog build() {
            ThemeColorPickerDialog dialog = new ThemeColorPickerDialog();
            Bundle args = new Bundle();
            args.putInt("title", titleRes);
            args.putInt("columns", columns);
            args.putInt("style", style);
            args.putBoolean("border", hasBorder);
            args.putInt("color", color);
            args.putInt("id", dialogId);
            dialog.setArguments(args);
            return dialog;
        }
    }
}
