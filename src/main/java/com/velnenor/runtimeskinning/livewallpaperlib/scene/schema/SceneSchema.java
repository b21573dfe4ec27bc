/*
 * Holds one shared instance of each record schema, so a field is named as SceneSchema.sprite.id
 * with no allocation; each schema holds only final SchemaField fields.
 */
package com.velnenor.runtimeskinning.livewallpaperlib.scene.schema;

/**
 * The parts of the scene stream, in the order SceneReader reads them.
 */
public final class SceneSchema {

    public static final SceneHeaderSpec header = new SceneHeaderSpec();
    public static final LayerSchema layer = new LayerSchema();
    public static final SpriteSpec sprite = new SpriteSpec();
    public static final AnimationSpec animation = new AnimationSpec();
    public static final ObjectSpec group = new ObjectSpec();
    public static final SourceImageSpec sourceImage = new SourceImageSpec();
    public static final ObjectSchema timeline = new ObjectSchema();
    public static final TransformSchema curve = new TransformSchema();
    public static final TechniqueSpec trigger = new TechniqueSpec();
    public static final SpriteIdSpec triggerSpriteId = new SpriteIdSpec();

    /**
     * Private so the class is used only through its static fields.
     */
    private SceneSchema() {
    }
}
