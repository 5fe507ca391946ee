// Stand-in for ParticleView's TextureAtlasFactory: builds the atlas whose regions particles are drawn
// with.
package com.github.shchurov.particleview;

/**
 * Supplies ParticleView's texture atlas; called once when the factory is set.
 */
public interface TextureAtlasFactory {

    TextureAtlas createTextureAtlas();
}
