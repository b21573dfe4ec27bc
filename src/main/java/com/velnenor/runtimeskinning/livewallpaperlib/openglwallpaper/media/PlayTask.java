/*
 * Queued by ExecutorPlayback.start; starts the wrapped player on the executor thread.
 */
package com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.media;

class PlayTask implements Runnable {
    final ExecutorPlayback playback;

    PlayTask(ExecutorPlayback playback) {
        this.playback = playback;
    }

    @Override
    public void run() {
        playback.player.start();
    }
}
