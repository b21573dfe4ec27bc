package com.velnenor.runtimeskinning.livewallpaperlib.scene.model;

/**
 * What a timeline animates: the source image (SRC) or the position along X or Y.
 */
public enum ChannelType {
    SRC,
    X,
    Y
}
