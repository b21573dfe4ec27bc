/*
 * Scales each asset's renderables by the ratio of screen density to the asset's base density. The
 * unscaled source renderables come from the owning RenderManager's full-size cache.
 */
package com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.render;

import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.renderable.TextureRenderable;
import com.velnenor.runtimeskinning.livewallpaperlib.scene.Asset;

/**
 * Scales the renderables of a RenderableStore according to the current screen density.
 */
class DensityRenderManager extends AbstractRenderableCache {
    final RenderManager renderManager;

    DensityRenderManager(RenderManager renderManager) {
        this.renderManager = renderManager;
    }

    @Override
    protected float getScale(Asset asset) {
        // The float cast makes the division floating point, so a density of 240 over a base
        // density of 160 gives 1.5 rather than 1. Density stays -1 until RenderManager.update
        // first reads the display.
        return (float) renderManager.density / asset.baseDensity;
    }

    @Override
    protected TextureRenderable createRenderable(Asset asset, Renderable src) {
        // Gets the full-size renderable for the asset and descriptor from the shared cache rather
        // than building a new one.
        return renderManager.cache.get(asset, src);
    }
}
