package com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.render;

import android.opengl.Matrix;

import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.gl.SpriteTouchEvent;
import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.graphics.Batch;
import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.graphics.scene.paint.Paint;
import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.scene.SceneRenderer;
import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.scene.TouchEvent;
import com.velnenor.runtimeskinning.livewallpaperlib.scene.model.ChannelType;

/**
 * A node of the drawn scene: its id, its own texture (or null), its 4x4 matrix (column-major, as
 * android.opengl.Matrix) from its own space to its parent's, its origin as fractions of its size,
 * its perspective, and its children, drawn over it.
 */
public class RenderNode {

    public final int id;
    private final Texture texture;
    private final float[] matrix;
    private final float originX;
    private final float originY;
    protected final float perspective;
    private final RenderNode[] children;
    private final SceneRenderer sceneRenderer;

    public RenderNode(int id, Texture texture, float[] matrix, float originX, float originY,
                      float perspective, RenderNode[] childNodes, SceneRenderer sceneRenderer) {
        this.id = id;
        this.texture = texture;
        this.matrix = matrix;
        this.originX = originX;
        this.originY = originY;
        this.perspective = perspective;
        this.children = childNodes;
        this.sceneRenderer = sceneRenderer;
    }

    /**
     * The paint of one of the node's channels; a plain node has none.
     */
    public Paint getChannel(ChannelType channel) {
        return null;
    }

    /**
     * Draws this node, then its children, each placed by its world matrix: the product of its
     * ancestors' matrices and its own.
     */
    public void render(Batch batch) {
        float[] identity = new float[16];
        Matrix.setIdentityM(identity, 0);
        render(batch, identity);
    }

    private void render(Batch batch, float[] parentWorld) {
        float[] world = new float[16];
        Matrix.multiplyMM(world, 0, parentWorld, 0, matrix, 0);
        batch.setTransform(world, originX, originY);
        draw(batch);
        for (RenderNode child : children) {
            child.render(batch, world);
        }
    }

    /**
     * Hit-tests a touch given in the parent's space, the last-drawn child first, and reports the
     * first node hit to the SceneRenderer as a SpriteTouchEvent. Returns whether a node was hit.
     */
    public boolean dispatchTouch(TouchEvent event) {
        return dispatchTouch(event.action, event.x, event.y);
    }

    private boolean dispatchTouch(int action, float x, float y) {
        float[] inverse = new float[16];
        float[] local = new float[4];
        Matrix.invertM(inverse, 0, matrix, 0);
        Matrix.multiplyMV(local, 0, inverse, 0, new float[]{x, y, 0.0F, 1.0F}, 0);
        for (int i = children.length - 1; i >= 0; --i) {
            if (children[i].dispatchTouch(action, local[0], local[1])) {
                return true;
            }
        }
        if (hitTest(local[0], local[1])) {
            sceneRenderer.onSpriteTouch(new SpriteTouchEvent(action, id));
            return true;
        }
        return false;
    }

    /**
     * Whether a point in the node's own space, in pixels from its origin, lies on its texture.
     */
    protected boolean hitTest(float x, float y) {
        if (texture == null) {
            return false;
        }
        float[] m = texture.getMatrix();
        return contains(x / m[8], y / m[9]);
    }

    protected void draw(Batch batch) {
        batch.bindTexture(texture);
    }

    /**
     * Whether a point, in fractions of the node's size from its origin, lies on the node.
     */
    public boolean contains(float x, float y) {
        return x >= -originX && x < 1.0F - originX && y >= -originY && y < 1.0F - originY;
    }
}
