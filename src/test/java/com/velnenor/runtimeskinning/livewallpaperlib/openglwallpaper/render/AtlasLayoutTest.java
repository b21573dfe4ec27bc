/*
 * Checks how AtlasLayout packs frames into a 100x100 area. Placed frames must not overlap, and the
 * reported width, height and area cover only the used part. A frame that does not fit is refused,
 * but later smaller frames can still be placed.
 */
package com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.render;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import atlas.packer.PackerInput;

@RunWith(RobolectricTestRunner.class)
public class AtlasLayoutTest {

    private final AtlasLayout layout = new AtlasLayout(new PackerInput(), 100, 100);

    @Test
    public void placesFramesWithoutOverlap() {
        assertTrue(layout.place(1, 60, 40));
        assertTrue(layout.place(2, 30, 40));
        assertTrue(layout.place(3, 50, 50));

        Rect[] rects = {layout.getRect(1), layout.getRect(2), layout.getRect(3)};
        for (int i = 0; i < rects.length; i++) {
            for (int j = i + 1; j < rects.length; j++) {
                assertFalse(Rect.intersects(rects[i], rects[j]));
            }
        }
        // Frames 1 and 2 fill the first 40-pixel row at widths 60 and 30, so frame 3 starts at y
        // 40. The used box is then 90x90, an area of 8100.
        assertEquals(new Rect(0, 40, 50, 90), rects[2]);
        assertEquals(90, layout.getWidth());
        assertEquals(90, layout.getHeight());
        assertEquals(8100, layout.getArea());
    }

    @Test
    public void refusesFrameThatDoesNotFit() {
        assertTrue(layout.place(1, 100, 90));
        // After a 100x90 frame only 10 rows are left: 10x20 is too tall, 101 is too wide, 10x10
        // fits, and the height reaches 100.
        assertFalse(layout.place(2, 10, 20));
        assertFalse(layout.place(3, 101, 1));
        assertTrue(layout.place(4, 10, 10));
        assertEquals(100, layout.getHeight());
    }
}
