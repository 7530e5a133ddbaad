/*
 * Loads thumbnails into ImageViews off the UI thread, with a memory cache in front. displayImage
 * records which URL each view wants, shows a cached bitmap or the placeholder, and queues a
 * PhotoLoader on a five-thread pool. The loader decodes through getBitmap, stores the result in
 * memoryCache, and posts a PhotoDisplayer to handler. The imageViews map is checked before
 * decoding, after decoding and before display, so a view rebound to another URL never receives an
 * earlier URL's bitmap. getBitmap first tries the file-cache entry for the URL, then decodes the
 * URL itself as a local file path.
 */
package com.galtedor.valentinephotoframe.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.widget.ImageView;

import com.galtedor.valentinephotoframe.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ImageLoader {

    final int placeholderId = R.drawable.ic_launcher;
    /**
     * Weak keys let views that are no longer referenced be collected. The map is synchronized
     * because pool threads read it while the UI thread writes it.
     */
    private Map<ImageView, String> imageViews = Collections
            .synchronizedMap(new WeakHashMap<ImageView, String>());
    /**
     * A no-argument Handler binds to the constructing thread's Looper, so this loader must be
     * built on the UI thread for PhotoDisplayer to run there.
     */
    Handler handler = new Handler();
    MemoryCache memoryCache = new MemoryCache();
    FileCache fileCache;
    /**
     * Used only by getBitmap's fallback decode, which divides by both values, so they must be
     * positive.
     */
    private int thumbWidth;
    private int thumbHeight;
    ExecutorService executorService;

    public ImageLoader(Context context, int width, int height) {
        this.thumbWidth = width;
        this.thumbHeight = height;
        fileCache = new FileCache(context);
        executorService = Executors.newFixedThreadPool(5);
    }

    /**
     * Decodes in two passes. The first reads only the bounds; the second decodes with a
     * power-of-two sample size. For example, 1000x800 halves to 500x400, then 250x200, then
     * 125x100, and stops because 62 < 70, giving scale 8. A missing file returns null without
     * logging.
     */
    private Bitmap decodeSampled(File f) {
        FileInputStream stream1, stream2;
        try {
            // decode image size
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inJustDecodeBounds = true;

            stream1 = new FileInputStream(f);
            BitmapFactory.decodeStream(stream1, null, o);
            stream1.close();

            // find the correct scale value. It should be the power of 2.
            // Set width/height of recreated image
            final int REQUIRED_SIZE = 70;
            int width_tmp = o.outWidth, height_tmp = o.outHeight;
            int scale = 1;
            while (true) {
                if (width_tmp / 2 < REQUIRED_SIZE
                        || height_tmp / 2 < REQUIRED_SIZE) {
                    break;
                }
                width_tmp /= 2;
                height_tmp /= 2;
                scale *= 2;
            }

            // decode with current scale values
            BitmapFactory.Options o2 = new BitmapFactory.Options();
            o2.inSampleSize = scale;
            // A second stream is opened because the bounds pass has already consumed and closed
            // the first.
            stream2 = new FileInputStream(f);
            Bitmap bitmap = BitmapFactory.decodeStream(stream2, null, o2);
            stream2.close();
            return bitmap;
        } catch (FileNotFoundException e) {
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * A non-null decode of the cache file wins. Otherwise url is decoded as a file path, and any
     * Throwable, including OutOfMemoryError, yields null.
     */
    private Bitmap getBitmap(String url) {
        File f = fileCache.getFile(url);

        // from SD cache
        Bitmap b = decodeSampled(f);
        if (b != null)
            return b;

        // decode from the original file
        try {
            Bitmap bitmap = null;
            final BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(url, options);

            // Integer ratios, with the larger one used and capped at 4. With a 200x200 thumb, a
            // 4000x3000 image gives 20 and 15, so the sample size is 4; 300x250 gives 1 and 1.
            // Images within the thumb size keep the default sample size.
            if (options.outWidth > thumbWidth || options.outHeight > thumbHeight) {
                // Calculate ratios of height and width to requested height and width
                final int widthRatio = options.outWidth / thumbWidth;
                final int heightRatio = options.outHeight / thumbHeight;

                // Use the larger ratio as inSampleSize, capped at 4
                options.inSampleSize = widthRatio > heightRatio ? widthRatio : heightRatio;
                if (options.inSampleSize > 4)
                    options.inSampleSize = 4;

            }
            options.inJustDecodeBounds = false;
            bitmap = BitmapFactory.decodeFile(url, options);


            return bitmap;
        } catch (Throwable ex) {
            ex.printStackTrace();
            // Clearing the memory cache releases cached bitmaps after an out-of-memory failure.
            if (ex instanceof OutOfMemoryError)
                memoryCache.clear();
            return null;
        }
    }

    private void queuePhoto(String url, ImageView imageView) {
        ImageToLoad p = new ImageToLoad(url, imageView);
        executorService.submit(new PhotoLoader(p));
    }

    public void displayImage(String url, ImageView imageView) {
        // Recorded before anything else, so every queued load compares against the URL this view
        // wants most recently.
        imageViews.put(imageView, url);
        Bitmap bitmap = memoryCache.get(url);
        // A cache hit is shown at once. A miss shows the placeholder while the decode runs on the
        // pool.
        if (bitmap != null)
            imageView.setImageBitmap(bitmap);
        else {
            queuePhoto(url, imageView);
            imageView.setImageResource(placeholderId);
        }
    }

    /**
     * True when the view is now mapped to a different URL or has no entry. The loaded bitmap must
     * then not be applied to it.
     */
    boolean isImageViewReused(ImageToLoad photoToLoad) {
        String tag = imageViews.get(photoToLoad.imageView);
        return (tag == null || !tag.equals(photoToLoad.url));
    }

    // Task for the queue
    private class ImageToLoad {
        public String url;
        public ImageView imageView;

        public ImageToLoad(String u, ImageView i) {
            url = u;
            imageView = i;
        }
    }

    /**
     * Skips the decode when the view was rebound before the task ran. It checks again after
     * decoding because the view may have been rebound meanwhile; by then the bitmap is already
     * cached for later requests.
     */
    class PhotoLoader implements Runnable {
        ImageToLoad photoToLoad;

        PhotoLoader(ImageToLoad photoToLoad) {
            this.photoToLoad = photoToLoad;
        }

        @Override
        public void run() {
            try {
                if (isImageViewReused(photoToLoad))
                    return;
                Bitmap bmp = getBitmap(photoToLoad.url);
                memoryCache.put(photoToLoad.url, bmp);
                if (isImageViewReused(photoToLoad))
                    return;
                PhotoDisplayer bd = new PhotoDisplayer(bmp, photoToLoad);
                // The view is updated through handler, so the change happens on the UI thread.
                handler.post(bd);
            } catch (Throwable ex) {
                ex.printStackTrace();
            }
        }
    }

    // Used to display bitmap in the UI thread
    class PhotoDisplayer implements Runnable {
        Bitmap bitmap;
        ImageToLoad photoToLoad;

        public PhotoDisplayer(Bitmap b, ImageToLoad p) {
            bitmap = b;
            photoToLoad = p;
        }

        /**
         * Checks once more on the UI thread, since the view can be rebound between the post and
         * this run. A null bitmap falls back to the placeholder.
         */
        public void run() {
            if (isImageViewReused(photoToLoad))
                return;
            if (bitmap != null)
                photoToLoad.imageView.setImageBitmap(bitmap);
            else
                photoToLoad.imageView.setImageResource(placeholderId);
        }
    }

}
