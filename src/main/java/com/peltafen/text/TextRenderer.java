/*
 * Renders the text with a Paint built from the TextInfo's size, colour and family, and sizes the
 * bitmap to the measured width and the font's line height.
 */
package com.peltafen.text;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;

/**
 * Draws a TextInfo into a bitmap just large enough for it.
 */
public class TextRenderer {

    /**
     * Null for empty text.
     */
    public static Bitmap createBitmap(Context context, TextInfo info) {
        if (info.text == null || info.text.isEmpty())
            return null;
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(info.size);
        paint.setColor(info.color);
        paint.setTypeface(Typeface.create(info.font, Typeface.NORMAL));
        Paint.FontMetrics metrics = paint.getFontMetrics();
        int width = (int) Math.ceil(paint.measureText(info.text));
        // Ascent is negative, so the height spans ascent to descent and drawing the baseline at
        // -ascent puts the tallest glyph at the top edge; for example, ascent -56 and descent 15
        // give height 71 and baseline 56.
        int height = (int) Math.ceil(metrics.descent - metrics.ascent);
        // Each side is at least 1 because Bitmap.createBitmap rejects zero sizes.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, width), Math.max(1, height), Bitmap.Config.ARGB_8888);
        new Canvas(bitmap).drawText(info.text, 0, -metrics.ascent, paint);
        return bitmap;
    }
}
