package com.galtedor.valentinephotoframe.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;

import com.galtedor.valentinephotoframe.util.FrameRepository;

import java.util.ArrayList;
import java.util.List;

/**
 * One frame of the shipped list: its image, the places of its photos in the image's pixels, and,
 * once prepared for a view, the frame and the user's photos laid out at the view's size.
 */
public class FrameObject {
    private final String name;
    private final String path;
    private final boolean local;
    private final List<RectF> places;
    private Bitmap thumbnail;
    private List<String> imagePaths;

    private Bitmap frameBitmap;
    private final RectF frameRect = new RectF();
    private final List<Photo> photos = new ArrayList<>();

    /**
     * A user's photo in its place, drawn through its matrix and clipped to the place.
     */
    public static class Photo {
        public final Bitmap bitmap;
        public final RectF place;
        public final Matrix matrix = new Matrix();

        Photo(Bitmap bitmap, RectF place) {
            this.bitmap = bitmap;
            this.place = place;
            // Centre-crop: the photo covers its whole place.
            float scale = Math.max(place.width() / bitmap.getWidth(), place.height() / bitmap.getHeight());
            matrix.setScale(scale, scale);
            matrix.postTranslate(place.centerX() - bitmap.getWidth() * scale / 2,
                    place.centerY() - bitmap.getHeight() * scale / 2);
        }
    }

    public FrameObject(String name, String path, boolean local, List<RectF> places) {
        this.name = name;
        this.path = path;
        this.local = local;
        this.places = places;
    }

    public FrameObject(FrameObject other) {
        this(other.name, other.path, other.local, other.places);
        this.thumbnail = other.thumbnail;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public boolean isLocal() {
        return local;
    }

    public Bitmap getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(Bitmap thumbnail) {
        this.thumbnail = thumbnail;
    }

    public void setImagePaths(List<String> imagePaths) {
        this.imagePaths = imagePaths;
    }

    public List<Photo> getPhotos() {
        return photos;
    }

    /**
     * Loads the frame's image, fitted and centred in a view of width x height, and the photos of
     * the image paths, one per place in order. A view without a size gets nothing yet.
     */
    public void prepare(Context context, Object unused, int width, int height) {
        photos.clear();
        frameBitmap = null;
        if (width <= 0 || height <= 0)
            return;
        frameBitmap = FrameRepository.decodeAsset(context, path, null);
        if (frameBitmap == null)
            return;
        float scale = Math.min(width / (float) frameBitmap.getWidth(), height / (float) frameBitmap.getHeight());
        float left = (width - frameBitmap.getWidth() * scale) / 2;
        float top = (height - frameBitmap.getHeight() * scale) / 2;
        frameRect.set(left, top, left + frameBitmap.getWidth() * scale, top + frameBitmap.getHeight() * scale);
        for (int i = 0; imagePaths != null && i < places.size() && i < imagePaths.size(); i++) {
            RectF p = places.get(i);
            RectF place = new RectF(left + p.left * scale, top + p.top * scale, left + p.right * scale, top + p.bottom * scale);
            Bitmap photo = imagePaths.get(i) == null ? null : decodePhoto(imagePaths.get(i), place);
            if (photo != null)
                photos.add(new Photo(photo, place));
        }
    }

    private static Bitmap decodePhoto(String imagePath, RectF place) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, options);
        options.inSampleSize = (int) Math.max(1, Math.min(options.outWidth / place.width(), options.outHeight / place.height()));
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(imagePath, options);
    }

    /**
     * The matrix of the photo whose place holds the point, or null.
     */
    public Matrix photoMatrixAt(float x, float y) {
        for (Photo photo : photos) {
            if (photo.place.contains(x, y))
                return photo.matrix;
        }
        return null;
    }

    public void draw(Canvas canvas, Paint paint) {
        for (Photo photo : photos) {
            canvas.save();
            canvas.clipRect(photo.place);
            canvas.drawBitmap(photo.bitmap, photo.matrix, paint);
            canvas.restore();
        }
        if (frameBitmap != null)
            canvas.drawBitmap(frameBitmap, null, frameRect, paint);
    }
}
