package com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.gl.scene.modifier;

import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.gl.scene.trigger.SceneItem;
import com.velnenor.runtimeskinning.livewallpaperlib.scene.model.BlendSpec;

/**
 * A scene item that changes values over time; written by the library's caller.
 */
public interface Modifier extends SceneItem {

    /**
     * Moves the modifier on, on the render thread.
     */
    void tick();

    /**
     * The blend this modifier applies to the engine, or null.
     */
    BlendSpec getBlend(boolean current);
}
