package com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.media;

/** Handles playback control for a sound played by a {@link SoundPlayer}. */
class MediaPlayback extends ClockPlayback {
    final SoundManager manager;
    private final SoundPlayer player;
    private boolean paused = false;
    /**
     * Position saved by the last pause, or -1 when there is nothing to resume. start and stop
     * reset it.
     */
    private int pausePosition = -1;

    public MediaPlayback(SoundManager manager, SoundPlayer player) {
        super(manager, new PlaybackClock());
        this.manager = manager;
        this.player = player;
    }

    @Override
    public void start() {
        super.start();
        // Every start plays from the beginning; SoundPlayer begins playback once it reaches
        // position 0. A start while paused only sets where the resume plays from.
        pausePosition = paused ? 0 : -1;
        if (!paused) {
            player.seekTo(0);
        }
    }

    @Override
    public void stop() {
        super.stop();
        pausePosition = -1;
        player.pauseAndGetPosition();
    }

    @Override
    public void setListener(
            FrameSource listener
    ) {
        super.setListener(listener);
    }

    @Override
    public void setPaused(boolean paused) {
        super.setPaused(paused);
        // Only real transitions touch the player, so repeated pause or resume calls are ignored.
        // The clock still receives every call.
        if (this.paused != paused) {
            this.paused = paused;
            if (paused) {
                pausePosition = player.pauseAndGetPosition();
            } else if (pausePosition != -1) {
                player.seekTo(pausePosition);
            }
        }
    }

    @Override
    public void release() {
        super.release();
        player.release();
    }
}
