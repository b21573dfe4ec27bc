package com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.render.scene.transform.curve;

/**
 * One key of a timeline's curve.
 */
public abstract class Curve {

    /** The time of this key. */
    public final float key;

    protected Curve(float key) {
        this.key = key;
    }
}
