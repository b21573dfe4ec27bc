package com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.gl;

/**
 * A touch on a sprite: action 0 is down and 1 is up, spriteId the id of the touched node.
 */
public class SpriteTouchEvent {

    public final int action;
    public final int spriteId;

    public SpriteTouchEvent(int action, int spriteId) {
        this.action = action;
        this.spriteId = spriteId;
    }
}
