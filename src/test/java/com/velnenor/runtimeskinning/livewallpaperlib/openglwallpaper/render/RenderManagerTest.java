/*
 * Tests RenderManager's texture loading with real PNG assets and a BitmapCreator, calling process
 * as the GL thread does. update requests images, repeated process calls load them, and load
 * returns a texture whose matrix holds a U coordinate in element 0 and the size in elements 8 and
 * 9. Each SourceImageId pairs a full asset and a thumbnail asset with the sprite's place in each.
 * The tests also cover the thumbnail-to-full swap, eviction with retainAll and reset, and the rule
 * of one creator per type.
 */
package com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.render;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.velnenor.runtimeskinning.livewallpaperlib.TestAssets;
import com.velnenor.runtimeskinning.livewallpaperlib.TestGlView;
import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.texture.loader.BitmapCreator;
import com.velnenor.runtimeskinning.livewallpaperlib.scene.Asset;
import com.velnenor.runtimeskinning.livewallpaperlib.scene.SourceImageId;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;
import java.util.Set;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class RenderManagerTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final RenderManager manager = new RenderManager(context, new TestGlView(context));
    /** sprites.png is 64x32: a 32x32 sprite on the left, one on the right; the thumbnail is 16x8. */
    private final Asset full = new Asset("sprites", "sprites.png", 160);
    private final Asset thumb = new Asset("thumb", "sprites_thumb.png", 40);
    /**
     * left and right differ only in x: 0 and 32 in the 64-pixel sheet, and 0 and 8 in the 16-pixel
     * thumbnail.
     */
    private final SourceImageId left = new SourceImageId(full, sprite(0, 32), thumb, sprite(0, 8));
    private final SourceImageId right = new SourceImageId(full, sprite(32, 32), thumb, sprite(8, 8));

    private static ImageParams sprite(int x, int size) {
        // The origin is the sprite's x with y 0; the size fills the next four values, and the rest
        // are zero.
        return new ImageParams(new int[]{x, 0}, size, size, size, size, 0, 0, 0, 0);
    }

    @Before
    public void setUp() throws Exception {
        TestAssets.install(context, Map.of(
                "sprites.png", TestAssets.resource("sprites.png"),
                "sprites_thumb.png", TestAssets.resource("sprites_thumb.png")));
        manager.registerCreator(new BitmapCreator(context, manager.getCounter()));
    }

    /** Calls process, as the GL thread does each frame, until the condition holds. */
    private void processUntil(BooleanSupplier condition) throws InterruptedException {
        // A 10 s limit fails the test with "timed out" instead of letting it hang if loading never
        // finishes.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            manager.process();
            Thread.sleep(5);
        }
    }

    private boolean fullLoaded() {
        // Checks the cache directly, because load can return a texture before the full image is
        // in.
        return manager.cache.get(full, left.fullImage) != null;
    }

    @Test
    public void loadsTexturesForRequestedImages() throws InterruptedException {
        manager.update(Set.of(left, right));
        processUntil(this::fullLoaded);

        float[] l = manager.load(left, 1).getMatrix();
        float[] r = manager.load(right, 1).getMatrix();

        // The expected U adds half a texel: (0 + 0.5) / 64 for left and (32 + 0.5) / 64 for right.
        assertEquals(0.5f / 64, l[0], 1e-6);
        assertEquals(32.5f / 64, r[0], 1e-6);
        assertEquals(32, l[8], 0);
        assertEquals(32, r[9], 0);
        // A scale of 2 doubles the size in element 8 from 32 to 64.
        assertEquals(64, manager.load(left, 2).getMatrix()[8], 0);
    }

    @Test
    public void loadsThumbnailFirstThenSwapsInFullVersion() throws InterruptedException {
        manager.update(Set.of(left, right));
        processUntil(() -> manager.isReady(Set.of(left, right)));
        // isReady turns true while the full version is still missing, so readiness comes from the
        // thumbnails.
        assertFalse(fullLoaded());
        Texture texture = manager.load(right, 1);
        // Thumbnail coordinates: (8 + 0.5) / 16 for right, while element 8 already reports the
        // full 32-pixel size.
        assertEquals(8.5f / 16, texture.getMatrix()[0], 1e-6);
        assertEquals(32, texture.getMatrix()[8], 0);

        processUntil(this::fullLoaded);

        // The same Texture object is updated in place, so anyone holding it sees the full image;
        // the thumbnail then leaves the cache.
        assertSame(texture, manager.load(right, 1));
        assertEquals(32.5f / 64, texture.getMatrix()[0], 1e-6);
        assertEquals(32, texture.getMatrix()[8], 0);
        assertNull(manager.cache.get(thumb, right.thumbImage));
    }

    @Test
    public void retainAllEvictsWhatIsNoLongerRequested() throws InterruptedException {
        manager.update(Set.of(left, right));
        processUntil(this::fullLoaded);
        assertNotNull(manager.load(right, 1));

        // retainAll drops right, so load returns null and isReady is false for it; reset then
        // clears left as well.
        manager.retainAll(Set.of(left));

        assertNull(manager.load(right, 1));
        assertFalse(manager.isReady(Set.of(right)));
        assertNotNull(manager.load(left, 1));

        manager.reset();
        assertNull(manager.load(left, 1));
    }

    @Test
    public void refusesSecondCreatorForOneType() {
        // setUp already registered a BitmapCreator, so a second creator of the same type throws
        // IllegalStateException.
        assertThrows(IllegalStateException.class,
                () -> manager.registerCreator(new BitmapCreator(context, manager.getCounter())));
    }
}
