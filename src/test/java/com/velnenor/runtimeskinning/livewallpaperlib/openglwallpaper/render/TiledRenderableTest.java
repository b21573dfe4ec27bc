/*
 * Checks how TiledRenderable draws and hit-tests its tiles. Draws go through a Batch whose GL
 * calls the RecordingGl shadow records as float arrays in a shared list. Tile weights are set
 * through the Color of the renderable's SRC ColorLayer, and each expectation is read off those
 * arrays or off hitTest.
 */
package com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.render;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.opengl.Matrix;

import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.graphics.Batch;
import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.graphics.scene.paint.Color;
import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.graphics.scene.paint.ColorLayer;
import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.renderable.SharedHandle;
import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.renderable.StaticTextureRenderable;
import com.velnenor.runtimeskinning.livewallpaperlib.scene.model.ChannelType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShaderProgramTest.RecordingGl.class)
public class TiledRenderableTest {

    private final Texture small = texture(20);
    private final Texture large = texture(40);
    /**
     * Two tiles, the 20-pixel one first and the 40-pixel one second, at the origin; only the hit
     * test uses this one.
     */
    private final TiledRenderable tiled = new TiledRenderable(3, new Texture[]{small, large}, identity(),
            0, 0, 0, new RenderNode[0], null);
    /**
     * Static in RecordingGl, so it keeps arrays from earlier draws: tests that render clear it
     * first.
     */
    private final List<float[]> buffers = ShaderProgramTest.RecordingGl.buffers;
    private final Batch batch = new Batch(new ShaderProgramTest.Program());

    private static Texture texture(int size) {
        ImageParams params = new ImageParams(new int[]{0, 0}, size, size, size, size, 0, 0, 0, 0);
        return new Texture(1, 1, new StaticTextureRenderable(new SharedHandle(new LoadCounter()), params,
                new int[]{size, size}));
    }

    private static float[] identity() {
        return translation(0, 0);
    }

    private static float[] translation(float x, float y) {
        float[] matrix = new float[16];
        Matrix.setIdentityM(matrix, 0);
        Matrix.translateM(matrix, 0, x, y, 0);
        return matrix;
    }

    private void setColor(int tiles, float weight) {
        ((ColorLayer) tiled.getChannel(ChannelType.SRC)).setColor(new Color(tiles, weight));
    }

    @Test
    public void drawsWeightedTilesWhereTheirNodeIs() {
        TiledRenderable child = new TiledRenderable(4, new Texture[]{small, large}, translation(40, 10),
                0.5F, 0.5F, 0, new RenderNode[0], null);
        RenderNode parent = new RenderNode(1, null, translation(100, 50), 0, 0, 0, new RenderNode[]{child}, null);
        ((ColorLayer) child.getChannel(ChannelType.SRC)).setColor(new Color(1 << 16, 0.25F));
        buffers.clear();
        parent.render(batch);

        // The child sits at parent plus child translation, (140, 60). With its 0.5, 0.5 arguments
        // each tile is pulled back by half its size: 10 for the 20-pixel tile gives (130, 50), and
        // 20 for the 40-pixel tile gives (120, 40). Float 10 of each array is the tile's weight,
        // 0.25 as set and then 1 - 0.25 = 0.75, and floats 11 to 26 are its matrix.
        assertEquals(2, buffers.size());
        assertEquals(0.25F, buffers.get(0)[10], 0);
        assertArrayEquals(translation(130, 50), Arrays.copyOfRange(buffers.get(0), 11, 27), 0);
        assertEquals(0.75F, buffers.get(1)[10], 0);
        assertArrayEquals(translation(120, 40), Arrays.copyOfRange(buffers.get(1), 11, 27), 0);
    }

    @Test
    public void tileNotLoadedDrawsNothing() {
        // A null texture slot, as for a tile whose texture is not loaded: render skips it and no
        // array reaches the list.
        TiledRenderable loading = new TiledRenderable(5, new Texture[1], identity(), 0, 0, 0, new RenderNode[0], null);
        buffers.clear();
        loading.render(batch);
        batch.end();

        assertEquals(0, buffers.size());
    }

    @Test
    public void hitsOnlyWeightedTileThatContainsPoint() {
        // With no color set only the 20-pixel first tile answers: (10, 10) lies in it, while (30,
        // 30) lies only in the 40-pixel tile.
        assertTrue(tiled.hitTest(10, 10));
        assertFalse(tiled.hitTest(30, 30));

        // Weight 0 on the first tile moves the hit to the second, so (30, 30) now hits while (50,
        // 10) is outside even 40 pixels.
        setColor(1 << 16, 0);
        assertTrue(tiled.hitTest(30, 30));
        assertFalse(tiled.hitTest(50, 10));
    }
}
