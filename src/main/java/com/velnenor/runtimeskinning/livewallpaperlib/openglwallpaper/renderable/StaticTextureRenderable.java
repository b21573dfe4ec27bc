/*
 * A BITMAP renderable on a shared 2D texture whose ten UV values UvMapper computes once from the
 * image parameters and bitmap size; fillUvCoords copies them out.
 */
package com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.renderable;

import android.opengl.GLES20;

import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.render.ImageParams;
import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.render.RenderType;

/**
 * Internal class for representing a single image part, and associated state.
 *
 */
public class StaticTextureRenderable extends TextureRenderable {

    /**
     * Four source-rectangle values, then offset, ratio and size pairs for x and y.
     */
    private final float[] uvCoords = new float[10];

    public StaticTextureRenderable(SharedHandle sharedHandle, ImageParams params, int[] bitmapSize) {
        super(RenderType.BITMAP, GLES20.GL_TEXTURE_2D, sharedHandle);
        UvMapper.computeUvCoords(uvCoords, params, bitmapSize);
    }

    @Override
    public void fillUvCoords(float[] res) {
        // The destination array needs at least ten slots.
        System.arraycopy(uvCoords, 0, res, 0, 10);
    }
}
