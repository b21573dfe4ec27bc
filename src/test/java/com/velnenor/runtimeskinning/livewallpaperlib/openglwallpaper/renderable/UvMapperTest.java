package com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.renderable;

import static org.junit.Assert.assertArrayEquals;

import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.render.ImageParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UvMapperTest {

    @Test
    public void mapsPaddedSpriteAsTheCommentsGiveIt() {
        // 60x20 pixels at (10, 0) of a 100x50 bitmap, with 10 empty on the left and 30 on the right
        ImageParams params = new ImageParams(new int[]{10, 0}, 60, 20, 60, 20, 40, 0, 10, 0);
        float[] res = new float[10];

        UvMapper.computeUvCoords(res, params, new int[]{100, 50});

        assertArrayEquals(new float[]{0.105f, 0.01f, 0.59f, 0.38f, -0.1f, 0, 0.6f, 1, 100, 20}, res, 1e-4f);
    }
}
