package com.peltafen.text;

import java.io.Serializable;

/**
 * A text to put on the picture: the text, its size, colour and font family.
 */
public class TextInfo implements Serializable {
    public String text;
    public float size;
    public int color;
    public String font;
}
