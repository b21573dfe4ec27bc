package com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.render;

import android.graphics.Bitmap;

import java.util.Map;

/**
 * A decoded bitmap and, for each renderable to be cut from it, its ImageParams.
 */
public class LoadData {

    public final Bitmap bitmap;
    public final Map imageParams;

    public LoadData(Bitmap bitmap, Map imageParams) {
        this.bitmap = bitmap;
        this.imageParams = imageParams;
    }
}
