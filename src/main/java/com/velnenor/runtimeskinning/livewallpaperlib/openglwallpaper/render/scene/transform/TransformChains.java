package com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.render.scene.transform;

import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.render.scene.transform.curve.Curve;

import java.util.List;

/**
 * Builds transform chains.
 */
public final class TransformChains {

    private TransformChains() {
    }

    /**
     * A chain of the given curves, which must all be Curve instances.
     */
    public static TransformChain create(List curves) {
        return new TransformChain((List<Curve>) curves);
    }
}
