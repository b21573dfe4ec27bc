package com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.render;

import android.opengl.GLES20;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands out GL texture names and counts the loads of the current batch: setExpected says how many
 * are to come, and each name created is one. Names handed back are deleted by clear, which must
 * run on the GL thread.
 */
public class LoadCounter {

    private final List<Integer> stale = new ArrayList<>();
    private int expected;
    private int loaded;

    /**
     * Needs a current GL context.
     */
    public synchronized int createHandle() {
        int[] names = new int[1];
        GLES20.glGenTextures(1, names, 0);
        loaded++;
        return names[0];
    }

    public synchronized void deleteHandle(int handle) {
        stale.add(handle);
    }

    public synchronized void setExpected(int count) {
        expected = count;
        loaded = 0;
    }

    /**
     * Deletes the names handed back since the last clear.
     */
    public synchronized void clear() {
        for (int name : stale) {
            GLES20.glDeleteTextures(1, new int[]{name}, 0);
        }
        stale.clear();
    }

    public synchronized void reset() {
        expected = 0;
        loaded = 0;
    }
}
