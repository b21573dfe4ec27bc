/*
 * Carries the asset and descriptors for a VideoCreator. call does no loading and only returns a
 * VideoLoadResult, so all renderable creation happens later, when getResult is called.
 */
package com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.texture.loader;

import com.velnenor.runtimeskinning.livewallpaperlib.scene.Asset;

import java.util.List;

class VideoLoadTask implements LoadJob {
    final VideoCreator creator;
    final Asset asset;
    final List descriptors;

    VideoLoadTask(VideoCreator creator, Asset asset, List descriptors) {
        this.creator = creator;
        this.asset = asset;
        this.descriptors = descriptors;
    }

    @Override
    public Object call() {
        return createResult();
    }

    public TaskResult createResult() {
        return new VideoLoadResult(this);
    }
}
