package com.velnenor.runtimeskinning.livewallpaperlib.scene.schema;

/**
 * A group's source image: the sprite or animation ids of its full and thumbnail versions.
 */
public class SourceImageSpec {

    public final SchemaField fullId = SchemaField.INT;
    public final SchemaField thumbId = SchemaField.INT;
}
