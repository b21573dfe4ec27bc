/*
 * Adapts a PlaybackClock to the PlaybackControl calls by forwarding each call to the clock
 * unchanged, so a key without audio still has a position that advances, pauses and resets.
 */
package com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.media;

class ClockPlayback implements PlaybackControl {
    final SoundManager manager;
    private final PlaybackClock clock;

    public ClockPlayback(SoundManager manager, PlaybackClock clock) {
        this.manager = manager;
        this.clock = clock;
    }

    @Override
    public void start() {
        clock.start();
    }

    @Override
    public void stop() {
        clock.stop();
    }

    @Override
    public void setListener(
            FrameSource listener
    ) {
        clock.setListener(listener);
    }

    @Override
    public void setPaused(boolean paused) {
        clock.setPaused(paused);
    }

    @Override
    public void release() {
        // Release marks the clock ended and leaves running as it was.
        clock.end();
    }
}
