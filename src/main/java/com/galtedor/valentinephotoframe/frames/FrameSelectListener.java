/*
 * Callback receiving the FrameObject tapped or auto-selected from the list.
 */
package com.galtedor.valentinephotoframe.frames;

import com.galtedor.valentinephotoframe.model.FrameObject;

public interface FrameSelectListener {
    public void onFrameSelected(FrameObject frameObject);
}
