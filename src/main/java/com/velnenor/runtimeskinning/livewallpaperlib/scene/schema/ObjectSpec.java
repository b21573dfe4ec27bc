package com.velnenor.runtimeskinning.livewallpaperlib.scene.schema;

/**
 * A group: its source images, id, place, rotation, scale and the counts of its timelines and nested groups.
 */
public class ObjectSpec {

    public final SchemaField imageCount = SchemaField.INT;
    public final SchemaField id = SchemaField.INT;
    public final SchemaField x = SchemaField.SCALED;
    public final SchemaField y = SchemaField.SCALED;
    public final SchemaField rotation = SchemaField.FLOAT;
    public final SchemaField scaleX = SchemaField.FLOAT;
    public final SchemaField scaleY = SchemaField.FLOAT;
    public final SchemaField timelineCount = SchemaField.INT;
    public final SchemaField groupCount = SchemaField.INT;
}
