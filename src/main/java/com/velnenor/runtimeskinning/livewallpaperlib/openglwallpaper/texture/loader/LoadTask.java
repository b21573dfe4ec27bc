/*
 * Loads the data for a BitmapCreator. call runs SourceLoader.load synchronously and wraps the data
 * with this task in a LoadResult. The result can then reach the creator and asset later, when
 * getResult performs the GL upload.
 */
package com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.texture.loader;

import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.render.LoadData;
import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.texture.SourceLoader;
import com.velnenor.runtimeskinning.livewallpaperlib.scene.Asset;

/**
 * Task that loads the source bitmap of an asset for a {@link BitmapCreator}.
 */
class LoadTask implements LoadJob {
    final BitmapCreator creator;
    final Asset asset;
    final SourceLoader loader;

    LoadTask(BitmapCreator creator, SourceLoader loader, Asset asset) {
        this.creator = creator;
        this.loader = loader;
        this.asset = asset;
    }

    @Override
    public Object call() {
        return loadSync();
    }

    public TaskResult loadSync() {
        LoadData data = loader.load();
        return new LoadResult(this, data);
    }
}
