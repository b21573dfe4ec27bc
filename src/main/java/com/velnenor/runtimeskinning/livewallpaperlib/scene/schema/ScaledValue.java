package com.velnenor.runtimeskinning.livewallpaperlib.scene.schema;

/**
 * A value that the display density multiplies when scaled is true.
 */
public class ScaledValue {

    public final float value;
    public final boolean scaled;

    public ScaledValue(float value, boolean scaled) {
        this.value = value;
        this.scaled = scaled;
    }
}
