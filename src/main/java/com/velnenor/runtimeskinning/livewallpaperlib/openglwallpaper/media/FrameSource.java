package com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.media;

/**
 * Told by a PlaybackClock of its changes.
 */
public interface FrameSource {

    /**
     * The clock's state changed.
     */
    void onClockChanged(PlaybackClock clock);

    /**
     * The clock was started.
     */
    void onStarted();
}
