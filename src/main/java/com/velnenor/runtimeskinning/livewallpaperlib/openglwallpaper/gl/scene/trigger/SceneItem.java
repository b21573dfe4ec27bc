package com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.gl.scene.trigger;

import java.util.List;

/**
 * Something in a scene that its triggers' events reach; written by the library's caller.
 */
public interface SceneItem {

    /**
     * The Trigger instances this item listens to.
     */
    List getTriggers();

    /**
     * Called for an event of a start trigger.
     */
    void onPersistentEvent();

    /**
     * Called for an event of any other trigger.
     */
    void onTransientEvent();
}
