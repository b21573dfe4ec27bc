package com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.media;

/**
 * Told by VideoDecoder of its decoded frames.
 */
public interface FrameSink {

    /**
     * Hands over the timing that the decoder fills and the options it reads after each frame.
     */
    void onDecodingStarted(FrameTiming timing, FrameOptions options);

    /**
     * A frame was decoded; returns once the options for it are set.
     */
    void onFrameAvailable();
}
