/*
 * Holds a LoadTask's decoded data until it is used. getResult hands the data to the task's
 * BitmapCreator to build GL textures, while release only recycles the bitmap without building
 * anything.
 */
package com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.texture.loader;

import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.render.LoadData;

class LoadResult implements TaskResult {
    final LoadTask task;
    final LoadData data;

    LoadResult(LoadTask task, LoadData data) {
        this.task = task;
        this.data = data;
    }

    @Override
    public LoadedTextures getResult() {
        return task.creator.buildGroup(data, task.asset);
    }

    @Override
    public void release() {
        data.bitmap.recycle();
    }
}
