package com.velnenor.runtimeskinning.livewallpaperlib.scene.schema;

import com.velnenor.runtimeskinning.livewallpaperlib.scene.model.FilterSpec;

/**
 * A trigger: its type, whether it is a start trigger, and the count of its sprite ids.
 */
public class TechniqueSpec {

    public final SchemaField triggerType = SchemaField.constantOf(FilterSpec.class);
    public final SchemaField isStartTrigger = SchemaField.BOOLEAN;
    public final SchemaField spriteCount = SchemaField.INT;
}
