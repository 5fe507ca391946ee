package com.tool.smarttool.module.wallpaper.locker.particle;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;

import com.github.shchurov.particleview.TextureAtlas;
import com.github.shchurov.particleview.TextureAtlasFactory;

/**
 * Atlas for the lock-screen particles: 16 soft round dots of 64x64, one per colour index that
 * ParticleGenerator picks (0..15), drawn in code on a 4x4 grid.
 */
public class LockTextureAtlasFactory implements TextureAtlasFactory {

    private static final int REGION_SIZE = 64;
    private static final int COLOR_COUNT = 16;
    private static final int COLUMNS = 4;

    private final Resources resources;

    public LockTextureAtlasFactory(Resources resources) {
        this.resources = resources;
    }

    @Override
    public TextureAtlas createTextureAtlas() {
        // Rounds up, so a partly filled last row still counts: (16 + 3) / 4 = 4 rows, which makes
        // a 256 by 256 atlas.
        int rows = (COLOR_COUNT + COLUMNS - 1) / COLUMNS;
        TextureAtlas atlas = new TextureAtlas(COLUMNS * REGION_SIZE, rows * REGION_SIZE);
        for (int i = 0; i < COLOR_COUNT; i++) {
            // Regions are added in colour order, so region i is colour i.
            Bitmap dot = createDot(dotColor(i));
            // Region i sits at column i % 4 and row i / 4. For example, colour 6 lands at (128,
            // 64).
            atlas.addRegion((i % COLUMNS) * REGION_SIZE, (i / COLUMNS) * REGION_SIZE, dot);
            dot.recycle();
        }
        return atlas;
    }

    /**
     * Hues spread evenly round the colour wheel, light enough to show on a dark wallpaper.
     */
    private static int dotColor(int index) {
        // Hues are 22.5 degrees apart, so index 4 is 90 degrees. Saturation 0.55 keeps every dot
        // pale.
        return Color.HSVToColor(new float[]{index * 360f / COLOR_COUNT, 0.55f, 1f});
    }

    /**
     * A dot that is solid in the middle and fades to transparent at its edge.
     */
    private Bitmap createDot(int color) {
        Bitmap bitmap = Bitmap.createBitmap(resources.getDisplayMetrics(), REGION_SIZE, REGION_SIZE, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        float center = REGION_SIZE / 2f;
        // Same RGB at zero alpha, so the gradient only fades opacity and does not drift toward
        // black.
        int clear = color & 0x00FFFFFF;
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Full colour at the centre, 0x99 alpha (about 60%) at 35% of the radius, and fully
        // transparent at the edge.
        paint.setShader(new RadialGradient(center, center, center,
                new int[]{color, 0x99000000 | clear, clear},
                new float[]{0f, 0.35f, 1f},
                Shader.TileMode.CLAMP));
        canvas.drawCircle(center, center, center, paint);
        return bitmap;
    }
}
