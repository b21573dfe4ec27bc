/*
 * Wraps another PlaybackControl so that start, stop and pause requests become tasks on the
 * manager's single-thread executor, where they run one at a time in the order they were submitted.
 */
package com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.media;

class ExecutorPlayback implements PlaybackControl {
    final SoundManager manager;
    final PlaybackControl player;

    public ExecutorPlayback(SoundManager manager, PlaybackControl player) {
        this.manager = manager;
        this.player = player;
    }

    @Override
    public void start() {
        manager.executor.execute(new PlayTask(this));
    }

    @Override
    public void stop() {
        manager.executor.execute(new StopTask(this));
    }

    @Override
    public void setListener(
            FrameSource listener
    ) {
        // Listener changes and release do not go through the queue; they reach the wrapped player
        // on the calling thread.
        player.setListener(listener);
    }

    @Override
    public void setPaused(boolean paused) {
        manager.executor.execute(new PauseTask(this, paused));
    }

    @Override
    public void release() {
        player.release();
    }
}
