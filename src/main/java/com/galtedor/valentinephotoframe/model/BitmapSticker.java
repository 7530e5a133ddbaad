/*
 * Holds a bitmap together with the matrix that places it over the picture. FrameView scales and
 * moves the matrix, and drawing, the centre and hit tests all map through it. The bounds are fixed
 * to the bitmap's size at construction, so width and height are unscaled pixels.
 */
package com.galtedor.valentinephotoframe.model;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;

/**
 * A bitmap drawn over the picture through its matrix, which holds its position and scale.
 */
public class BitmapSticker {
    private final BitmapDrawable drawable;
    private final Matrix matrix = new Matrix();

    public BitmapSticker(Bitmap bitmap, Resources resources) {
        drawable = new BitmapDrawable(resources, bitmap);
        drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
    }

    public Matrix getMatrix() {
        return matrix;
    }

    public int getWidth() {
        return drawable.getBounds().width();
    }

    public int getHeight() {
        return drawable.getBounds().height();
    }

    public float[] getCenter() {
        // The bitmap's own centre, mapped to view coordinates. A 200x100 sticker scaled by 0.5 and
        // moved by (10, 10) gives (60, 35).
        float[] center = {getWidth() / 2f, getHeight() / 2f};
        matrix.mapPoints(center);
        return center;
    }

    public void setCenter(float x, float y) {
        float[] center = getCenter();
        // Translating after the matrix moves the sticker while keeping its scale.
        matrix.postTranslate(x - center[0], y - center[1]);
    }

    public boolean contains(float x, float y) {
        Matrix inverse = new Matrix();
        // The point is mapped back into bitmap pixels, so the test is a plain box check at any
        // scale.
        matrix.invert(inverse);
        float[] point = {x, y};
        inverse.mapPoints(point);
        return point[0] >= 0 && point[1] >= 0 && point[0] < getWidth() && point[1] < getHeight();
    }

    public void draw(Canvas canvas) {
        canvas.save();
        canvas.concat(matrix);
        drawable.draw(canvas);
        canvas.restore();
    }
}
