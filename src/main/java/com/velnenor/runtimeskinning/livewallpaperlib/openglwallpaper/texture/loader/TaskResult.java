package com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.texture.loader;

/**
 * What a LoadJob gives: either taken on the GL thread with getResult, or released unused.
 */
public interface TaskResult {

    LoadedTextures getResult();

    void release();
}
