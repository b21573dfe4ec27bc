package com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.graphics.scene.paint;

/**
 * What a render node hands out for one of its channels.
 */
public interface Paint {
}
