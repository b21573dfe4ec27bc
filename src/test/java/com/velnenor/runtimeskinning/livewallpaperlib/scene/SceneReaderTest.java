/*
 * Feeds SceneReader streams built with SceneStreamWriter and checks what reaches the sink: a
 * ResourceKey for each layer in stream order, then the Scene. Streams run header, layers, sprites,
 * animations, then groups, and asset refs are looked up in the map filled by the constructor. The
 * class runs at xxhdpi, density 3, so values whose scaled flag is set come back tripled.
 */
package com.velnenor.runtimeskinning.livewallpaperlib.scene;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.render.ImageParams;
import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.render.VideoDescriptor;
import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.render.scene.transform.curve.ConstantCurve;
import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.render.scene.transform.curve.LinearCurve;
import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.scene.ResourceKey;
import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.scene.Timeline;
import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.trigger.Trigger;
import com.velnenor.runtimeskinning.livewallpaperlib.scene.model.ActionType;
import com.velnenor.runtimeskinning.livewallpaperlib.scene.model.BlendSpec;
import com.velnenor.runtimeskinning.livewallpaperlib.scene.model.ChannelType;
import com.velnenor.runtimeskinning.livewallpaperlib.scene.model.FilterSpec;
import com.velnenor.runtimeskinning.livewallpaperlib.scene.model.QualitySpec;
import com.velnenor.runtimeskinning.livewallpaperlib.scene.model.WrapSpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xxhdpi")
public class SceneReaderTest {

    private final Map<Integer, Asset> assets = new HashMap<>();
    private final List<ResourceKey> keys = new ArrayList<>();
    private final List<Scene> scenes = new ArrayList<>();
    /**
     * Collects what the reader passes on: each ResourceKey in order, and each Scene.
     */
    private final SceneSink sink = new SceneSink() {
        @Override
        public void accept(ResourceKey key) {
            keys.add(key);
        }

        @Override
        public void accept(Scene scene) {
            scenes.add(scene);
        }
    };

    public SceneReaderTest() {
        assets.put(10, new Asset("tap.ogg", "sounds/tap.ogg", 160));
        assets.put(11, new Asset("sprites", "images/sprites.png", 480));
        assets.put(12, new Asset("clip", "videos/clip.mp4", 480));
    }

    /**
     * Builds a new reader over the shared asset map on each call and returns the first scene, so a
     * read that emits none fails here.
     */
    private Scene read(SceneStreamWriter writer) throws IOException {
        new SceneReader(RuntimeEnvironment.getApplication(), assets).read(writer.stream(), sink);
        return scenes.get(0);
    }

    /** A header with no layers, one sprite (id 1) and no animations, then the group count. */
    private static SceneStreamWriter oneSprite(int groupCount) {
        // Sprite 1 on asset 11 is followed by animation count 0 and the given group count; callers
        // append the groups.
        return new SceneStreamWriter().scaled(100, false).scaled(100, false).ints(0)
                .ints(1).ints(1, 11, 0, 0, 16, 16, 16, 16, 0, 0, 0, 0)
                .ints(0).ints(groupCount);
    }

    @Test
    public void readsKeysAndScene() throws IOException {
        // Width 360 is scaled to 360 × 3 = 1080, while height 640 is not. The sound layer's
        // trigger carries no sprite ids and is read back with the single id 0. Animation 2 on
        // asset 12 gives VideoDescriptor(64, 48, 3) with one ON_CREATE start trigger on sprite 7.
        SceneStreamWriter w = new SceneStreamWriter().scaled(360, true).scaled(640, false).ints(2)
                .constants(ActionType.SOUND).ints(10).ints(1).trigger(FilterSpec.ON_SCREEN_TOUCH_DOWN, false)
                .constants(ActionType.IMAGE).ints(11).ints(0)
                .ints(1).ints(1, 11, 0, 0, 32, 32, 32, 32, 0, 0, 0, 0)
                .ints(1).ints(2, 12, 64, 48, 3).ints(1).trigger(FilterSpec.ON_CREATE, true, 7)
                .ints(2)
                // group 100: sprite 1 on both sides, an X and a SRC timeline, one nested group
                .ints(1).ints(1, 1).ints(100).scaled(10, true).scaled(20, false).floats(45, 2, 0.5f)
                .ints(2)
                .constants(ChannelType.X, BlendSpec.ANIMATION, QualitySpec.RELATIVE, WrapSpec.CLAMP)
                .ints(1000, 0).ints(0).ints(2).floats(0).scaled(5, true).floats(1).scaled(5, false)
                .constants(ChannelType.SRC, BlendSpec.TIME_OF_DAY, QualitySpec.ABSOLUTE, WrapSpec.REPEAT)
                .ints(0, -1).ints(0).ints(1).floats(0).scaled(Float.intBitsToFloat(3), false)
                .ints(1)
                // group 101, nested: the animation in full, the sprite as its thumbnail
                .ints(1).ints(2, 1).ints(101).scaled(0, false).scaled(0, false).floats(0, 1, 1)
                .ints(0).ints(0)
                // group 200: no source images
                .ints(0).ints(200).scaled(0, false).scaled(0, false).floats(0, 1, 1).ints(0).ints(0);
        Scene scene = read(w);

        assertEquals(2, keys.size());
        assertEquals(ActionType.SOUND, keys.get(0).group);
        assertEquals("tap.ogg", keys.get(0).name);
        assertEquals(List.of(new Trigger(FilterSpec.ON_SCREEN_TOUCH_DOWN, false, new int[]{0})), keys.get(0).modifiers);
        assertEquals(ActionType.IMAGE, keys.get(1).group);
        assertEquals(1, scenes.size());
        assertEquals(1080, scene.width, 0);
        assertEquals(640, scene.height, 0);

        assertEquals(2, scene.groups.size());
        SceneGroup group = scene.groups.get(0);
        assertEquals(100, group.id);
        // x 10 is scaled to 30 and y 20 is not; rotation and the two scales are plain floats.
        assertEquals(30, group.x, 0);
        assertEquals(20, group.y, 0);
        assertEquals(45, group.rotation, 0);
        assertEquals(2, group.scaleX, 0);
        assertEquals(0.5f, group.scaleY, 0);
        assertTrue(group.sourceImages[0].fullImage instanceof ImageParams);

        Timeline x = group.timelines.get(0);
        assertEquals(ChannelType.X, x.kind);
        assertEquals(1000, x.duration);
        // Each key is a float time followed by a scaled value, so the second X key sits at time 1.
        assertEquals(2, x.getCurrent().curves.size());
        LinearCurve second = (LinearCurve) x.getCurrent().curves.get(1);
        assertEquals(1, second.key, 0);
        Timeline src = group.timelines.get(1);
        assertEquals(WrapSpec.REPEAT, src.target);
        // The SRC key's value is written as the float whose bits are the int 3. Its
        // ConstantCurve's color.tile1 reads 3 back, so that value's bits are kept as they are.
        assertEquals(3, ((ConstantCurve) src.getCurrent().curves.get(0)).color.tile1);

        SceneGroup nested = group.groups.get(0);
        assertEquals(101, nested.id);
        // Group 101 has full id 2, the animation, and thumb id 1, the sprite: ids are resolved
        // against both sprites and animations.
        SourceImageId video = nested.sourceImages[0];
        assertEquals(new VideoDescriptor(64, 48, 3, List.of(new Trigger(FilterSpec.ON_CREATE, true, new int[]{7}))),
                video.fullImage);
        assertSame(assets.get(12), video.fullAsset);
        // The thumbnail is the very ImageParams that group 100 uses for sprite 1, so one sprite
        // gives one shared object.
        assertSame(group.sourceImages[0].fullImage, video.thumbImage);
        // A zero source-image count gives null, not an empty array.
        assertNull(scene.groups.get(1).sourceImages);
    }

    @Test
    public void scalesMarkedValuesByDensity() throws IOException {
        // x 12 flagged scaled reads 36 and y 12 unflagged stays 12. In the Y timeline the first
        // key gives 10 × 3 = 30 and the second stays 10.
        SceneStreamWriter w = oneSprite(1).ints(0).ints(1).scaled(12, true).scaled(12, false).floats(0, 1, 1)
                .ints(1).constants(ChannelType.Y, BlendSpec.ANIMATION, QualitySpec.RELATIVE, WrapSpec.CLAMP)
                .ints(10, 0).ints(0).ints(2).floats(0).scaled(10, true).floats(1).scaled(10, false)
                .ints(0);
        SceneGroup group = read(w).groups.get(0);

        assertEquals(36, group.x, 0);
        assertEquals(12, group.y, 0);
        List<?> curves = group.timelines.get(0).getCurrent().curves;
        assertEquals(30, ((LinearCurve) curves.get(0)).value, 0);
        assertEquals(10, ((LinearCurve) curves.get(1)).value, 0);
    }

    @Test
    public void equalIdsGiveOneImageOnBothSides() throws IOException {
        SceneStreamWriter w = oneSprite(1).ints(1).ints(1, 1).ints(1).scaled(0, false).scaled(0, false)
                .floats(0, 1, 1).ints(0).ints(0);
        SourceImageId id = read(w).groups.get(0).sourceImages[0];

        // Full and thumb ids are both 1, which gives the same asset and image on both sides. The
        // id also equals one made with the two-argument constructor.
        assertSame(id.fullAsset, id.thumbAsset);
        assertSame(id.fullImage, id.thumbImage);
        assertEquals(new SourceImageId(id.fullAsset, id.fullImage), id);
    }

    @Test
    public void missingAssetEndsTheRead() {
        // The IMAGE layer refers to asset 99, which is absent from the map: the read throws an
        // IOException naming 99 and no scene reaches the sink.
        SceneStreamWriter w = new SceneStreamWriter().scaled(1, false).scaled(1, false).ints(1)
                .constants(ActionType.IMAGE).ints(99).ints(0);
        try {
            read(w);
            fail("read went on without asset 99");
        } catch (IOException e) {
            assertTrue(e.getMessage().contains("99"));
        }
        assertTrue(scenes.isEmpty());
    }
}
