/*
 * Exercises SceneRenderer's routing of lifecycle, screen-touch and sprite-touch events to scene
 * items, along with its delayed modifier ticks and its render requests. Items log what they hear
 * into a shared list, Ticker adds a tick counter, and the TestGlView counts requestRender calls in
 * place of drawing. Each test asserts on that list, that count or the ticks, calling drawFrame and
 * the lifecycle methods directly.
 */
package com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.scene;

import static org.junit.Assert.assertEquals;

import android.opengl.Matrix;
import android.os.SystemClock;

import com.velnenor.runtimeskinning.livewallpaperlib.TestGlView;
import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.gl.scene.modifier.Modifier;
import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.gl.scene.trigger.SceneItem;
import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.render.ImageParams;
import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.render.LoadCounter;
import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.render.RenderNode;
import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.render.Texture;
import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.renderable.SharedHandle;
import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.renderable.StaticTextureRenderable;
import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.trigger.Trigger;
import com.velnenor.runtimeskinning.livewallpaperlib.scene.model.BlendSpec;
import com.velnenor.runtimeskinning.livewallpaperlib.scene.model.FilterSpec;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class SceneRendererTest {

    private final TestGlView view = new TestGlView(RuntimeEnvironment.getApplication());
    private final AtomicInteger renders = view.renders;
    private final SceneRenderer renderer = new SceneRenderer(RuntimeEnvironment.getApplication(), view);
    private final List<String> heard = new ArrayList<>();

    /** Records "name:transient" or "name:persistent" for each event it hears. */
    private class Item implements SceneItem {
        final String name;
        final List<Trigger> triggers = new ArrayList<>();

        Item(String name, FilterSpec type, boolean isStart, int... spriteIds) {
            this.name = name;
            // An item built with no sprite ids gets the single id 0, so each item holds exactly
            // one trigger.
            triggers.add(new Trigger(type, isStart, spriteIds.length == 0 ? new int[]{0} : spriteIds));
        }

        @Override
        public List getTriggers() {
            return triggers;
        }

        @Override
        public void onPersistentEvent() {
            heard.add(name + ":persistent");
        }

        @Override
        public void onTransientEvent() {
            heard.add(name + ":transient");
        }
    }

    private class Ticker extends Item implements Modifier {
        int ticks;

        Ticker() {
            // An ON_CREATE start trigger, so a Ticker also logs ticker:persistent when the
            // renderer dispatches creation.
            super("ticker", FilterSpec.ON_CREATE, true);
        }

        @Override
        public void tick() {
            ticks++;
        }

        @Override
        public BlendSpec getBlend(boolean current) {
            return BlendSpec.TIME_OF_DAY;
        }
    }

    /**
     * Runs after each test; resetDropsItemsModifiersAndTasks shows that reset discards scheduled
     * tasks, so no pending schedule outlives its test.
     */
    @After
    public void stopWorker() {
        renderer.reset();
    }

    @Test
    public void routesLifecycleAndScreenTouches() throws InterruptedException {
        renderer.addItem(new Item("create", FilterSpec.ON_CREATE, true));
        renderer.addItem(new Item("resume", FilterSpec.ON_RESUME_UNLOCKED, false));
        renderer.addItem(new Item("down", FilterSpec.ON_SCREEN_TOUCH_DOWN, false));
        renderer.addItem(new Item("up", FilterSpec.ON_SCREEN_TOUCH_UP, true));

        // The first onResume gives create:persistent but not resume:transient; that item hears
        // only the resume that follows a pause. Action 0 reaches the down item, action 1 the up
        // item, and action 2 neither. The single render counted shows that the touches' requests
        // coalesced while no frame was drawn.
        renderer.onResume();
        renderer.onTouchEvent(new TouchEvent(0, 5, 5));
        renderer.onTouchEvent(new TouchEvent(2, 5, 5));
        renderer.onTouchEvent(new TouchEvent(1, 5, 5));
        renderer.onPause();
        Thread.sleep(15);
        renderer.onResume();

        assertEquals(List.of("create:persistent", "down:transient", "up:persistent", "resume:transient"), heard);
        assertEquals(1, renders.get());
    }

    @Test
    public void routesSpriteTouchesByNodeId() {
        renderer.addItem(new Item("seven", FilterSpec.ON_SPRITE_TOUCH_DOWN, false, 7));
        renderer.addItem(new Item("eight", FilterSpec.ON_SPRITE_TOUCH_DOWN, false, 8));
        renderer.addItem(new Item("sevenUp", FilterSpec.ON_SPRITE_TOUCH_UP, false, 7));
        ImageParams sprite = new ImageParams(new int[]{0, 0}, 20, 10, 20, 10, 0, 0, 0, 0);
        Texture texture = new Texture(1, 1,
                new StaticTextureRenderable(new SharedHandle(new LoadCounter()), sprite, new int[]{20, 10}));
        float[] matrix = new float[16];
        Matrix.setIdentityM(matrix, 0);
        Matrix.translateM(matrix, 0, 100, 100, 0);
        // With a 20 by 10 sprite moved to (100, 100), the touch at x 130 misses and the one at
        // (110, 105) hits. Only seven hears it, since eight waits on another id and sevenUp waits
        // on the up action.
        RenderNode node = new RenderNode(7, texture, matrix, 0, 0, 0, new RenderNode[0], renderer);

        node.dispatchTouch(new TouchEvent(0, 130, 105));
        node.dispatchTouch(new TouchEvent(0, 110, 105));

        assertEquals(List.of("seven:transient"), heard);
    }

    @Test
    public void ticksScheduledModifierOnDrawFrameAfterDelay() throws InterruptedException {
        Ticker ticker = new Ticker();
        renderer.addModifier(ticker);
        renderer.drawFrame();
        // Scheduled only after a drawFrame; the drawFrame right after it, before the 500 ms delay,
        // must not tick.
        renderer.schedule(500, ticker);
        renderer.drawFrame();
        assertEquals(0, ticker.ticks);

        SystemClock.sleep(500);
        // The due task asks for a render rather than ticking at once. The loop waits up to five
        // seconds of wall time for that request, and only the next drawFrame ticks.
        long end = System.currentTimeMillis() + 5000;
        while (renders.get() == 0 && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        assertEquals(1, renders.get());
        renderer.drawFrame();

        assertEquals(1, ticker.ticks);
    }

    @Test
    public void notifiesTransientBeforePersistent() {
        renderer.addItem(new Item("start", FilterSpec.ON_DEVICE_LOCKED, true));
        renderer.addItem(new Item("other", FilterSpec.ON_DEVICE_LOCKED, false));

        // start was added first, yet other's transient event comes before start's persistent one.
        renderer.dispatchLifecycle(FilterSpec.ON_DEVICE_LOCKED);

        assertEquals(List.of("other:transient", "start:persistent"), heard);
    }

    @Test
    public void lockSuppressesResumeUnlocked() throws InterruptedException {
        renderer.addItem(new Item("resume", FilterSpec.ON_RESUME_UNLOCKED, false));
        renderer.onResume();
        // While locked, a pause and resume gives no resume:transient. Unlocking does not fire it
        // either; only the next pause and resume after the unlock does.
        renderer.dispatchLifecycle(FilterSpec.ON_DEVICE_LOCKED);
        renderer.onPause();
        Thread.sleep(15);
        renderer.onResume();
        assertEquals(List.of(), heard);

        renderer.dispatchLifecycle(FilterSpec.ON_DEVICE_UNLOCKED);
        renderer.onPause();
        Thread.sleep(15);
        renderer.onResume();
        assertEquals(List.of("resume:transient"), heard);
    }

    @Test
    public void coalescesRenderRequestsUntilDrawFrame() {
        renderer.addItem(new Item("down", FilterSpec.ON_SCREEN_TOUCH_DOWN, false));
        renderer.onTouchEvent(new TouchEvent(0, 0, 0));
        renderer.onTouchEvent(new TouchEvent(0, 0, 0));
        assertEquals(1, renders.get());

        // After a frame, requests count again: drawFrame and one more touch take the count from 1
        // to 3.
        renderer.drawFrame();
        renderer.onTouchEvent(new TouchEvent(0, 0, 0));

        assertEquals(3, renders.get());
    }

    @Test
    public void resetDropsItemsModifiersAndTasks() {
        renderer.addItem(new Item("old", FilterSpec.ON_SCREEN_TOUCH_DOWN, false));
        Ticker ticker = new Ticker();
        renderer.addModifier(ticker);
        renderer.drawFrame();
        renderer.onResume();
        renderer.schedule(100, ticker);

        // reset drops the old item, the ticker and its task scheduled for 100 ms. The touch then
        // reaches no one, the next onResume dispatches creation to the new item alone, and after
        // 200 ms and a drawFrame the ticker has still not ticked. ticker:persistent comes from the
        // onResume before reset.
        renderer.reset();
        renderer.addItem(new Item("new", FilterSpec.ON_CREATE, true));
        renderer.onTouchEvent(new TouchEvent(0, 0, 0));
        renderer.onResume();
        SystemClock.sleep(200);
        renderer.drawFrame();

        assertEquals(List.of("ticker:persistent", "new:persistent"), heard);
        assertEquals(0, ticker.ticks);
    }
}
