/*
 * Lets each renderable report its RenderType, which RenderType.cast checks by identity.
 */
package com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.render;

/**
 * Renderable entity.
 */
public interface Renderable {
    RenderType getType();
}
