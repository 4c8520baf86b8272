// Stand-in for com.jaredrummler:colorpicker (ColorPreference): a row that opens the app's swatch picker (ThemeColorPickerDialog) and persists the picked colour as an int.
package com.jaredrummler.android.colorpicker;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.preference.Preference;
import android.util.AttributeSet;

import app.base.core.main.modules.utility.personalization.colorpicker.ThemeColorPickerDialog;
import app.util.color.picker.ColorChangeCallback;

public class ColorPreference extends Preference implements ColorChangeCallback {

    public ColorPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onClick() {
        ThemeColorPickerDialog dialog = ThemeColorPickerDialog.newBuilder()
                .setTitleRes(getTitleRes())
                .setColor(getPersistedInt(Color.BLACK))
                .build();
        dialog.setColorSelectListener(this);
        dialog.show(((Activity) getContext()).getFragmentManager(), getKey());
    }

    @Override
    public void onColorSelected(int dialogId, int color) {
        if (callChangeListener(color)) {
            persistInt(color);
            notifyChanged();
        }
    }

    @Override
    public void onDialogDismissed(int dialogId) {
    }
}
