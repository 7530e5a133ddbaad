/*
 * Supplies a fixed list of texture drawables and wires it into a RecyclerView. It selects the
 * first texture at once, so a background is applied before the user picks one.
 */
package com.galtedor.valentinephotoframe.frames;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import com.galtedor.valentinephotoframe.R;

import java.util.ArrayList;
import java.util.List;

public class TextureHelper {
    /**
     * Builds a new list on each call, with twelve ids in display order; index 0, t2, becomes the
     * default texture.
     */
    public static List<Integer> getTextureIds() {
        List<Integer> textureIds = new ArrayList<>();

        textureIds.add(R.drawable.t2);
        textureIds.add(R.drawable.t3);
        textureIds.add(R.drawable.t4);
        textureIds.add(R.drawable.t5);
        textureIds.add(R.drawable.t6);
        textureIds.add(R.drawable.t7);
        textureIds.add(R.drawable.t8);
        textureIds.add(R.drawable.t9);
        textureIds.add(R.drawable.t10);
        textureIds.add(R.drawable.t11);
        textureIds.add(R.drawable.t12);
        textureIds.add(R.drawable.t13);
        return textureIds;
    }

    public static void populateTextures(Context context, RecyclerView recyclerView, TextureListener listener){
        List<Integer> textureIds = getTextureIds();

        TextureAdapter adapter = new TextureAdapter(
                context,
                textureIds,
                listener);
        recyclerView.setAdapter(adapter);
        // The listener runs synchronously here, before any tap.
        listener.onTextureSelected(textureIds.get(0));
    }

}
