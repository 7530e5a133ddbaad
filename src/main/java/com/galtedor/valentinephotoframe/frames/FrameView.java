/*
 * Composes and edits the picture. onDraw paints the layers in a fixed order (texture, the frame
 * with its photos, stickers in list order, then strokes), so later stickers cover earlier ones and
 * strokes cover everything. In drawing mode touches go to drawStroke; otherwise they go to the
 * gesture detector and to the drag and zoom code, both of which pick the topmost sticker under the
 * finger, with the frame's photos as the fallback. strokes and undoneStrokes form an undo and redo
 * pair. getBitmapForSave renders the same layers into a bitmap.
 */
package com.galtedor.valentinephotoframe.frames;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.galtedor.valentinephotoframe.model.BitmapSticker;
import com.galtedor.valentinephotoframe.model.FrameObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the picture: the tiled background texture, the frame with the user's photos, the
 * stickers over it and the drawn strokes on top. One finger drags the sticker or photo under it
 * and two fingers zoom it; a double tap removes a sticker. In drawing mode a finger draws instead.
 */
public class FrameView extends View {

    /**
     * The frame being edited; onSizeChanged prepares it again for each new view size.
     */
    private FrameObject frameObject;
    private final List<BitmapSticker> stickers = new ArrayList<>();
    private final List<Stroke> strokes = new ArrayList<>();
    /**
     * Redo stack: undo moves the newest stroke here, redo moves it back, and starting a new stroke
     * empties it.
     */
    private final List<Stroke> undoneStrokes = new ArrayList<>();
    /**
     * Filtering smooths photos and the frame when they are drawn scaled.
     */
    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private Paint texturePaint;
    /**
     * Resource id of the current texture, which changeTexture looks up in TextureHelper's list.
     */
    private int textureId;
    private boolean drawingMode;
    private int drawingColor = Color.RED;
    private float strokeWidth = 10;

    /** The matrix of the sticker or photo that the fingers move, while they touch it. */
    private Matrix target;
    private float lastX;
    private float lastY;
    /**
     * Finger spacing at the last two-finger event. 0 means there is no spacing yet, so the next
     * move only records one.
     */
    private float lastDistance;
    private final GestureDetector gestureDetector;

    private static class Stroke {
        final Path path = new Path();
        /**
         * Each stroke has its own paint, so a later change of colour or width leaves strokes
         * already drawn as they were.
         */
        final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        Stroke(int color, float width) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setStrokeJoin(Paint.Join.ROUND);
            paint.setColor(color);
            paint.setStrokeWidth(width);
        }
    }

    public FrameView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Removes the topmost sticker under the tap and reports whether one was found.
                BitmapSticker sticker = stickerAt(e.getX(), e.getY());
                if (sticker != null) {
                    stickers.remove(sticker);
                    invalidate();
                }
                return sticker != null;
            }
        });
    }

    public FrameObject getmFrameObject() {
        return frameObject;
    }

    public void setFrameObject(FrameObject frameObject) {
        this.frameObject = frameObject;
        invalidate();
    }

    public List<BitmapSticker> getStickers() {
        // This is the live list, so changes made through it show at the next redraw.
        return stickers;
    }

    public void addSticker(BitmapSticker sticker) {
        // Appends without a redraw; placeSticker then works on the sticker added last.
        stickers.add(sticker);
    }

    /**
     * Stands the newest sticker with its centre at center; with fitToView a sticker larger than
     * the view is first scaled down to fit in it.
     */
    public void placeSticker(Context context, boolean fitToView, int[] center) {
        // At least one sticker must already have been added, or the index -1 throws.
        BitmapSticker sticker = stickers.get(stickers.size() - 1);
        if (fitToView && getWidth() > 0 && getHeight() > 0) {
            // The minimum with 1 means stickers are only ever shrunk. A 2000x1000 sticker in a
            // 1000x800 view gets min(0.5, 0.8) = 0.5, while a 200x100 one keeps 1. setScale
            // replaces the whole matrix, and setCenter then moves the scaled sticker.
            float scale = Math.min(1, Math.min(getWidth() / (float) sticker.getWidth(), getHeight() / (float) sticker.getHeight()));
            sticker.getMatrix().setScale(scale, scale);
        }
        // Before the view has a size, scaling is skipped but the sticker is still centred.
        sticker.setCenter(center[0], center[1]);
    }

    public void setBackgroundTexture(int id) {
        textureId = id;
        // The texture is decoded on each call, and the shader repeats it in both directions from
        // the canvas origin.
        Bitmap texture = BitmapFactory.decodeResource(getResources(), id);
        texturePaint = new Paint();
        texturePaint.setShader(new BitmapShader(texture, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
        invalidate();
    }

    /**
     * Steps the background to the next texture of TextureHelper's list, wrapping round.
     */
    public void changeTexture() {
        List<Integer> ids = TextureHelper.getTextureIds();
        // indexOf gives -1 when the current id is not in the list, for example when no texture has
        // been set yet, which leads to index 0, the first texture. With 3 textures, index 2 wraps
        // to (2 + 1) % 3 = 0.
        setBackgroundTexture(ids.get((ids.indexOf(textureId) + 1) % ids.size()));
    }

    public void setDrawingMode(boolean drawingMode) {
        this.drawingMode = drawingMode;
    }

    public int getDrawingColor() {
        return drawingColor;
    }

    public void setDrawingColor(int drawingColor) {
        this.drawingColor = drawingColor;
    }

    public void setStrokeWidth(float strokeWidth) {
        this.strokeWidth = strokeWidth;
    }

    public void undo() {
        if (!strokes.isEmpty()) {
            // Only the newest stroke moves to the redo stack; with no strokes nothing changes.
            undoneStrokes.add(strokes.remove(strokes.size() - 1));
            invalidate();
        }
    }

    public void redo() {
        if (!undoneStrokes.isEmpty()) {
            strokes.add(undoneStrokes.remove(undoneStrokes.size() - 1));
            invalidate();
        }
    }

    /**
     * The picture as shown, at the view's size; null while the view has no size.
     */
    public Bitmap getBitmapForSave() {
        if (getWidth() <= 0 || getHeight() <= 0)
            return null;
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        // draw runs the view's full drawing, onDraw included, into the bitmap instead of the
        // screen.
        draw(new Canvas(bitmap));
        return bitmap;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A frame chosen before the view had its size is laid out again for the new one.
        if (frameObject != null)
            frameObject.prepare(getContext(), null, w, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (texturePaint != null)
            canvas.drawPaint(texturePaint);
        if (frameObject != null)
            frameObject.draw(canvas, bitmapPaint);
        for (BitmapSticker sticker : stickers)
            sticker.draw(canvas);
        for (Stroke stroke : strokes)
            canvas.drawPath(stroke.path, stroke.paint);
    }

    private BitmapSticker stickerAt(float x, float y) {
        // The search goes from the end because later stickers are drawn on top, so the sticker
        // visible under the finger is the one found.
        for (int i = stickers.size() - 1; i >= 0; i--) {
            if (stickers.get(i).contains(x, y))
                return stickers.get(i);
        }
        return null;
    }

    private static float distance(MotionEvent event) {
        // Spacing of the first two pointers; it is only called while at least two pointers are
        // down.
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (drawingMode) {
            drawStroke(event);
            return true;
        }
        // Every event goes to the detector first so that double taps are recognised; the same
        // touch-down still selects a target below.
        gestureDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                BitmapSticker sticker = stickerAt(event.getX(), event.getY());
                // A sticker wins over a photo. With neither under the finger, target is null and
                // the moves that follow are ignored.
                target = sticker != null ? sticker.getMatrix()
                        : frameObject != null ? frameObject.photoMatrixAt(event.getX(), event.getY()) : null;
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Records the starting spacing so that the first two-finger move scales relative
                // to it.
                lastDistance = distance(event);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // The finger that stays goes on dragging from where it is.
                int remaining = event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getX(remaining);
                lastY = event.getY(remaining);
                // Reset so that a later second finger starts from fresh spacing instead of the old
                // one.
                lastDistance = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                if (target == null)
                    break;
                if (event.getPointerCount() > 1) {
                    float distance = distance(event);
                    if (lastDistance > 0)
                        target.postScale(distance / lastDistance, distance / lastDistance,
                                (event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
                    lastDistance = distance;
                } else {
                    // Moves the target by the finger's travel since the last event, in view
                    // pixels.
                    target.postTranslate(event.getX() - lastX, event.getY() - lastY);
                    lastX = event.getX();
                    lastY = event.getY();
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Dropping the target means later moves need a new touch-down before they affect
                // anything.
                target = null;
                break;
        }
        return true;
    }

    private void drawStroke(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // A stroke takes its colour and width at touch-down, so setDrawingColor and
            // setStrokeWidth only affect strokes started afterwards.
            Stroke stroke = new Stroke(drawingColor, strokeWidth);
            stroke.path.moveTo(event.getX(), event.getY());
            strokes.add(stroke);
            // A new stroke ends the redo history.
            undoneStrokes.clear();
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && !strokes.isEmpty()) {
            // A move extends the newest stroke; with no stroke yet, the move is dropped.
            strokes.get(strokes.size() - 1).path.lineTo(event.getX(), event.getY());
            invalidate();
        }
    }
}
