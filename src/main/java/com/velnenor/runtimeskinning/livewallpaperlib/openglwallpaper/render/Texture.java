package com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.render;

import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.renderable.TextureRenderable;

/**
 * A source image at one scale, drawn from its renderable. A full version can replace a thumbnail
 * without changing the size the texture is shown at.
 */
public class Texture {

    private final float scale;
    private float assetScale;
    private TextureRenderable renderable;

    public Texture(float scale, float assetScale, TextureRenderable renderable) {
        this.scale = scale;
        this.assetScale = assetScale;
        this.renderable = renderable;
    }

    public synchronized void setRenderable(float assetScale, TextureRenderable renderable) {
        this.assetScale = assetScale;
        this.renderable = renderable;
    }

    /**
     * The ten values of the renderable's fillUvCoords, with slots 8 and 9, its size, multiplied by
     * the scale and the asset's scale.
     */
    public synchronized float[] getMatrix() {
        float[] matrix = new float[10];
        renderable.fillUvCoords(matrix);
        matrix[8] *= scale * assetScale;
        matrix[9] *= scale * assetScale;
        return matrix;
    }

    /**
     * Binds the renderable for drawing.
     */
    public synchronized void render(ShaderProgram program) {
        renderable.render(program);
    }
}
