package com.galtedor.valentinephotoframe.util;

import android.app.Activity;
import android.content.Intent;

import nl.changer.polypicker.ImagePickerActivity;

/**
 * Opens the image picker for result, asking for at least min and at most max images.
 */
public class ImagePickerLauncher {
    public static void pickImages(Activity activity, int min, int max, int requestCode) {
        Intent intent = new Intent(activity, ImagePickerActivity.class);
        intent.putExtra(ImagePickerActivity.EXTRA_MIN_IMAGES, min);
        intent.putExtra(ImagePickerActivity.EXTRA_MAX_IMAGES, max);
        activity.startActivityForResult(intent, requestCode);
    }
}
