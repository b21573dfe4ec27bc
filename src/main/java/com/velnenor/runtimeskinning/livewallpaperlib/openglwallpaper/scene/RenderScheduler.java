/*
 * Binds the scheduler to a SceneRenderer. A due task only requests a render, and drawFrame later
 * runs the task.
 */
package com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.scene;

class RenderScheduler extends ModifierScheduler {

    final SceneRenderer owner;

    RenderScheduler(SceneRenderer owner) {
        super();
        this.owner = owner;
    }

    @Override
    protected void onTick() {
        owner.requestRender();
    }

}
