/*
 * Drives the particle view by turning touch points into bursts of particles. emit only queues a
 * point, so it can be called from any thread. Each update(dt) first ages, moves and fades the live
 * particles, handing expired ones to the pool. It then spawns a burst for every queued point and
 * returns the live list. The live list and pool are used only inside update, and the live count is
 * held to the 3000 reported by getMaxCount.
 */
package com.tool.smarttool.module.wallpaper.locker.particle;

import android.graphics.PointF;

import com.github.shchurov.particleview.ParticleSystem;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.Random;
import java.util.concurrent.ConcurrentLinkedQueue;

// 用于粒子生成
public class ParticleGenerator implements ParticleSystem {

    private List<Particle> particles = new ArrayList<>();
    private Queue<PointF> pendingPoints = new ConcurrentLinkedQueue<>();//待处理的点

    private Random random = new Random();
    private ParticlePool pool = new ParticlePool();

    public void emit(float x, float y) {
        pendingPoints.add(new PointF(x, y));
    }

    @Override
    public List<? extends com.github.shchurov.particleview.Particle> update(double dt) {
        advance(dt);
        spawnPending();
        return particles;
    }

    private void advance(double dt) {
        // Index loop instead of an iterator, because elements are removed in place.
        for (int i = 0; i < particles.size(); i++) {
            Particle particle = particles.get(i);
            particle.life -= dt;
            if (particle.life < 0) {
                // After the removal the next particle shifts into slot i, so i-- keeps it from
                // being skipped.
                particles.remove(i);
                pool.recycle(particle);
                i--;
            } else {
                particle.setX(particle.getX() + (float) (particle.speedX * dt));
                particle.setY(particle.getY() + (float) (particle.speedY * dt));
                particle.setRotation(particle.getRotation() + (float) (particle.speedZ * dt));
                // Fades during the last 0.4 s of life: 0.2 s left gives alpha 0.5, and 1.5 s left
                // is clamped to 1.
                particle.setAlpha(Math.min(1.0f, (float) (particle.life / 0.4)));
            }
        }
    }

    private void spawnPending() {
        while (pendingPoints.size() > 0) {
            // The queue is concurrent because emit may be called from another thread than the one
            // calling update(dt).
            PointF pointF = pendingPoints.poll();
            // Up to 100 particles per point, capped by the 3000 limit: with 2950 alive only 50 are
            // added, and at 3000 none are.
            int count = Math.min(100, 3000 - particles.size());
            for (int i = 0; i < count; i++) {
                Particle particle = createParticle(pointF.x, pointF.y);
                particles.add(particle);
            }
        }
    }

    private Particle createParticle(float x, float y) {
        // Each axis gets a random speed of up to 500 units per second in either direction. Spin is
        // up to 10 per second.
        float speedX = (random.nextBoolean() ? 1 : -1) * 500 * random.nextFloat();
        float speedY = (random.nextBoolean() ? 1 : -1) * 500 * random.nextFloat();
        float speedZ = (random.nextBoolean() ? 1 : -1) * 10 * random.nextFloat();
        // Picks one of 16 texture indices at random.
        int color = random.nextInt(16);
        // Every particle starts with 2 seconds of life.
        return pool.obtain(x, y, color, speedX, speedY, speedZ, 2);
    }

    @Override
    public int getMaxCount() {
        return 3000;
    }

    // 用于管理粒子的对象池
    private class ParticlePool {
        /**
         * Unbounded queue. It grows to the largest number of particles that have expired and not
         * yet been reused.
         */
        Queue<Particle> freeParticles = new LinkedList<>();

        /**
         * Takes a free particle when one exists and allocates only when the queue is empty.
         */
        Particle obtain(float x, float y, int color, float speedX, float speedY, float speedZ, double life) {
            Particle particle = freeParticles.poll();
            if (particle == null) {
                particle = new Particle();
            }
            particle.init(x, y, color, speedX, speedY, speedZ, life);
            return particle;
        }

        void recycle(Particle particle) {
            freeParticles.add(particle);
        }
    }
}
