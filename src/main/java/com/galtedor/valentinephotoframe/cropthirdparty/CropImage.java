/*
 * Lets the user cut a rectangle out of a picture given by a file path. onCreate decodes the
 * picture downsampled, then lays out a CropView over it with a Crop button below. CropView keeps
 * the rectangle in picture pixels and uses toView only to draw it and to convert touches. onCrop
 * reads that rectangle, copies its pixels, saves them to the cache and opens the montage screen on
 * the file, then finishes.
 */
package com.galtedor.valentinephotoframe.cropthirdparty;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.galtedor.montage.frames.MainScreenFrameMontage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Shows the picture at "imgpath" with a crop rectangle that a finger moves, or resizes by a
 * corner. Crop writes the chosen part as PNG into the cache and opens the montage editor on it.
 */
public class CropImage extends Activity {
    /**
     * Target size for the longer side of the decoded picture; the sample size derived from it
     * keeps memory bounded for large photos.
     */
    private static final int MAX_SIZE = 1024;

    private Bitmap picture;
    private CropView cropView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This first pass reads only the picture's size, without allocating pixels.
        options.inJustDecodeBounds = true;
        String path = getIntent().getStringExtra("imgpath");
        BitmapFactory.decodeFile(path, options);
        // For example, a 4000x3000 picture gives 4000/1024 = 3 by integer division. BitmapFactory
        // rounds that down to the power of two 2, so the decoded picture is 2000x1500. A picture
        // under 1024 pixels gives 0, which is raised to 1.
        options.inSampleSize = Math.max(1, Math.max(options.outWidth, options.outHeight) / MAX_SIZE);
        options.inJustDecodeBounds = false;
        picture = BitmapFactory.decodeFile(path, options);
        // Null here covers a missing path as well as an unreadable file.
        if (picture == null) {
            Toast.makeText(this, "The picture can't be read", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        cropView = new CropView(this);
        Button crop = new Button(this);
        crop.setText("Crop");
        crop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCrop();
            }
        });
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(cropView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        layout.addView(crop);
        setContentView(layout);
    }

    private void onCrop() {
        RectF r = cropView.crop;
        // crop is already in picture pixels, so no mapping is needed. Width and height are kept at
        // 1 or more for createBitmap.
        Bitmap part = Bitmap.createBitmap(picture, Math.round(r.left), Math.round(r.top),
                Math.max(1, Math.round(r.width())), Math.max(1, Math.round(r.height())));
        // The file name is fixed, so each crop overwrites the one before.
        File file = new File(getCacheDir(), "crop.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            part.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            Toast.makeText(this, "Cropping failed", Toast.LENGTH_SHORT).show();
            return;
        }
        // The montage screen receives the path under the same "imgpath" key that this screen
        // reads.
        startActivity(new Intent(this, MainScreenFrameMontage.class).putExtra("imgpath", file.getPath()));
        finish();
    }

    /**
     * The picture fitted in the view, and the crop rectangle in the picture's pixels.
     */
    private class CropView extends View {
        /** How near a corner, in view pixels, a finger grabs it. */
        private static final float CORNER_REACH = 48;

        /**
         * Starts as the middle three quarters: a 800x600 picture gives (100, 75) to (700, 525). It
         * can read picture because a CropView is built only after picture has been decoded.
         */
        final RectF crop = new RectF(picture.getWidth() / 8f, picture.getHeight() / 8f,
                picture.getWidth() * 7 / 8f, picture.getHeight() * 7 / 8f);
        /**
         * Picture-to-view matrix, set in onSizeChanged. It stays the identity until the view has
         * its size.
         */
        private final Matrix toView = new Matrix();
        private final Paint paint = new Paint();
        /** The grabbed corner as {x, y} of 0 (left, top) or 1 (right, bottom); null to move the whole. */
        private int[] corner;
        /**
         * Last touch point in picture pixels; a move uses it to find how far the finger went.
         */
        private float lastX;
        private float lastY;

        CropView(Context context) {
            super(context);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(4);
            paint.setColor(Color.YELLOW);
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            // CENTER keeps the aspect ratio. A 2000x1500 picture in a 1000x1000 view gets the
            // scale 0.5 and is shown at 1000x750, with 125 pixels free above and below.
            toView.setRectToRect(new RectF(0, 0, picture.getWidth(), picture.getHeight()), new RectF(0, 0, w, h),
                    Matrix.ScaleToFit.CENTER);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawBitmap(picture, toView, null);
            RectF shown = new RectF();
            toView.mapRect(shown, crop);
            canvas.drawRect(shown, paint);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            Matrix toPicture = new Matrix();
            // Touches are mapped back to picture pixels so that all the arithmetic on crop stays
            // in one unit.
            toView.invert(toPicture);
            float[] point = {event.getX(), event.getY()};
            toPicture.mapPoints(point);
            // mapRadius converts the 48 view pixels to picture pixels: at a view scale of 0.5 the
            // reach is 96 picture pixels.
            float reach = toPicture.mapRadius(CORNER_REACH);
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                corner = null;
                // All four corners are tested. When several lie within reach, as on a small
                // rectangle, the last match in loop order wins, down to (1, 1), the bottom right.
                for (int x = 0; x < 2; x++) {
                    for (int y = 0; y < 2; y++) {
                        if (Math.hypot(point[0] - (x == 0 ? crop.left : crop.right), point[1] - (y == 0 ? crop.top : crop.bottom)) < reach)
                            corner = new int[]{x, y};
                    }
                }
            } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
                if (corner == null) {
                    // The offset is clamped so the rectangle stays inside the picture at an
                    // unchanged size. With left at 10 and a finger move of -30, dx becomes -10 and
                    // left ends at 0.
                    float dx = Math.max(-crop.left, Math.min(picture.getWidth() - crop.right, point[0] - lastX));
                    float dy = Math.max(-crop.top, Math.min(picture.getHeight() - crop.bottom, point[1] - lastY));
                    crop.offset(dx, dy);
                } else {
                    // The dragged corner is first clamped to the picture's bounds.
                    float x = Math.max(0, Math.min(picture.getWidth(), point[0]));
                    float y = Math.max(0, Math.min(picture.getHeight(), point[1]));
                    // The corner is kept at least 1 pixel from the opposite edge, so the rectangle
                    // never inverts or becomes empty.
                    if (corner[0] == 0) crop.left = Math.min(x, crop.right - 1); else crop.right = Math.max(x, crop.left + 1);
                    if (corner[1] == 0) crop.top = Math.min(y, crop.bottom - 1); else crop.bottom = Math.max(y, crop.top + 1);
                }
                invalidate();
            }
            // Stored on every event, touch-down included, so the first move is measured from where
            // the finger came down.
            lastX = point[0];
            lastY = point[1];
            // Returning true keeps the view receiving the gesture's later move events.
            return true;
        }
    }
}
