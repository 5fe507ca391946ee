/*
 * Particle that adds per-second x/y velocity, a spin rate and remaining life in seconds, all set
 * through init so pooled instances can be reused.
 */
package com.tool.smarttool.module.wallpaper.locker.particle;

class Particle extends com.github.shchurov.particleview.Particle {
    float speedX;
    float speedY;
    float speedZ;
    double life;//生命值 秒

    Particle() {
        super(64, 64, 0, 0, 0);
    }

    /**
     * Rotation and alpha are reset here as well, so a recycled particle drops its old spin and
     * fade.
     */
    void init(float x, float y, int color, float speedX, float speedY, float speedZ, double life) {
        setX(x);
        setY(y);
        setTextureIndex(color);
        setRotation(0);
        setAlpha(1);
        this.speedX = speedX;
        this.speedY = speedY;
        this.speedZ = speedZ;
        this.life = life;
    }
}
