package com.velnenor.runtimeskinning.livewallpaperlib.scene.schema;

/**
 * A sprite: its id, its asset and the ten values of its place in the bitmap.
 */
public class SpriteSpec {

    public final SchemaField id = SchemaField.INT;
    public final SchemaField asset = SchemaField.ASSET;
    public final SchemaField sourceX = SchemaField.INT;
    public final SchemaField sourceY = SchemaField.INT;
    public final SchemaField columns = SchemaField.INT;
    public final SchemaField rows = SchemaField.INT;
    public final SchemaField frameWidth = SchemaField.INT;
    public final SchemaField frameHeight = SchemaField.INT;
    public final SchemaField paddingX = SchemaField.INT;
    public final SchemaField paddingY = SchemaField.INT;
    public final SchemaField offsetX = SchemaField.INT;
    public final SchemaField offsetY = SchemaField.INT;
}
