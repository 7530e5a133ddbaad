package com.galtedor.valentinephotoframe.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.os.AsyncTask;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes a bitmap as PNG under the given name into StorageFolder.getFolder() off the main thread,
 * hands it to the media scanner when it goes to the gallery, then tells the user where it went.
 */
public class SaveBitmapTask extends AsyncTask<Void, Void, File> {
    private final Activity activity;
    private final Bitmap bitmap;
    private final String name;
    private final boolean toGallery;

    public SaveBitmapTask(Activity activity, Bitmap bitmap, String name, boolean toGallery) {
        this.activity = activity;
        this.bitmap = bitmap;
        this.name = name;
        this.toGallery = toGallery;
    }

    @Override
    protected File doInBackground(Void... params) {
        File file = new File(StorageFolder.getFolder(), name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, out))
                return null;
        } catch (IOException e) {
            return null;
        }
        if (toGallery)
            MediaScannerConnection.scanFile(activity, new String[]{file.getPath()}, new String[]{"image/png"}, null);
        return file;
    }

    @Override
    protected void onPostExecute(File file) {
        Toast.makeText(activity, file == null ? "Saving failed" : "Saved to " + file.getPath(), Toast.LENGTH_LONG).show();
    }
}
