/*
 * Names the editing modes; MainActivity stores one before picking images so it can choose the
 * editor afterwards.
 */
package com.galtedor.valentinephotoframe;

public enum EditMode {
    FRAMES,
    SHAPES,
    FILM_STRIPS,
    FREE_COLLAGE,
    PIP,
    DESIGNER
}
