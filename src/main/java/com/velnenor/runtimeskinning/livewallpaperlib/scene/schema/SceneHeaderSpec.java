package com.velnenor.runtimeskinning.livewallpaperlib.scene.schema;

/**
 * The head of the scene stream: the scene's size and the counts of what follows.
 */
public class SceneHeaderSpec {

    public final SchemaField width = SchemaField.SCALED;
    public final SchemaField height = SchemaField.SCALED;
    public final SchemaField imageLayerCount = SchemaField.INT;
    public final SchemaField spriteCount = SchemaField.INT;
    public final SchemaField animationCount = SchemaField.INT;
    public final SchemaField groupCount = SchemaField.INT;
}
