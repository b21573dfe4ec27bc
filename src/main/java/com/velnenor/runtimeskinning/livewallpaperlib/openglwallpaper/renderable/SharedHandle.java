/*
 * Creates one provider handle on the first acquire and deletes it when the count of outstanding
 * acquires falls back to zero. Each acquire needs exactly one matching release.
 */
package com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.renderable;

import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.render.LoadCounter;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Reference counted handle from a provider, shared between multiple Renderable objects.
 *
 */
public class SharedHandle {

    private final AtomicInteger refCount = new AtomicInteger();
    private final LoadCounter provider;
    private int handle;

    public SharedHandle(LoadCounter provider) {
        this.provider = provider;
    }

    public int acquire() {
        // Only the change from 0 to 1 creates a handle, so an acquire after the count has returned
        // to zero gets a new one.
        if (refCount.getAndIncrement() == 0) {
            handle = provider.createHandle();
        }

        return handle;
    }

    public void release() {
        if (refCount.decrementAndGet() == 0) {
            provider.deleteHandle(handle);
        }
    }
}
