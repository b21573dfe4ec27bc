/*
 * Describes one timeline record of the scene stream as a set of SchemaField readers: four enum
 * fields, each read as one unsigned byte used as an ordinal, then four big-endian ints. The last
 * two ints count the trigger and curve records that belong to this timeline.
 */
package com.velnenor.runtimeskinning.livewallpaperlib.scene.schema;

import com.velnenor.runtimeskinning.livewallpaperlib.scene.model.BlendSpec;
import com.velnenor.runtimeskinning.livewallpaperlib.scene.model.ChannelType;
import com.velnenor.runtimeskinning.livewallpaperlib.scene.model.QualitySpec;
import com.velnenor.runtimeskinning.livewallpaperlib.scene.model.WrapSpec;

/**
 * A timeline: its kind, mode, scope, wrap, duration and repeat count, then the counts of its
 * triggers and curves.
 */
public class ObjectSchema {

    /**
     * The byte indexes ChannelType's constants directly, so a value past the last ordinal throws
     * ArrayIndexOutOfBoundsException.
     */
    public final SchemaField kind = SchemaField.constantOf(ChannelType.class);
    public final SchemaField mode = SchemaField.constantOf(BlendSpec.class);
    public final SchemaField scope = SchemaField.constantOf(QualitySpec.class);
    public final SchemaField wrap = SchemaField.constantOf(WrapSpec.class);
    public final SchemaField duration = SchemaField.INT;
    public final SchemaField repeatCount = SchemaField.INT;
    /**
     * This is a count, like curveCount, not a trigger value; SceneSchema.trigger describes each
     * counted record.
     */
    public final SchemaField triggers = SchemaField.INT;
    public final SchemaField curveCount = SchemaField.INT;
}
