// Stand-in for ParticleView's ParticleView: a View that, while rendering, asks its ParticleSystem
// for the particles on every display frame and draws each one as its texture atlas region.
package com.github.shchurov.particleview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.util.List;

/**
 * Draws a {@link ParticleSystem}. Between {@link #startRendering()} and {@link #stopRendering()} a
 * main-thread loop runs about every 16 ms: it updates the system by the seconds since the previous
 * frame and redraws. Each particle is its atlas region scaled to the particle's size, centred on its
 * x, y, turned by its rotation (degrees) and faded by its alpha.
 * <p>
 * The loop is a Handler posting itself with a delay rather than a Choreographer callback, so it
 * never keeps a frame request pending: Robolectric, the app's host, advances its clock by a frame
 * (15 ms) per frame request, and a loop that asks for every frame would keep the main looper from
 * ever going idle there.
 */
public class ParticleView extends View {

    private static final long FRAME_INTERVAL_MS = 16;

    private TextureAtlas textureAtlas;
    private ParticleSystem particleSystem;
    private List<? extends Particle> particles;
    /**
     * How many particles the last onDraw drew, so a frame that clears the last ones is still drawn.
     */
    private int drawnCount;

    private boolean rendering;
    /**
     * Uptime of the previous frame, or -1 before the first frame after a start.
     */
    private long lastFrameMillis = -1;

    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
    private final RectF destination = new RectF();
    private final Handler handler = new Handler(Looper.getMainLooper());

    private final Runnable frameRunnable = new Runnable() {
        @Override
        public void run() {
            if (!rendering) {
                return;
            }
            long now = SystemClock.uptimeMillis();
            // The first frame after a start moves nothing, so a pause does not count as one long
            // frame.
            double seconds = lastFrameMillis < 0 ? 0 : (now - lastFrameMillis) / 1000.0;
            lastFrameMillis = now;
            if (particleSystem != null) {
                particles = particleSystem.update(seconds);
            }
            if ((particles != null && !particles.isEmpty()) || drawnCount > 0) {
                invalidate();
            }
            handler.postDelayed(this, FRAME_INTERVAL_MS);
        }
    };

    public ParticleView(Context context) {
        super(context);
    }

    public ParticleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ParticleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Builds the atlas right away through the factory.
     */
    public void setTextureAtlasFactory(TextureAtlasFactory factory) {
        textureAtlas = factory.createTextureAtlas();
        invalidate();
    }

    public void setParticleSystem(ParticleSystem particleSystem) {
        this.particleSystem = particleSystem;
        particles = null;
        invalidate();
    }

    /**
     * Starts the frame loop; calling it while already rendering does nothing.
     */
    public void startRendering() {
        if (rendering) {
            return;
        }
        rendering = true;
        lastFrameMillis = -1;
        handler.post(frameRunnable);
    }

    /**
     * Stops the frame loop. The particles keep their state and continue from it on the next start.
     */
    public void stopRendering() {
        rendering = false;
        handler.removeCallbacks(frameRunnable);
    }

    /**
     * A detached view draws nothing, so the loop pauses and picks up again on re-attach if
     * rendering was not stopped meanwhile.
     */
    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(frameRunnable);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (rendering) {
            lastFrameMillis = -1;
            handler.removeCallbacks(frameRunnable);
            handler.post(frameRunnable);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawnCount = 0;
        List<? extends Particle> current = particles;
        if (current == null || textureAtlas == null || particleSystem == null) {
            return;
        }
        Bitmap atlasBitmap = textureAtlas.getBitmap();
        int regionCount = textureAtlas.getRegionCount();
        int count = Math.min(current.size(), particleSystem.getMaxCount());
        for (int i = 0; i < count; i++) {
            Particle particle = current.get(i);
            int index = particle.getTextureIndex();
            float alpha = Math.max(0f, Math.min(1f, particle.getAlpha()));
            if (index < 0 || index >= regionCount || alpha == 0f) {
                continue;
            }
            Rect region = textureAtlas.getRegion(index);
            float halfWidth = particle.getWidth() / 2f;
            float halfHeight = particle.getHeight() / 2f;
            destination.set(-halfWidth, -halfHeight, halfWidth, halfHeight);
            paint.setAlpha(Math.round(alpha * 255));
            canvas.save();
            canvas.translate(particle.getX(), particle.getY());
            canvas.rotate(particle.getRotation());
            canvas.drawBitmap(atlasBitmap, region, destination, paint);
            canvas.restore();
            drawnCount++;
        }
    }
}
