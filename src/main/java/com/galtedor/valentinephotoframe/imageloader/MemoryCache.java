package com.galtedor.valentinephotoframe.imageloader;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * Decoded thumbnails by URL, the least recently used dropped beyond an eighth of the heap. A
 * failed load (a null bitmap) is not kept.
 */
public class MemoryCache {

    private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
        @Override
        protected int sizeOf(String key, Bitmap bitmap) {
            return bitmap.getByteCount();
        }
    };

    public Bitmap get(String url) {
        return cache.get(url);
    }

    public void put(String url, Bitmap bitmap) {
        if (bitmap != null)
            cache.put(url, bitmap);
    }

    public void clear() {
        cache.evictAll();
    }
}
