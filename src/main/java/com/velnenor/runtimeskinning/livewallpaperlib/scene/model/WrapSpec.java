package com.velnenor.runtimeskinning.livewallpaperlib.scene.model;

/**
 * What a timeline does past its last key: hold it (CLAMP) or start over (REPEAT).
 */
public enum WrapSpec {
    CLAMP,
    REPEAT
}
