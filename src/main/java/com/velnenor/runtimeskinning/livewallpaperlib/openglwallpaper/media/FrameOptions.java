package com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.media;

/**
 * Options that {@link VideoDecoder} reads after each decoded frame.
 */
public class FrameOptions {
    /**
     * Controls decoded frame visibility.
     * Set to true if the last decoded frame should be rendered to the destination surface.
     */
    public boolean render = false;
    /**
     * Controls playback loop.
     * Set to true to request seeking to the beginning of the video.
     */
    public boolean seekOnEnd = false;
}
