package com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.texture.loader;

/**
 * A load that a creator makes, run on the AsyncLoader's thread.
 */
public interface LoadJob {

    /**
     * Runs the load and returns its TaskResult.
     */
    Object call();
}
