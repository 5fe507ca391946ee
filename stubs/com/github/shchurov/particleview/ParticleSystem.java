// Stand-in for ParticleView's ParticleSystem: the model that ParticleView asks for its particles
// once per frame.
package com.github.shchurov.particleview;

import java.util.List;

/**
 * Moves the particles on each frame and hands them to ParticleView for drawing.
 */
public interface ParticleSystem {

    /**
     * Advances the particles by timeDelta seconds and returns the ones to draw this frame.
     */
    List<? extends Particle> update(double timeDelta);

    /**
     * The most particles the system ever returns; ParticleView draws no more than this.
     */
    int getMaxCount();
}
