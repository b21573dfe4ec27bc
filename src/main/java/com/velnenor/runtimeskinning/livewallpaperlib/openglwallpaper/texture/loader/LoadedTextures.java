/*
 * Pairs an asset with a map from each requested descriptor to its built renderable;
 * RenderManager.process stores every entry under that asset.
 */
package com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.texture.loader;

import com.velnenor.runtimeskinning.livewallpaperlib.scene.Asset;

import java.util.Map;

/**
 * Result of a scheduled loading task.
 */
public class LoadedTextures {
    public final Asset descriptor;
    public final Map textures;

    public LoadedTextures(Asset descriptor, Map textures) {
        this.descriptor = descriptor;
        this.textures = textures;
    }
}
