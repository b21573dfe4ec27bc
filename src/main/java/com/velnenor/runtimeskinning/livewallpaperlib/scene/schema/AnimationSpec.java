package com.velnenor.runtimeskinning.livewallpaperlib.scene.schema;

/**
 * An animation: its id, its video asset, its size, its repeat count and the count of its triggers.
 */
public class AnimationSpec {

    public final SchemaField id = SchemaField.INT;
    public final SchemaField asset = SchemaField.ASSET;
    public final SchemaField width = SchemaField.INT;
    public final SchemaField height = SchemaField.INT;
    public final SchemaField repeat = SchemaField.INT;
    public final SchemaField triggers = SchemaField.INT;
}
