// Stand-in for ParticleView's Particle: the position, size, rotation, alpha and atlas region of one
// particle, as ParticleView draws it.
package com.github.shchurov.particleview;

/**
 * One particle. x and y are the centre in view pixels, rotation is in degrees about the centre,
 * alpha runs from 0 (invisible) to 1 and textureIndex picks the atlas region drawn for it.
 */
public class Particle {

    private final int width;
    private final int height;
    private float x;
    private float y;
    private float rotation;
    private float alpha = 1f;
    private int textureIndex;

    public Particle(int width, int height, float x, float y, int textureIndex) {
        this.width = width;
        this.height = height;
        this.x = x;
        this.y = y;
        this.textureIndex = textureIndex;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public float getX() {
        return x;
    }

    public void setX(float x) {
        this.x = x;
    }

    public float getY() {
        return y;
    }

    public void setY(float y) {
        this.y = y;
    }

    public float getRotation() {
        return rotation;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    public float getAlpha() {
        return alpha;
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    public int getTextureIndex() {
        return textureIndex;
    }

    public void setTextureIndex(int textureIndex) {
        this.textureIndex = textureIndex;
    }
}
