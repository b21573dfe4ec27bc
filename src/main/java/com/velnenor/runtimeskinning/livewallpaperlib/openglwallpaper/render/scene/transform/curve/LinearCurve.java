package com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.render.scene.transform.curve;

/**
 * A key whose value is interpolated linearly towards the next key.
 */
public class LinearCurve extends Curve {

    public final float value;

    public LinearCurve(float key, float value) {
        super(key);
        this.value = value;
    }
}
