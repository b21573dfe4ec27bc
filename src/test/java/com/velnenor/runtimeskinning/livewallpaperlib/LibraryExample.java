/*
 * Runs the library end to end under Robolectric and prints results instead of asserting them. It
 * builds a scene stream in memory with SceneStreamWriter and reads it through SceneReader into a
 * Scene. It then loads each group's source image through RenderManager and sends one touch to both
 * a SceneRenderer and a RenderNode. Each step uses the earlier results: the source images
 * collected from the groups are what RenderManager loads. The first group's id, position and
 * texture build the node, the touch and the sprite item.
 */
package com.velnenor.runtimeskinning.livewallpaperlib;

import android.content.Context;
import android.opengl.Matrix;

import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.gl.scene.trigger.SceneItem;
import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.render.RenderManager;
import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.render.RenderNode;
import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.render.Texture;
import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.scene.ResourceKey;
import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.scene.SceneRenderer;
import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.scene.TouchEvent;
import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.texture.loader.BitmapCreator;
import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.trigger.Trigger;
import com.velnenor.runtimeskinning.livewallpaperlib.scene.Asset;
import com.velnenor.runtimeskinning.livewallpaperlib.scene.Scene;
import com.velnenor.runtimeskinning.livewallpaperlib.scene.SceneGroup;
import com.velnenor.runtimeskinning.livewallpaperlib.scene.SceneReader;
import com.velnenor.runtimeskinning.livewallpaperlib.scene.SceneSink;
import com.velnenor.runtimeskinning.livewallpaperlib.scene.SceneStreamWriter;
import com.velnenor.runtimeskinning.livewallpaperlib.scene.SourceImageId;
import com.velnenor.runtimeskinning.livewallpaperlib.scene.model.ActionType;
import com.velnenor.runtimeskinning.livewallpaperlib.scene.model.FilterSpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The library as a wallpaper uses it, run under Robolectric: mvn -q test -Dtest=LibraryExample
 */
@RunWith(RobolectricTestRunner.class)
public class LibraryExample {

    /** A scene item that prints the events it hears. */
    private static SceneItem item(String name, FilterSpec type, int spriteId) {
        // Each item returns one Trigger, built from the given type and a one-element sprite-id
        // array. It prints whichever event callback the library calls on it.
        return new SceneItem() {
            public List getTriggers() {
                return List.of(new Trigger(type, false, new int[]{spriteId}));
            }

            public void onPersistentEvent() {
                System.out.println("  " + name + " heard a persistent event");
            }

            public void onTransientEvent() {
                System.out.println("  " + name + " heard a transient event");
            }
        };
    }

    @Test
    public void run() throws Exception {
        // Assets are installed before anything opens sprites.png through context.getAssets().
        Context context = RuntimeEnvironment.getApplication();
        TestAssets.install(context, Map.of("sprites.png", TestAssets.resource("sprites.png")));
        // TestGlView only counts requestRender calls, so no frame is drawn.
        TestGlView glView = new TestGlView(context);

        // 1. Read a scene: one image layer, two 32x32 sprites of sprites.png, a group for each.
        Map<Integer, Asset> assets = Map.of(1, new Asset("sprites", "sprites.png", 160));
        // The values follow the header schema: width 320 and height 240 (both density-scaled),
        // then one image layer, then two sprites (ids 10 and 11, asset key 1, x 0 and 32), then no
        // animations, then two groups. Each group has one source image whose full and thumbnail
        // ids are the sprite id. Group ids are 20 and 21, at (40, 40) and (100, 40), with rotation
        // 0, scale 1, and no timelines or nested groups.
        SceneStreamWriter stream = new SceneStreamWriter().scaled(320, true).scaled(240, true)
                .ints(1).constants(ActionType.IMAGE).ints(1, 1).trigger(FilterSpec.ON_SPRITE_TOUCH_DOWN, false, 20)
                .ints(2).ints(10, 1, 0, 0, 32, 32, 32, 32, 0, 0, 0, 0).ints(11, 1, 32, 0, 32, 32, 32, 32, 0, 0, 0, 0)
                .ints(0).ints(2)
                .ints(1, 10, 10, 20).scaled(40, true).scaled(40, true).floats(0, 1, 1).ints(0, 0)
                .ints(1, 11, 11, 21).scaled(100, true).scaled(40, true).floats(0, 1, 1).ints(0, 0);
        // A one-element array lets the anonymous sink store the scene, because an inner class can
        // capture only effectively final locals.
        Scene[] scene = new Scene[1];
        // The following line assumes read has already called accept(Scene) when it returns.
        new SceneReader(context, assets).read(stream.stream(), new SceneSink() {
            public void accept(ResourceKey key) {
                System.out.println("Resource key: " + key.group + " " + key.name + " " + key.modifiers);
            }

            public void accept(Scene read) {
                scene[0] = read;
            }
        });
        System.out.println("Scene " + scene[0].width + " x " + scene[0].height);
        // Collects the first source image of each group; this set is what RenderManager is asked
        // to load.
        Set<SourceImageId> images = new HashSet<>();
        for (SceneGroup group : scene[0].groups) {
            System.out.println("  group " + group.id + " at " + group.x + ", " + group.y);
            images.add(group.sourceImages[0]);
        }

        // 2. Load the scene's images; process() runs on the GL thread, once a frame.
        RenderManager renderManager = new RenderManager(context, glView);
        // The BitmapCreator shares the manager's counter, as in RenderManagerTest's setUp.
        renderManager.registerCreator(new BitmapCreator(context, renderManager.getCounter()));
        renderManager.update(images);
        // Calling process every 5 ms until isReady plays the role of the GL frame loop. Unlike
        // RenderManagerTest.processUntil, this loop has no time limit.
        while (!renderManager.isReady(images)) {
            renderManager.process();
            Thread.sleep(5);
        }
        SceneGroup first = scene[0].groups.get(0);
        for (SceneGroup group : scene[0].groups) {
            // Elements 8 and 9 of the texture matrix are printed as the texture's size.
            // RenderManagerTest expects 32 for a 32x32 sprite at scale 1, and 64 at scale 2.
            float[] matrix = renderManager.load(group.sourceImages[0], 1).getMatrix();
            System.out.println("Texture of group " + group.id + ": " + matrix[8] + " x " + matrix[9]);
        }

        // 3. Route a screen touch and a sprite touch to scene items.
        SceneRenderer renderer = new SceneRenderer(context, glView);
        renderer.addItem(item("screen item", FilterSpec.ON_SCREEN_TOUCH_DOWN, 0));
        renderer.addItem(item("sprite item", FilterSpec.ON_SPRITE_TOUCH_DOWN, first.id));
        Texture texture = renderManager.load(first.sourceImages[0], 1);
        float[] place = new float[16];
        Matrix.setIdentityM(place, 0);
        Matrix.translateM(place, 0, first.x, first.y, 0);
        // A node for the first group, placed by a translation to the group's x and y, with no
        // children and the renderer as its last argument.
        RenderNode node = new RenderNode(first.id, texture, place, 0, 0, 0, new RenderNode[0], renderer);
        // The touch lands 10 units right of and below the group's x and y.
        TouchEvent touch = new TouchEvent(0, first.x + 10, first.y + 10);
        System.out.println("Touch down at " + touch.x + ", " + touch.y + " on the screen:");
        // The same touch goes first to the renderer as a screen touch and then through the node as
        // a sprite touch, so the output shows which item answers each path.
        renderer.onTouchEvent(touch);
        System.out.println("The same touch on sprite " + first.id + ":");
        node.dispatchTouch(touch);
    }
}
