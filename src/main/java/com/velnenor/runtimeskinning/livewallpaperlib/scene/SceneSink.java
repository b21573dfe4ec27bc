package com.velnenor.runtimeskinning.livewallpaperlib.scene;

import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.scene.ResourceKey;

/**
 * Receives what SceneReader reads: each image layer's key, then the scene.
 */
public interface SceneSink {

    void accept(ResourceKey key);

    void accept(Scene scene);
}
