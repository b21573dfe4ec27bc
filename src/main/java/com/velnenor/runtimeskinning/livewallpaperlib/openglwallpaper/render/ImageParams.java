package com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.render;

import android.graphics.Rect;

/**
 * A sprite's place in its bitmap. Its pixels are the columns x rows pixels whose top left is
 * source; they are shown at frameWidth x frameHeight. Around them lies empty space, paddingX
 * across and paddingY down in all, of which offsetX is on the left and offsetY on top.
 */
public class ImageParams implements Renderable {

    private final int[] source;
    private final int columns;
    private final int rows;
    private final int frameWidth;
    private final int frameHeight;
    private final int paddingX;
    private final int paddingY;
    private final int offsetX;
    private final int offsetY;

    public ImageParams(int[] source, int columns, int rows, int frameWidth, int frameHeight,
                       int paddingX, int paddingY, int offsetX, int offsetY) {
        this.source = source;
        this.columns = columns;
        this.rows = rows;
        this.frameWidth = frameWidth;
        this.frameHeight = frameHeight;
        this.paddingX = paddingX;
        this.paddingY = paddingY;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
    }

    @Override
    public RenderType getType() {
        return RenderType.BITMAP;
    }

    /**
     * The sprite's pixels in a bitmap of the given size that is scale times the size the values
     * were given for, cut off at the bitmap's edges.
     */
    public Rect getSourceRect(int[] imageSize, float scale) {
        return new Rect(
                Math.round(source[0] * scale),
                Math.round(source[1] * scale),
                Math.min(Math.round((source[0] + columns) * scale), imageSize[0]),
                Math.min(Math.round((source[1] + rows) * scale), imageSize[1]));
    }

    /**
     * The shown size of width x height of the sprite's pixels.
     */
    public int[] getScaledSize(int width, int height) {
        return new int[]{
                Math.round(width * frameWidth / (float) columns),
                Math.round(height * frameHeight / (float) rows)};
    }

    /**
     * The empty space on the left, top, right and bottom.
     */
    public int[] getPadding() {
        return new int[]{offsetX, offsetY, paddingX - offsetX, paddingY - offsetY};
    }
}
