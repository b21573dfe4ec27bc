package com.velnenor.runtimeskinning.livewallpaperlib.scene.schema;

/**
 * One sprite id of a trigger.
 */
public class SpriteIdSpec {

    public final SchemaField id = SchemaField.INT;
}
