package com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.renderable;

import android.opengl.GLES30;

import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.render.RenderType;
import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.render.ShaderProgram;

/**
 * Base class for any type that uses an OpenGL texture map with some type of UV coordinates.
 *
 */
public abstract class TextureRenderable extends Renderable {

    private final int target;
    private final SharedHandle textureHandle;

    public TextureRenderable(RenderType type, int target, SharedHandle handle) {
        // The constructor acquires a reference first, so each instance holds exactly one, which
        // release() returns.
        super(type, handle.acquire());
        this.target = target;
        textureHandle = handle;
    }

    @Override
    public void release() {
        // Drops only this instance's reference. The texture is deleted only when no other holder
        // remains.
        textureHandle.release();
    }

    @Override
    public void render(ShaderProgram shaderProgram) {
        // This only binds the texture. Subclasses set their other state before calling it.
        GLES30.glBindTexture(target, handle);
    }
}
