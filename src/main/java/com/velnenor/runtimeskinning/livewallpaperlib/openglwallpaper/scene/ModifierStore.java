package com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.scene;

import com.velnenor.runtimeskinning.livewallpaperlib.scene.model.BlendSpec;

import java.util.Arrays;

/**
 * The values that modifiers set, one per blend, and the frame index; each frame SceneRenderer
 * applies them to its engine. A value never set is 0.
 */
public class ModifierStore {

    private final float[] values = new float[BlendSpec.values().length];
    private int frameIndex;

    public void clear() {
        Arrays.fill(values, 0.0F);
        frameIndex = 0;
    }

    public int getFrameIndex() {
        return frameIndex;
    }

    public void setFrameIndex(int frameIndex) {
        this.frameIndex = frameIndex;
    }

    public float getValue(BlendSpec blend) {
        return values[blend.ordinal()];
    }

    public void setValue(BlendSpec blend, float value) {
        values[blend.ordinal()] = value;
    }
}
