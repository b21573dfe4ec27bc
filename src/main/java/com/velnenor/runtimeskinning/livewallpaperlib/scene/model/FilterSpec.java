package com.velnenor.runtimeskinning.livewallpaperlib.scene.model;

/**
 * The event a trigger waits for.
 */
public enum FilterSpec {
    ON_CREATE,
    ON_RESUME_UNLOCKED,
    ON_DEVICE_LOCKED,
    ON_DEVICE_UNLOCKED,
    ON_SCREEN_TOUCH_DOWN,
    ON_SCREEN_TOUCH_UP,
    ON_SPRITE_TOUCH_DOWN,
    ON_SPRITE_TOUCH_UP
}
