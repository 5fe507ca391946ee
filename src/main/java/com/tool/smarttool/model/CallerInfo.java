package com.tool.smarttool.model;

import android.graphics.Bitmap;

/**
 * The contact found for a phone number: display name and photo, either of which may be null.
 */
public class CallerInfo {

    private final String name;
    private final Bitmap photo;

    /**
     * The bitmap is kept by reference. Neither argument is checked.
     */
    public CallerInfo(String name, Bitmap photo) {
        this.name = name;
        this.photo = photo;
    }

    public String getName() {
        return name;
    }

    public Bitmap getPhoto() {
        return photo;
    }
}
