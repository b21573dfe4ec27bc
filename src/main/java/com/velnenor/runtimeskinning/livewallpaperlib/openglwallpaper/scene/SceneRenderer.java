/*
 * Runs a GLSurfaceView wallpaper scene. Lifecycle, offset and touch calls go to an AndroidEngine,
 * and lifecycle and sprite-touch events go to the scene items registered for them. Items are
 * indexed by event type and sprite id in two maps: persistent for start triggers, transient for
 * all others. Render requests are merged through an atomic flag that drawFrame clears. Each frame
 * also runs due scheduled tasks, passes the ModifierStore to the engine and may re-tick every
 * modifier.
 */
package com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.scene;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.SparseArray;
import android.view.MotionEvent;

import com.velnenor.runtimeskinning.livewallpaperlib.util.Log;
import com.velnenor.runtimeskinning.livewallpaperlib.scene.model.BlendSpec;
import com.velnenor.runtimeskinning.livewallpaperlib.scene.model.FilterSpec;
import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.gl.scene.modifier.Modifier;
import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.gl.scene.modifier.ModifierSink;
import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.gl.scene.engine.Engine;
import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.gl.SpriteTouchEvent;
import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.gl.scene.trigger.SceneItem;
import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.trigger.Trigger;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class SceneRenderer implements ModifierSink {

    protected int frameIndex;
    private final GLSurfaceView surface;
    private final Engine engine;
    /**
     * Maps each FilterSpec to a SparseArray keyed by sprite id, whose values are lists of
     * SceneItems. It holds start triggers, and its items are notified through onPersistentEvent.
     */
    private final Map persistentListeners;
    /**
     * Same layout as persistentListeners, for all other triggers; its items are notified through
     * onTransientEvent.
     */
    private final Map transientListeners;
    private final ModifierStore modifierStore;
    /**
     * False until the first onResume fires ON_CREATE. reset clears it, so the next resume fires
     * ON_CREATE again.
     */
    private boolean created = false;
    /**
     * Set while a surface render request is outstanding, so repeated requestRender calls before
     * the next drawFrame reach the surface only once.
     */
    private final AtomicBoolean renderRequested;
    private final ModifierScheduler scheduler;
    private final List modifiers;
    /**
     * Time of day seen in the previous frame. Starting at -1 makes the first frame call
     * tickModifiers, unless the store reports a value within 0.0035 of -1.
     */
    private float lastTimeOfDay;
    private boolean deviceLocked;
    private long lastPauseTime;

    public SceneRenderer(Context context, GLSurfaceView surfaceView) {
        this.persistentListeners = new EnumMap(FilterSpec.class);
        this.transientListeners = new EnumMap(FilterSpec.class);
        this.modifierStore = new ModifierStore();
        this.renderRequested = new AtomicBoolean();
        this.scheduler = new RenderScheduler(this);
        this.modifiers = new ArrayList();
        this.lastTimeOfDay = -1.0F;
        this.deviceLocked = false;
        this.surface = surfaceView;
        this.engine = new AndroidEngine(this, context);
    }

    public void onResume() {
        engine.onResume();
        if (!created) {
            created = true;
            dispatchLifecycle(FilterSpec.ON_CREATE);
        } else if (!deviceLocked  && System.nanoTime() - lastPauseTime >= 10000000L) {
            dispatchLifecycle(FilterSpec.ON_RESUME_UNLOCKED);
        }

        tickModifiers();
    }

    public void onPause() {
        engine.onPause();
        lastPauseTime = System.nanoTime();
    }

    public void setOffset(float xOffset) {
        engine.setOffset(xOffset);
    }

    /**
     * Lifecycle events use sprite id 0, so they reach only items whose triggers list sprite id 0.
     * Transient listeners run before persistent ones.
     */
    public void dispatchLifecycle(FilterSpec lifecycleType) {
        switch(lifecycleType) {
            case ON_DEVICE_LOCKED: {
                deviceLocked = true;
                break;
            }
            case ON_DEVICE_UNLOCKED: {
                deviceLocked = false;
                break;
            }
        }

        notifyTransient(lifecycleType, 0);
        notifyPersistent(lifecycleType, 0);
    }

    /**
     * The engine receives every action; only ACTION_DOWN and ACTION_UP also become scene events.
     */
    public void onTouchEvent(TouchEvent event) {
        engine.onTouchEvent(event);
        switch(event.action) {
            case MotionEvent.ACTION_DOWN: {
                dispatchLifecycle(FilterSpec.ON_SCREEN_TOUCH_DOWN);
                break;
            }
            case MotionEvent.ACTION_UP: {
                dispatchLifecycle(FilterSpec.ON_SCREEN_TOUCH_UP);
                break;
            }
        }
    }

    public void onSpriteTouch(SpriteTouchEvent event) {
        switch(event.action) {
            case MotionEvent.ACTION_DOWN: {
                notifyTransient(FilterSpec.ON_SPRITE_TOUCH_DOWN, event.spriteId);
                notifyPersistent(FilterSpec.ON_SPRITE_TOUCH_DOWN, event.spriteId);
                break;
            }
            case MotionEvent.ACTION_UP: {
                notifyTransient(FilterSpec.ON_SPRITE_TOUCH_UP, event.spriteId);
                notifyPersistent(FilterSpec.ON_SPRITE_TOUCH_UP, event.spriteId);
                break;
            }
        }
    }

    /**
     * Pauses the engine, drops stored values, listeners and modifiers, and stops the scheduler
     * thread. As a result, the next onResume fires ON_CREATE again.
     */
    public void reset() {
        onPause();
        engine.reset();
        modifierStore.clear();
        persistentListeners.clear();
        transientListeners.clear();
        created = false;
        deviceLocked = false;
        frameIndex = 0;
        renderRequested.set(false);
        scheduler.cancel();
        modifiers.clear();
    }

    /**
     * The atomic getAndSet lets only the first caller reach the surface after drawFrame clears the
     * flag, whether that caller runs on the scheduler thread or another thread.
     */
    protected void requestRender() {
        if (!renderRequested.getAndSet(true)) {
            surface.requestRender();
        }
    }

    /**
     * A modifier passed here is logged and rerouted to addModifier, so it is still ticked and its
     * blend is still applied.
     */
    public void addItem(SceneItem sceneItem) {
        if (sceneItem instanceof Modifier) {
            Log.log("Added Modifier with wrong add function");
            addModifier((Modifier)sceneItem);
        } else {
            this.registerListeners(sceneItem);
        }
    }

    public void addModifier(Modifier modifier) {
        modifiers.add(modifier);
        BlendSpec blend = modifier.getBlend(false);
        if (blend != null) {
            this.engine.applyBlend(blend);
        }

        this.registerListeners(modifier);
    }

    /**
     * Adds the item once for each sprite id listed by each trigger, creating the SparseArray and
     * the lists on first use. Registering the same item twice means it is notified twice per
     * event.
     */
    private void registerListeners(SceneItem item) {
        Iterator iter = item.getTriggers().iterator();

        while(iter.hasNext()) {
            Trigger trigger = (Trigger)iter.next();
            Map listeners;
            if (trigger.isStartTrigger) {
                listeners = persistentListeners;
            } else {
                listeners = transientListeners;
            }

            SparseArray itemsPerSprite = (SparseArray)listeners.get(trigger.triggerType);
            if (itemsPerSprite == null) {
                itemsPerSprite = new SparseArray();
                listeners.put(trigger.triggerType, itemsPerSprite);
            }

            // An empty spriteIds array creates the type entry but registers the item nowhere.
            int[] ids = trigger.spriteIds;
            int id;

            for(int i = 0; i < ids.length; ++i) {
                id = ids[i];
                List items = (List)itemsPerSprite.get(id);
                if (items == null) {
                    items = new ArrayList();
                    itemsPerSprite.put(id, items);
                }

                items.add(item);
            }
        }
    }

    /**
     * Notifies items in registration order, and requests one render only when at least one item
     * matched.
     */
    private void notifyPersistent(FilterSpec type, int spriteId) {
        SparseArray itemsPerSprite = (SparseArray)this.persistentListeners.get(type);
        if (itemsPerSprite != null) {
            List items = (List)itemsPerSprite.get(spriteId);
            if (items != null) {
                Iterator iter = items.iterator();

                while(iter.hasNext()) {
                    SceneItem item = (SceneItem)iter.next();
                    item.onPersistentEvent();
                }

                this.requestRender();
            }
        }
    }

    private void notifyTransient(FilterSpec type, int spriteId) {
        SparseArray itemsPerSprite = (SparseArray)this.transientListeners.get(type);
        if (itemsPerSprite != null) {
            List items = (List)itemsPerSprite.get(spriteId);
            if (items != null) {
                Iterator iter = items.iterator();

                while(iter.hasNext()) {
                    SceneItem item = (SceneItem)iter.next();
                    item.onTransientEvent();
                }

                this.requestRender();
            }
        }
    }

    public void onSurfaceDestroyed() {
        engine.destroySurface();
    }

    /**
     * Stopping the worker discards its queue. Only if tasks were still pending are all modifiers
     * ticked at once and a render requested, so the pending delays collapse into one immediate
     * tick.
     */
    private void tickModifiers() {
        if (scheduler.cancel()) {
            Iterator iter = modifiers.iterator();
            while(iter.hasNext()) {
                Modifier modifier = (Modifier)iter.next();
                modifier.tick();
            }

            requestRender();
        }
    }

    public ModifierStore getModifierStore() {
        return modifierStore;
    }

    public void drawFrame() {
        // Cleared first so that render requests made during this frame can be detected at the end.
        boolean wasRequested = renderRequested.getAndSet(false);
        if (scheduler.runDueTasks()) {
            requestRender();
        }

        frameIndex = modifierStore.getFrameIndex();
        engine.applyModifiers(modifierStore);
        float timeOfDay = modifierStore.getValue(BlendSpec.TIME_OF_DAY);
        // Example: moving from 0.500 to 0.504 gives 0.004, outside the 0.0035 band, so the
        // modifiers re-tick; moving from 0.500 to 0.503 does not.
        float delta = timeOfDay - lastTimeOfDay;
        // Re-tick the modifiers once the time of day has moved noticeably
        if (delta < -0.0035F || delta > 0.0035F) {
            tickModifiers();
        }

        // Stored every frame, so a slow drift of under 0.0035 per frame never causes a re-tick.
        this.lastTimeOfDay = timeOfDay;
        // Asks for one follow-up frame without setting the flag. The next drawFrame therefore
        // starts with no pending request and does not chain further on its own.
        if (wasRequested && !renderRequested.get()) {
            surface.requestRender();
        }
    }

    /**
     * The first call starts the scheduler thread. Later calls reuse that thread until
     * tickModifiers or reset stops it.
     */
    @Override
    public void schedule(long delay, Modifier modifier) {
        scheduler.schedule(delay, modifier);
    }

}
