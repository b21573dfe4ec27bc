/*
 * Releases each player that SoundManager has already removed from its map; the manager posts this
 * task to the main looper.
 */
package com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.media;

import java.util.List;

class ReleaseTask implements Runnable {
    final SoundManager manager;
    final List removedPlayers;

    ReleaseTask(SoundManager manager, List removedPlayers) {
        this.manager = manager;
        this.removedPlayers = removedPlayers;
    }

    @Override
    public void run() {
        // Each element is cast to ExecutorPlayback.
        for (ExecutorPlayback player : (List<ExecutorPlayback>) removedPlayers) {
            player.release();
        }
    }
}
