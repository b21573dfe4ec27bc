package com.velnenor.runtimeskinning.livewallpaperlib.scene.schema;

import com.velnenor.runtimeskinning.livewallpaperlib.scene.model.ActionType;

/**
 * An image layer: its action's kind, its asset and the count of its triggers.
 */
public class LayerSchema {

    public final SchemaField kind = SchemaField.constantOf(ActionType.class);
    public final SchemaField asset = SchemaField.ASSET;
    public final SchemaField triggers = SchemaField.INT;
}
