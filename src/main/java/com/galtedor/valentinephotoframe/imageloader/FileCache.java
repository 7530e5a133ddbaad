/*
 * Picks a directory for cached images, on external storage when it is mounted and in the app cache
 * otherwise, and maps each URL to a file inside it.
 */
package com.galtedor.valentinephotoframe.imageloader;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class FileCache {

    private File cacheDir;

    public FileCache(Context context) {
        // Find the dir to save cached images
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED))
            cacheDir = new File(
                    Environment.getExternalStorageDirectory(),
                    "LazyList");
        else
            cacheDir = context.getCacheDir();
        if (!cacheDir.exists())
            cacheDir.mkdirs();
    }

    public File getFile(String url) {
        // The file name is the URL's decimal hashCode, which may be negative. Two URLs with equal
        // hashes share one file. The returned file may not exist.
        String filename = String.valueOf(url.hashCode());
        File f = new File(cacheDir, filename);
        return f;
    }

}
