package com.galtedor.valentinephotoframe.util;

import android.os.Environment;

import java.io.File;

/**
 * The app's folder in the public Pictures directory, where pictures are saved.
 */
public class StorageFolder {
    public static File getFolder() {
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "ValentinePhotoFrame");
        if (!folder.exists())
            folder.mkdirs();
        return folder;
    }
}
