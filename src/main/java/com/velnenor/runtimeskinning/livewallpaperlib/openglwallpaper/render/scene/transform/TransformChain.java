package com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.render.scene.transform;

import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.render.scene.transform.curve.Curve;
import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.render.scene.transform.curve.LinearCurve;

import java.util.ArrayList;
import java.util.List;

/**
 * The curves of one timeline, in key order.
 */
public class TransformChain {

    public final List<Curve> curves;

    TransformChain(List<Curve> curves) {
        this.curves = curves;
    }

    /**
     * Returns a new chain whose linear (X and Y) values are multiplied by factor; other curves
     * are kept as they are.
     */
    public TransformChain scaled(float factor) {
        List<Curve> result = new ArrayList<>(curves.size());
        for (Curve curve : curves) {
            if (curve instanceof LinearCurve) {
                result.add(new LinearCurve(curve.key, ((LinearCurve) curve).value * factor));
            } else {
                result.add(curve);
            }
        }
        return new TransformChain(result);
    }
}
