/*
 * An immutable touch sample: a MotionEvent action code read by SceneRenderer.onTouchEvent, plus x
 * and y coordinates.
 */
package com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.scene;

public class TouchEvent {

    public final int action;
    public final float x;
    public final float y;

    public TouchEvent(int action, float x, float y) {
        this.action = action;
        this.x = x;
        this.y = y;
    }

}
