package com.velnenor.runtimeskinning.livewallpaperlib.scene.model;

/**
 * How a timeline runs, and which value a modifier blends: along the animation, on a repeating
 * clock, or by the time of day.
 */
public enum BlendSpec {
    ANIMATION,
    CLOCK_REPEAT,
    TIME_OF_DAY
}
