package com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.media;

/**
 * A player that SoundManager keeps for one key.
 */
interface PlaybackControl extends VideoSourceRegistry {

    /**
     * Frees the player; it is not used afterwards.
     */
    void release();
}
