/*
 * Declares the state changes an engine receives, and AndroidEngine keeps each as plain fields;
 * applyModifiers updates only the blends that applyBlend has already added.
 */
package com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.gl.scene.engine;

import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.scene.ModifierStore;
import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.scene.TouchEvent;
import com.velnenor.runtimeskinning.livewallpaperlib.scene.model.BlendSpec;

/**
 * The state behind a SceneRenderer that its events change.
 */
public interface Engine {

    void onResume();

    void onPause();

    void setOffset(float xOffset);

    void onTouchEvent(TouchEvent event);

    void reset();

    void applyBlend(BlendSpec blend);

    /**
     * In AndroidEngine this zeroes blend values but keeps the blends, whereas reset drops them.
     */
    void destroySurface();

    void applyModifiers(ModifierStore store);
}
