package com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.render;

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

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TiledRenderableTest {

    private final Texture small = texture(20);
    private final Texture large = texture(40);
    private final TiledRenderable tiled = new TiledRenderable(3, new Texture[]{small, large}, identity(),
            0, 0, 0, new RenderNode[0], null);
    private final List<String> calls = new ArrayList<>();

    private final Batch batch = new Batch(null) {
        @Override
        public void bindTexture(Texture texture) {
            calls.add("bind " + (texture == small ? "small" : "large"));
        }

        @Override
        public void setAlpha(float alpha) {
            calls.add("alpha " + alpha);
        }

        @Override
        public void end() {
            calls.add("end");
        }
    };

    private static Texture texture(int size) {
        ImageParams params = new ImageParams(new int[]{0, 0}, size, size, size, size, 0, 0, 0, 0);
        return new Texture(1, 1, new StaticTextureRenderable(new SharedHandle(new LoadCounter()), params,
                new int[]{size, size}));
    }

    private static float[] identity() {
        float[] matrix = new float[16];
        Matrix.setIdentityM(matrix, 0);
        return matrix;
    }

    private void setColor(int tiles, float weight) {
        ((ColorLayer) tiled.getChannel(ChannelType.SRC)).setColor(new Color(tiles, weight));
    }

    @Test
    public void drawsWeightedTilesThroughBatch() {
        tiled.render(batch);
        setColor(1 << 16, 0.25f);
        tiled.render(batch);

        assertEquals(List.of("bind small", "alpha 0.25", "bind small", "end", "alpha 0.75", "bind large", "end"),
                calls);
    }

    @Test
    public void hitsOnlyWeightedTileThatContainsPoint() {
        assertTrue(tiled.hitTest(10, 10));
        assertFalse(tiled.hitTest(30, 30));

        setColor(1 << 16, 0);
        assertTrue(tiled.hitTest(30, 30));
        assertFalse(tiled.hitTest(50, 10));
    }
}
