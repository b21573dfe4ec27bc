package com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.scene;

import android.content.Context;

import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.gl.scene.engine.Engine;
import com.velnenor.runtimeskinning.livewallpaperlib.scene.model.BlendSpec;

import java.util.EnumMap;
import java.util.Map;

/**
 * The engine of a SceneRenderer: whether it runs, the wallpaper's x offset, the last touch, the
 * blends applied and the modifier values of the last frame.
 */
class AndroidEngine implements Engine {

    final SceneRenderer renderer;
    final Context context;
    boolean running;
    float offset;
    TouchEvent touch;
    /** Each applied blend, with its value from the last applyModifiers. */
    final Map<BlendSpec, Float> blends = new EnumMap<>(BlendSpec.class);
    int frameIndex;

    AndroidEngine(SceneRenderer renderer, Context context) {
        this.renderer = renderer;
        this.context = context;
    }

    @Override
    public void onResume() {
        running = true;
    }

    @Override
    public void onPause() {
        running = false;
    }

    @Override
    public void setOffset(float xOffset) {
        offset = xOffset;
    }

    @Override
    public void onTouchEvent(TouchEvent event) {
        touch = event;
    }

    @Override
    public void reset() {
        offset = 0.0F;
        touch = null;
        blends.clear();
        frameIndex = 0;
    }

    @Override
    public void applyBlend(BlendSpec blend) {
        blends.put(blend, 0.0F);
    }

    /**
     * The surface is gone, and with it the frame that showed the last modifier values.
     */
    @Override
    public void destroySurface() {
        blends.replaceAll((blend, value) -> 0.0F);
        frameIndex = 0;
    }

    @Override
    public void applyModifiers(ModifierStore store) {
        frameIndex = store.getFrameIndex();
        blends.replaceAll((blend, value) -> store.getValue(blend));
    }
}
