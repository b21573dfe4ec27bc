/*
 * Wraps a LoadJob so AsyncLoader's single-thread executor can run it. If the worker thread was
 * interrupted while the job ran, as Future.cancel(true) in AsyncLoader.cancel does, the finished
 * result is released and null is returned instead.
 */
package com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.render;

import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.texture.loader.TaskResult;
import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.texture.loader.LoadJob;
import java.util.concurrent.Callable;

class LoadTask implements Callable {
    final AsyncLoader owner;
    final LoadJob source;

    LoadTask(AsyncLoader owner, LoadJob source) {
        this.owner = owner;
        this.source = source;
    }

    @Override
    public Object call() throws Exception {
        return loadAndCheck();
    }

    public TaskResult loadAndCheck() throws Exception {
        TaskResult r = (TaskResult) source.call();
        if (Thread.currentThread().isInterrupted()) {
            r.release();
            r = null;
        }
        return r;
    }
}
