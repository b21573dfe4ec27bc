/*
 * Tracks the set of wanted source images and loads them one asset at a time through the registered
 * creators. Finished textures go into a full-size cache, which a density-scaling cache wraps.
 * update records the display density and the wanted ids, then calls process. process takes at most
 * one finished task, stores its textures, prunes stale entries and picks the next asset to load,
 * preferring a missing thumbnail over full-size images. retainAll, reset, isReady and load share
 * the requested set, the dirty flag and both caches with process, and most of them are documented
 * as GL-thread only.
 */
package com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.render;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.velnenor.runtimeskinning.livewallpaperlib.util.Log;
import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.texture.loader.Creator;
import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.texture.loader.LoadJob;
import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.texture.loader.LoadedTextures;
import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.texture.loader.TaskResult;
import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.renderable.TextureRenderable;
import com.velnenor.runtimeskinning.livewallpaperlib.scene.Asset;
import com.velnenor.runtimeskinning.livewallpaperlib.scene.SourceImageId;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class RenderManager {
    private final Context context;
    private final GLSurfaceView glView;
    /**
     * loadBatch sets this counter's expected load count for each batch, flush clears it and reset
     * resets it.
     */
    private LoadCounter counter = new LoadCounter();

    /**
     * Indexed by RenderType ordinal, with one slot per enum value; registerCreator fills each slot
     * at most once.
     */
    private final Creator[] creators = new Creator[RenderType.values().length];
    /**
     * The union of SourceImageIds from every update call, trimmed only by retainAll and emptied by
     * reset; flush keeps cache entries only for these ids.
     */
    private final Set requested = new HashSet<>();

    /** The designated cache for the full size images */
    final RenderableStore cache = new RenderableStore();
    /**
     * A cache that scales the full size images according to the screen density. This
     * wraps {@link #cache} and backs {@link #load}.
     */
    private final AbstractRenderableCache delegate = new DensityRenderManager(this);
    private final AsyncLoader pendingTasks = new AsyncLoader();

    /**
     * Starts at -1, so the first update always sees a changed density and calls reset.
     */
    int density = -1;
    /**
     * Set whenever the caches or the requested set change; flush does its pruning only while this
     * is set, then clears it.
     */
    private boolean dirty = false;
    /**
     * Set when update adds an unseen id, and cleared only when no requested id lacks its full-size
     * texture.
     */
    private boolean needsUpdate = false;

    public RenderManager(Context context, GLSurfaceView glSurfaceView) {
        this.context = context;
        glView = glSurfaceView;
    }

    public void registerCreator(Creator creator) {
        int index = creator.getType().ordinal;
        // A second creator for the same type throws instead of replacing the first.
        if (creators[index] != null) {
            throw new IllegalStateException("Already have a creator for " + creator.getType());
        }
        creators[index] = creator;
    }

    public void update(Set requested) {
        DisplayMetrics metrics = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
            .getDefaultDisplay()
            .getMetrics(metrics);
        if (this.density != metrics.densityDpi) {
            // reset cache, that way textures at the wrong size are flushed out eventually
            this.density = metrics.densityDpi;
            // reset also empties requested, so after a density change only the ids passed to this
            // call stay wanted.
            reset();
        }
        // addAll returns true only if at least one id was new, and the OR keeps a flag already set
        // by an earlier call. Passing the same set again therefore schedules nothing new.
        needsUpdate |= this.requested.addAll(requested);
        process();
    }

    public LoadCounter getCounter() {
        return counter;
    }

    /**
     * Free all stale resources. <em>Should only be called from the GL thread</em>.
     */
    private void flush() {
        if (dirty) {
            dirty = false;
            cache.retainKeys(requested);
            delegate.removeStale(requested);
            counter.clear();
        }
    }

    /**
     * Process completed tasks. <em>Should only be called from the GL thread</em>.
     */
    public void process() {
        Asset probableFallback = null;
        Renderable lowResImage = null;

        // At most one finished task is consumed per call.
        TaskResult loaded = pendingTasks.takeResult();
        if (loaded != null) {
            // For bitmaps, getResult uploads to GL here, which is why process belongs on the GL
            // thread.
            LoadedTextures result = loaded.getResult();
            Asset requestedAsset = result.descriptor;
            Map textures = result.textures;
            delegate.onFullVersionLoaded(requestedAsset, textures);
            // Each descriptor's renderable is stored under the pair of the loaded asset and that
            // descriptor.
            for (Map.Entry entry : (Set<Map.Entry>) textures.entrySet()) {
                cache.put(requestedAsset, (Renderable) entry.getKey(), (TextureRenderable) entry.getValue());
            }
            // Marks the caches as changed so the flush below prunes entries that are no longer
            // requested.
            dirty = true;
        } else if (!pendingTasks.isIdle()) {
            // still loading
            glView.requestRender();
            // While a task is still running, nothing new is scheduled, so only one batch is ever
            // pending at a time.
            return;
        }
        flush();
        if (needsUpdate) {
            Set pendingSources = new HashSet();
            // Collects every id whose full-size image is missing. The first such id, in HashSet
            // order, whose thumbnail is also missing picks the thumbnail asset to load.
            for (Iterator i = requested.iterator(); i.hasNext(); ) {
                SourceImageId id = (SourceImageId) i.next();
                boolean requiresLoading = false;
                if (cache.get(id.fullAsset, id.fullImage) == null) {
                    // full size version not loaded yet
                    requiresLoading = true;
                }
                if (requiresLoading) {
                    pendingSources.add(id);
                    // Example: ids A and B both lack full size, A's thumbnail is missing and B's
                    // is cached. If A is reached first, the fallback is A's thumbAsset.
                    if (probableFallback == null && cache.get(id.thumbAsset, id.thumbImage) == null) {
                        // load the low resolution version first
                        probableFallback = id.thumbAsset;
                        lowResImage = id.thumbImage;
                    }
                }
            }
            // Once every requested full-size image is cached, needsUpdate drops. Until then, each
            // idle call schedules another batch.
            if (pendingSources.isEmpty()) {
                needsUpdate = false;
            } else {
                final Asset requestedAsset;
                final RenderType requestedImageType;
                // A missing thumbnail wins; otherwise the full asset of an arbitrary pending id is
                // loaded.
                if (probableFallback != null) {
                    requestedAsset = probableFallback;
                    requestedImageType = lowResImage.getType();
                } else {
                    SourceImageId id = (SourceImageId) pendingSources.iterator().next();
                    requestedAsset = id.fullAsset;
                    requestedImageType = id.fullImage.getType();
                }
                // loadBatch gathers every pending id whose full or thumbnail asset matches the
                // chosen asset, so one task covers them all.
                loadBatch(pendingSources, requestedAsset, requestedImageType);
                glView.requestRender();
            }
        }
    }

    @SuppressWarnings("unchecked")
    private void loadBatch(Set sources, Asset requestedAsset, RenderType requestedImageType) {
        Creator creator = creators[requestedImageType.ordinal];
        if (creator == null) {
            Log.error("Got no creator for " + requestedImageType);
            throw new RuntimeException("Missing creator for " + requestedImageType + ". Please register one.");
        }
        List descriptors = new ArrayList<>();
        for (Iterator j = sources.iterator(); j.hasNext(); ) {
            SourceImageId id = (SourceImageId) j.next();
            // The full asset is checked first, so an id whose full and thumbnail assets are the
            // same asset contributes its full image.
            boolean requestedFullSizeRender = id.fullAsset.equals(requestedAsset);
            if (requestedFullSizeRender || id.thumbAsset.equals(requestedAsset)) {
                @SuppressWarnings("ConstantConditions") Renderable renderable =
                    requestedFullSizeRender ? id.fullImage : id.thumbImage;
                // Renderables of another type are skipped with a warning, so each batch holds only
                // the requested type.
                if (renderable.getType() != requestedImageType) {
                    Log.warn("Asked to load  " + requestedAsset + " for " + requestedImageType + ", but it " +
                        "also " +
                        "exists in " + renderable.getType() + ". This is probably not intentional.");
                    continue;
                }
                descriptors.add(requestedImageType.cast(renderable));
            }
        }
        if (requestedImageType == RenderType.VIDEO) {
            // Example: three video descriptors set an expected count of 3, while any bitmap batch
            // counts as 1.
            counter.setExpected(descriptors.size()); // each video is one load
        } else {
            // others are loaded in a single batch
            counter.setExpected(1);
        }
        LoadJob task = creator.createTask(requestedAsset, descriptors);
        // A null task starts nothing.
        if (task != null) {
            pendingTasks.startLoad(task);
        }

    }

    /**
     * Removes all sources that are not in retained. The caches are cleaned right away.
     * It may remove sources even if there are more pending requests for them.
     * <em>It should only be called from the GL thread</em>.
     *
     * @param retained the sources to keep
     */
    public synchronized void retainAll(Set retained) {
        for (final Iterator iterator = requested.iterator(); iterator.hasNext(); ) {
            Object next = iterator.next();
            if (!retained.contains(next)) {
                iterator.remove();
            }
        }
        // Forces pruning even if nothing was removed, so both caches and the counter are cleaned
        // immediately.
        dirty = true;
        flush();
    }

    /**
     * Cancel all pending tasks.
     * <em>It should only be called from the GL thread.</em>
     */
    public void cancelTasks() {
        pendingTasks.cancel();
    }

    /**
     * Cancel all pending tasks and remove all textures.
     * <em>It should only be called from the GL thread</em>.
     */
    public synchronized void reset() {
        cancelTasks();
        requested.clear();
        counter.reset();
        dirty = true;
        // With requested empty, flush keeps no cache keys.
        flush();
    }

    /**
     * True when every target has its full-size or its thumbnail texture cached; an empty target
     * set yields true.
     */
    public synchronized boolean isReady(Set targetTextures) {
        // Prunes first so that entries dropped from requested are not counted as ready.
        flush();
        for (Iterator iterator = targetTextures.iterator(); iterator.hasNext(); ) {
            SourceImageId imageId = (SourceImageId) iterator.next();
            if (cache.get(imageId.fullAsset, imageId.fullImage) == null
                && cache.get(imageId.thumbAsset, imageId.thumbImage) == null) {
                return false;
            }
        }
        return true;
    }

    public Texture load(SourceImageId id, float textureSize) {
        flush();
        // Returns a density-scaled texture through the delegate, after stale entries are flushed.
        return delegate.getOrLoad(id, textureSize);
    }
}
