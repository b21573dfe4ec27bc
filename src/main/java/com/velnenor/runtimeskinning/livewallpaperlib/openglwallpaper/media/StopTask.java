/*
 * Queued by ExecutorPlayback.stop; stops the wrapped player on the executor thread.
 */
package com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.media;

class StopTask implements Runnable {
    final ExecutorPlayback playback;

    StopTask(ExecutorPlayback playback) {
        this.playback = playback;
    }

    @Override
    public void run() {
        playback.player.stop();
    }
}
