// Stand-in for ParticleView's TextureAtlas: one bitmap holding the images particles are drawn with,
// each at its own region.
package com.github.shchurov.particleview;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import java.util.ArrayList;
import java.util.List;

/**
 * A width x height bitmap that images are copied into. Each addRegion call adds one region, and a
 * particle's texture index is the position of its region in the order they were added.
 */
public class TextureAtlas {

    private final Bitmap bitmap;
    private final Canvas canvas;
    private final List<Rect> regions = new ArrayList<>();

    public TextureAtlas(int width, int height) {
        bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        canvas = new Canvas(bitmap);
    }

    /**
     * Copies bitmap into the atlas with its top-left corner at x, y and records that area as the
     * next region. The bitmap must fit inside the atlas.
     */
    public void addRegion(int x, int y, Bitmap bitmap) {
        Rect region = new Rect(x, y, x + bitmap.getWidth(), y + bitmap.getHeight());
        if (x < 0 || y < 0 || region.right > this.bitmap.getWidth() || region.bottom > this.bitmap.getHeight()) {
            throw new IllegalArgumentException("Region " + region + " does not fit in the "
                    + this.bitmap.getWidth() + "x" + this.bitmap.getHeight() + " atlas");
        }
        canvas.drawBitmap(bitmap, x, y, null);
        regions.add(region);
    }

    Bitmap getBitmap() {
        return bitmap;
    }

    int getRegionCount() {
        return regions.size();
    }

    /**
     * The area of region index inside the atlas bitmap.
     */
    Rect getRegion(int index) {
        return regions.get(index);
    }
}
