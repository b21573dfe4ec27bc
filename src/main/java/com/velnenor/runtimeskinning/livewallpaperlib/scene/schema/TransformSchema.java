package com.velnenor.runtimeskinning.livewallpaperlib.scene.schema;

/**
 * A curve key: its time and its value.
 */
public class TransformSchema {

    public final SchemaField time = SchemaField.FLOAT;
    public final SchemaField value = SchemaField.SCALED;
}
