/*
 * Draws a render node from an array of tile textures, picking up to two tiles at a time through
 * the Color held in its SRC colour layer. Each Color names two tile indices with weights, and only
 * tiles with a weight above zero are drawn or hit-tested. A full weight binds the tile into the
 * open batch, while a partial weight draws it with that alpha and ends the batch. Tile indices
 * must lie within the tiles array.
 */
package com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.render;

import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.graphics.Batch;
import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.scene.SceneRenderer;
import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.graphics.scene.paint.Color;
import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.graphics.scene.paint.ColorLayer;
import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.graphics.scene.paint.Paint;
import com.velnenor.runtimeskinning.livewallpaperlib.scene.model.ChannelType;

/**
 * Image that composes a number of textures.
 */
public class TiledRenderable extends RenderNode {

    private final Texture[] tiles;
    private final ColorLayer colorLayer = new ColorLayer(new Color(0, 1.0F));

    public TiledRenderable(int id, Texture[] tiles, float[] matrix,
                           float originX, float originY, float perspective, RenderNode[] childNodes,
                           SceneRenderer sceneRenderer) {
        // Passes null for the superclass's second argument; this node draws from its tiles
        // instead.
        super(id, null, matrix, originX, originY, perspective, childNodes, sceneRenderer);
        this.tiles = tiles;
    }

    @Override
    public Paint getChannel(ChannelType channel) {
        if (channel == ChannelType.SRC) {
            return this.colorLayer;
        } else {
            return super.getChannel(channel);
        }
    }

    /**
     * Tests tile1 before tile2 and reports a hit on the first weighted tile that contains the
     * point.
     */
    @Override
    protected boolean hitTest(float x, float y) {
        Color color = this.colorLayer.getColor();
        if (color.weight1 > 0 && hitTile(x, y, color.tile1)) {
            return true;
        } else if (color.weight2 > 0 && hitTile(x, y, color.tile2)) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    protected void draw(Batch batch) {
        Color color = this.colorLayer.getColor();
        if (color.weight1 > 0) {
            drawTile(color.tile1, color.weight1, batch);
        }
        if (color.weight2 > 0) {
            drawTile(color.tile2, color.weight2, batch);
        }
    }

    /**
     * For weight 0.4 it sets alpha 0.4, binds the tile and ends the batch. A weight of 1 or more
     * only binds, leaving the alpha and batch as they are.
     */
    private void drawTile(int tile, float weight, Batch batch) {
        if (weight >= 1) {
            batch.bindTexture(this.tiles[tile]);
        } else {
            batch.setAlpha(weight);
            batch.bindTexture(this.tiles[tile]);
            batch.end();
        }
    }

    /**
     * A null tile never counts as hit.
     */
    private boolean hitTile(float x, float y, int tile) {
        if (this.tiles[tile] == null) {
            return false;
        } else {
            float[] m = this.tiles[tile].getMatrix();
            // The point is divided by elements 8 and 9 of the tile's matrix before the containment
            // test, so with m[8] = 2 an x of 100 is tested as 50.
            return this.contains(x / m[8], y / m[9]);
        }
    }
}
