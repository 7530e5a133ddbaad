/*
 * Shows every file in the app's storage folder as a square thumbnail. onCreate collects the paths
 * once, sorted, and feeds them to an ArrayAdapter. The adapter's getView asks a single
 * ImageLoader, built with the thumbnail size, to fill each cell.
 */
package com.galtedor.valentinephotoframe.photoviewer;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.galtedor.valentinephotoframe.imageloader.ImageLoader;
import com.galtedor.valentinephotoframe.util.StorageFolder;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A grid of the saved pictures, each thumbnail loaded by the app's own ImageLoader.
 */
public class PhotoGridScreen extends Activity {
    private static final int THUMB_SIZE = 150;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // One loader serves all the cells, so they share its size settings.
        final ImageLoader imageLoader = new ImageLoader(this, THUMB_SIZE, THUMB_SIZE);
        List<String> paths = new ArrayList<>();
        // listFiles returns null when the folder is missing or unreadable, and the grid then stays
        // empty.
        File[] files = StorageFolder.getFolder().listFiles();
        if (files != null) {
            // File's natural order compares path names, so thumbnails appear in name order.
            Arrays.sort(files);
            for (File file : files)
                paths.add(file.getPath());
        }
        GridView grid = new GridView(this);
        grid.setNumColumns(GridView.AUTO_FIT);
        grid.setColumnWidth(THUMB_SIZE);
        grid.setAdapter(new ArrayAdapter<String>(this, 0, paths) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A recycled cell gets the new position's path, and the loader replaces its image.
                ImageView imageView = (ImageView) convertView;
                if (imageView == null) {
                    imageView = new ImageView(PhotoGridScreen.this);
                    imageView.setLayoutParams(new AbsListView.LayoutParams(THUMB_SIZE, THUMB_SIZE));
                    // CENTER_CROP fills the square and cuts off the longer side.
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                }
                imageLoader.displayImage(getItem(position), imageView);
                return imageView;
            }
        });
        setContentView(grid);
    }
}
