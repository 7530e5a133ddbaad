/*
 * Wraps an AmbilWarna colour dialog so that callers deal only with their own listener. The
 * constructor builds the dialog with a starting colour, and show() opens it. A cancel or an OK
 * from the dialog is forwarded to the listener, with this wrapper rather than the inner dialog as
 * the source.
 */
package com.galtedor.colorpicker;

import android.content.Context;

import yuku.ambilwarna.AmbilWarnaDialog;

/**
 * The colour picker: the AmbilWarna dialog does the work, and its answers are handed on to the
 * ColorPickedListener.
 */
public class ColorPickerDialog {

    public interface ColorPickedListener {
        void onCancel(ColorPickerDialog colorPickerDialog);

        void onColorPicked(ColorPickerDialog colorPickerDialog, int color);
    }

    /**
     * Built once in the constructor, so every call to show() opens this same dialog.
     */
    private final AmbilWarnaDialog dialog;

    public ColorPickerDialog(Context context, int color, final ColorPickedListener listener) {
        dialog = new AmbilWarnaDialog(context, color, new AmbilWarnaDialog.OnAmbilWarnaListener() {
            @Override
            public void onCancel(AmbilWarnaDialog dialog) {
                listener.onCancel(ColorPickerDialog.this);
            }

            @Override
            public void onOk(AmbilWarnaDialog dialog, int color) {
                listener.onColorPicked(ColorPickerDialog.this, color);
            }
        });
    }

    public void show() {
        dialog.show();
    }
}
