package com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.render;

import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.renderable.TextureRenderable;
import com.velnenor.runtimeskinning.livewallpaperlib.scene.Asset;
import com.velnenor.runtimeskinning.livewallpaperlib.scene.SourceImageId;
import com.velnenor.runtimeskinning.livewallpaperlib.util.Log;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Caches textures per source image and scale.
 */
abstract class AbstractRenderableCache {
    /**
     * The outer key is the source image and the inner key is the exact scale. Scales compare by
     * float equality, so 0.5f and 0.50001f get separate textures.
     */
    private final Map<SourceImageId, Map<Float, Texture>> entries = new HashMap<>();

    /**
     * Removes all entries in the cache that do not exist in the keep list.
     *
     * @param keepList A list of all entries to keep.
     */
    public void removeStale(Set<SourceImageId> keepList) {
        // Removing an image drops its textures at every scale at once.
        Iterator<SourceImageId> it = entries.keySet().iterator();
        while (it.hasNext()) {
            if (!keepList.contains(it.next())) {
                it.remove();
            }
        }
    }

    /**
     * Returns the texture for a given key in a given scale. If the texture does not exist in
     * the cache, it is created from the full version of the image or, failing that, from the
     * thumbnail version.
     *
     * @param key The key to look for.
     * @param currentScale The scale the texture should exist in.
     * @return The texture, or null if no renderable was available.
     */
    public Texture getOrLoad(SourceImageId key, float currentScale) {
        Map<Float, Texture> texturesPerScale = entries.get(key);
        // The inner map is created before loading, so a key whose load fails stays in the cache,
        // empty, until removeStale drops it.
        if (texturesPerScale == null) {
            texturesPerScale = new HashMap<>();
            entries.put(key, texturesPerScale);
        } else {
            Texture result = texturesPerScale.get(currentScale);
            if (result != null) {
                return result;
            }
        }

        // The full image is tried first. The thumbnail is used only when no renderable can be made
        // from the full one.
        Texture texture = loadEntry(key.fullAsset, key.fullImage, currentScale);
        if (texture != null) {
            texturesPerScale.put(currentScale, texture);
            return texture;
        }

        texture = loadEntry(key.thumbAsset, key.thumbImage, currentScale);
        if (texture != null) {
            texturesPerScale.put(currentScale, texture);
            return texture;
        }

        return null;
    }

    private Texture loadEntry(Asset asset, Renderable image, float currentScale) {
        TextureRenderable r = createRenderable(asset, image);

        if (r != null) {
            // The texture records both the requested scale and the asset's own scale.
            return new Texture(currentScale, getScale(asset), r);
        }

        return null;
    }

    /**
     * Hands the renderables of a freshly loaded full asset to all cached textures that use it.
     * @param asset The asset that just loaded.
     * @param byImage The loaded renderables, keyed by image.
     */
    public void onFullVersionLoaded(Asset asset, Map<Renderable, TextureRenderable> byImage) {
        for (Map.Entry<SourceImageId, Map<Float, Texture>> entry : entries.entrySet()) {
            SourceImageId k = entry.getKey();
            // Keys whose full and thumbnail images come from the same asset are skipped. Every
            // texture of a matching key gets the new renderable, whatever scale it was cached
            // under.
            if (k.fullAsset.equals(asset) && !k.fullAsset.equals(k.thumbAsset)) {
                TextureRenderable r = byImage.get(k.fullImage);
                if (r == null) {
                    Log.warn("Loaded full version of " + k + " but got no renderable for it");
                } else {
                    float scale = getScale(k.fullAsset);
                    for (Texture t : entry.getValue().values()) {
                        t.setRenderable(scale, r);
                    }
                }
            }
        }
    }

    protected abstract float getScale(Asset asset);

    protected abstract TextureRenderable createRenderable(Asset asset, Renderable image);
}
