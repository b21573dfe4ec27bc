package com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.render;

import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.render.loading.LoadResult;
import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.render.loading.Loader;
import java.util.concurrent.Callable;

class LoadTask implements Callable {
    final AsyncLoader owner;
    final Loader source;

    LoadTask(AsyncLoader owner, Loader source) {
        this.owner = owner;
        this.source = source;
    }

    @Override
    public Object call() throws Exception {
        return loadAndCheck();
    }

    public LoadResult loadAndCheck() throws Exception {
        LoadResult r = source.call();
        // An interrupt means the load was cancelled and no caller will take this result, so it is
        // released here.
        if (Thread.currentThread().isInterrupted()) {
            r.release();
            r = null;
        }
        return r;
    }
}
