package com.velnenor.runtimeskinning.livewallpaperlib.scene.model;

/**
 * The scope of a timeline's X and Y values: scaled by the relative factor or by the absolute one.
 */
public enum QualitySpec {
    RELATIVE,
    ABSOLUTE
}
