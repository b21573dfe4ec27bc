package com.velnenor.runtimeskinning.livewallpaperlib.scene.schema;

/**
 * A reference to an asset by its id, the key of the caller's assets map.
 */
public class AssetRef {

    private final int id;

    public AssetRef(int id) {
        this.id = id;
    }

    public Integer getId() {
        return id;
    }

    @Override
    public String toString() {
        return Integer.toString(id);
    }
}
