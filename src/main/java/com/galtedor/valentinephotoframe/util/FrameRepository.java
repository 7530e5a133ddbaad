package com.galtedor.valentinephotoframe.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.RectF;

import com.galtedor.valentinephotoframe.model.FrameObject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The frames shipped in assets/frames.json. Each has a number, a name, the asset path of its
 * image, whether it is local, and the places of its photos in the image's pixels.
 */
public class FrameRepository {
    private static final int THUMBNAIL_SIZE = 96;

    /**
     * The frames numbered first or more that hold photoCount photos, in the file's order; local
     * frames come with their thumbnail. Null when the list can't be read.
     */
    public static List<FrameObject> loadFrames(Context context, int first, int photoCount) {
        try (InputStream in = context.getAssets().open("frames.json")) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; )
                bytes.write(buffer, 0, n);
            JSONArray list = new JSONArray(bytes.toString("UTF-8"));
            List<FrameObject> frames = new ArrayList<>();
            for (int i = 0; i < list.length(); i++) {
                JSONObject entry = list.getJSONObject(i);
                JSONArray places = entry.getJSONArray("places");
                if (entry.getInt("number") < first || places.length() != photoCount)
                    continue;
                List<RectF> rects = new ArrayList<>();
                for (int p = 0; p < places.length(); p++) {
                    JSONArray r = places.getJSONArray(p);
                    rects.add(new RectF(r.getInt(0), r.getInt(1), r.getInt(2), r.getInt(3)));
                }
                FrameObject frame = new FrameObject(entry.getString("name"), entry.getString("image"),
                        entry.getBoolean("local"), rects);
                if (frame.isLocal())
                    frame.setThumbnail(loadThumbnail(context, frame.getPath()));
                frames.add(frame);
            }
            return frames;
        } catch (IOException | JSONException e) {
            return null;
        }
    }

    public static Bitmap loadThumbnail(Context context, String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        decodeAsset(context, path, options);
        options.inSampleSize = Math.max(1, Math.max(options.outWidth, options.outHeight) / THUMBNAIL_SIZE);
        options.inJustDecodeBounds = false;
        return decodeAsset(context, path, options);
    }

    public static Bitmap decodeAsset(Context context, String path, BitmapFactory.Options options) {
        try (InputStream in = context.getAssets().open(path)) {
            return BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e) {
            return null;
        }
    }
}
