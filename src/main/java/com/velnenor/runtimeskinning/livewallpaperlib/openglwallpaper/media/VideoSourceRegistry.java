package com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.media;

/**
 * A playback that a video's frames are paced by, and that tells one listener of its changes.
 */
public interface VideoSourceRegistry {

    void start();

    void stop();

    void setListener(FrameSource listener);

    void setPaused(boolean paused);
}
