package com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.graphics.scene.paint;

/**
 * A blend of up to two tiles of a tiled image. The low 16 bits of tile pick the first tile, the
 * high 16 bits the second; the first is drawn with weight, the second with the rest of 1.
 */
public class Color {

    public final int tile1;
    public final float weight1;
    public final int tile2;
    public final float weight2;

    public Color(int tile, float weight) {
        this.tile1 = tile & 0xFFFF;
        this.weight1 = weight;
        this.tile2 = tile >>> 16;
        this.weight2 = 1.0F - weight;
    }
}
