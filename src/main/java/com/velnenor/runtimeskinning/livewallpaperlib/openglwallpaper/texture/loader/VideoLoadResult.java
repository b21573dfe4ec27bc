/*
 * Defers video renderable creation to getResult, which calls VideoCreator.buildTextures with the
 * task's asset and descriptors; release has nothing to free.
 */
package com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.texture.loader;

class VideoLoadResult implements TaskResult {
    final VideoLoadTask task;

    VideoLoadResult(VideoLoadTask task) {
        this.task = task;
    }

    @Override
    public LoadedTextures getResult() {
        return task.creator.buildTextures(task.asset, task.descriptors);
    }

    @Override
    public void release() {

    }
}
