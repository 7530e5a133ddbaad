/*
 * Callback receiving the drawable resource id of the tapped texture.
 */
package com.galtedor.valentinephotoframe.frames;

public interface TextureListener {
    public void onTextureSelected(int id);
}
