package com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.render.scene.transform.curve;

import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.graphics.scene.paint.Color;

/**
 * A key whose colour holds until the next key.
 */
public class ConstantCurve extends Curve {

    public final Color color;

    public ConstantCurve(float key, Color color) {
        super(key);
        this.color = color;
    }
}
