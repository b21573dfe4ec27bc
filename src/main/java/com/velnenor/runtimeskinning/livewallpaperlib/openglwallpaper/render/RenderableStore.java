/*
 * Keeps a two-level map from asset, then image, to the GPU-side TextureRenderable loaded for it.
 * put and get fill and read the map. retainKeys prunes it against the set of SourceImageIds still
 * wanted, releasing each dropped renderable. A thumbnail is kept only while its full version is
 * not stored, so a full image replaces the thumbnail on the next prune.
 */
package com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.render;

import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.renderable.TextureRenderable;
import com.velnenor.runtimeskinning.livewallpaperlib.scene.Asset;
import com.velnenor.runtimeskinning.livewallpaperlib.scene.SourceImageId;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Holds the renderables for each asset and image.
 */
class RenderableStore {
    private final Map<Asset, Map<Renderable, TextureRenderable>> renderables =
            new HashMap<>();

    /**
     * Releases and drops every renderable that none of the given keys still needs.
     */
    public void retainKeys(Set<SourceImageId> allKeys) {
        Iterator<Map.Entry<Asset, Map<Renderable, TextureRenderable>>> i =
                this.renderables.entrySet().iterator();
        while (i.hasNext()) {
            Map.Entry<Asset, Map<Renderable, TextureRenderable>> e = i.next();
            Asset a = e.getKey();
            Set<Renderable> stillInUse = new HashSet<>();
            Map<Renderable, TextureRenderable> removable = e.getValue();
            // A key counts toward this asset through its full image, or else through its
            // thumbnail. The else-if means a key whose full asset is this asset never also keeps a
            // thumbnail here.
            for (SourceImageId k : allKeys) {
                if (k.fullAsset.equals(a)) {
                    stillInUse.add(k.fullImage);
                } else if (k.thumbAsset.equals(a)) {
                    // The thumbnail stays only while no full renderable exists. For a key with
                    // full (A, img1) and thumb (B, img2), B keeps img2 until put(A, img1, ...) is
                    // called; the next prune then releases B's img2.
                    if (null == this.get(k.fullAsset, k.fullImage)) {
                        stillInUse.add(k.thumbImage);
                    }
                }
            }
            Iterator<Map.Entry<Renderable, TextureRenderable>> j =
                    removable.entrySet().iterator();
            while (j.hasNext()) {
                Map.Entry<Renderable, TextureRenderable> e2 = j.next();
                if (!stillInUse.contains(e2.getKey())) {
                    j.remove();
                    e2.getValue().release();
                }
            }
            // Empty asset maps are removed so the outer map only holds assets that still have
            // renderables.
            if (removable.isEmpty()) {
                i.remove();
            }
        }
    }

    /**
     * Creates the per-asset map on first use; a later put for the same asset and image overwrites
     * the earlier entry.
     */
    public void put(Asset a, Renderable i, TextureRenderable r) {
        Map<Renderable, TextureRenderable> byImage = this.renderables.get(a);
        if (byImage == null) {
            byImage = new HashMap<>();
            this.renderables.put(a, byImage);
        }
        byImage.put(i, r);

    }

    /**
     * Returns null when either the asset or the image within it is absent.
     */
    public TextureRenderable get(Asset a, Renderable i) {
        Map<Renderable, TextureRenderable> byImage = this.renderables.get(a);
        return byImage == null ? null : byImage.get(i);
    }
}
