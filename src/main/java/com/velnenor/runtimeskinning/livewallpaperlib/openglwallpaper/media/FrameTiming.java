package com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.media;

/**
 * Timestamp information for a video frame.
 */
public class FrameTiming {
    /**
     * Presentation timestamp of the last decoded frame.
     */
    public long presentationTime;

    /**
     * Total duration of the decoded video if known, otherwise -1.
     */
    public long endTime = -1;
}
