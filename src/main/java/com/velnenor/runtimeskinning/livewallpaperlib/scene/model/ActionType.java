package com.velnenor.runtimeskinning.livewallpaperlib.scene.model;

/**
 * The kind of an image layer's action: a sound to play or an image to show.
 */
public enum ActionType {
    SOUND,
    IMAGE
}
