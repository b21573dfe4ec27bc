package com.velnenor.runtimeskinning.livewallpaperlib.scene.schema;

import java.io.IOException;

/**
 * One field of the scene stream. Numbers are big-endian, as DataInputStream reads them.
 */
public interface SchemaField {

    /** Four bytes. */
    SchemaField INT = SceneStream::readInt;
    /** Four bytes, IEEE 754. */
    SchemaField FLOAT = SceneStream::readFloat;
    /** One byte, 0 for false. */
    SchemaField BOOLEAN = SceneStream::readBoolean;
    /** A FLOAT, then a BOOLEAN that says whether the display density scales it. */
    SchemaField SCALED = stream -> new ScaledValue(stream.readFloat(), stream.readBoolean());
    /** An INT, the key of the asset in the caller's map. */
    SchemaField ASSET = stream -> new AssetRef(stream.readInt());

    /** One byte, the ordinal of a constant of the given enum. */
    static SchemaField constantOf(Class<? extends Enum<?>> type) {
        return stream -> type.getEnumConstants()[stream.readUnsignedByte()];
    }

    /**
     * Reads this field's value from the stream.
     */
    Object read(SceneStream stream) throws IOException;
}
