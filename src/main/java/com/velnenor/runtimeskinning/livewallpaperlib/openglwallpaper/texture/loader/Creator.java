package com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.texture.loader;

import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.render.RenderType;
import com.velnenor.runtimeskinning.livewallpaperlib.scene.Asset;

import java.util.List;

/**
 * Interface for producing task runnables for creating renderables.
 */
public interface Creator {
    /**
     * What this creator produces.
     */
    RenderType getType();

    /**
     * Gets the asset and its renderables of this creator's type; a null return means nothing is
     * loaded.
     */
    LoadJob createTask(Asset asset, List renderables);
}
