package com.velnenor.runtimeskinning.livewallpaperlib.scene;

/**
 * A file in the wallpaper's assets. The caller builds one per file and hands SceneReader the map
 * from each asset id to its Asset.
 */
public class Asset {

    /** The name an image layer refers to it by; a sound layer's player opens this name in the assets. */
    public final String name;
    /** The file's path in the assets, which bitmaps and videos are decoded from. */
    public final String path;
    /** The screen density, in dpi, the file was made for. */
    public final int baseDensity;

    public Asset(String name, String path, int baseDensity) {
        this.name = name;
        this.path = path;
        this.baseDensity = baseDensity;
    }
}
