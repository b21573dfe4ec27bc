package com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.view;

/**
 * The wallpaper's GL view, handed in by the wallpaper that uses this library. A subclass of
 * android.opengl.GLSurfaceView meets it as it is.
 */
public interface GlSurfaceView {

    /**
     * Asks for one more frame to be drawn.
     */
    void requestRender();
}
