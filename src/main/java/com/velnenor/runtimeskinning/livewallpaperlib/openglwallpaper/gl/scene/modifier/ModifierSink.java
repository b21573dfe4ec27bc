package com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.gl.scene.modifier;

/**
 * Takes modifiers to tick later.
 */
public interface ModifierSink {

    /**
     * Ticks the modifier once, delay milliseconds from now.
     */
    void schedule(long delay, Modifier modifier);
}
