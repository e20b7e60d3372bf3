package com.cunoraz.tagview;

import android.graphics.drawable.Drawable;

/**
 * Small working replacement for the TagView library (not served): one keyword tag.
 */
public class Tag {
    public String text;
    public float tagTextSize = 14f;
    public int layoutColor = 0xFFDDDDDD;
    public boolean isDeletable;
    public Drawable background;

    public Tag(String text) {
        this.text = text;
    }
}
