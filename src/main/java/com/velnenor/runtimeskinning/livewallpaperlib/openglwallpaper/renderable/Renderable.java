package com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.renderable;

import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.render.RenderType;
import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.render.ShaderProgram;

import java.util.Arrays;

/**
 * Common base-class and interface for anything that can be rendered using the shader program.
 *
 */
public abstract class Renderable {

    private final RenderType type;
    protected final int handle;

    public Renderable(RenderType type, int handle) {
        this.type = type;
        this.handle = handle;
    }

    /**
     * Equal handle and type count as a match. Subclasses may narrow this, as VideoRenderable does.
     */
    public boolean matches(Renderable renderable) {
        return handle == renderable.handle && type == renderable.type;
    }

    public RenderType getType() {
        return type;
    }

    public abstract void render(ShaderProgram program);

    /**
     * dest must have room for ten floats, the size every implementation here writes.
     */
    public abstract void fillUvCoords(float[] dest);

    /**
     * Releases the GL objects that are associated with this <code>Renderable</code>.
     */
    public abstract void release();

    @Override
    public String toString() {
        // Ten floats matches the size every fillUvCoords implementation copies.
        float[] uv = new float[10];
        fillUvCoords(uv);
        return "Renderable<" + type + ">, handle=" + handle + ", merged=" + Arrays.toString(uv);
    }
}
