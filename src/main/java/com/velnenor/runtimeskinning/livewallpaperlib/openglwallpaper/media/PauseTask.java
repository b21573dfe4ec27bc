/*
 * Queued by ExecutorPlayback.setPaused; when the executor runs it, it applies the pause flag
 * captured at queue time to the wrapped player.
 */
package com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.media;

class PauseTask implements Runnable {
    final ExecutorPlayback playback;
    final boolean paused;

    PauseTask(ExecutorPlayback playback, boolean paused) {
        this.playback = playback;
        this.paused = paused;
    }

    @Override
    public void run() {
        playback.player.setPaused(paused);
    }
}
