/*
 * Builds a byte sequence in memory through chained calls, then wraps a copy of it in a SceneStream
 * to read back. Values go out in DataOutputStream's big-endian form, in the order the calls are
 * made. Each writer method goes through write, which turns IOException into UncheckedIOException
 * so the calls can chain.
 */
package com.velnenor.runtimeskinning.livewallpaperlib.scene;

import com.velnenor.runtimeskinning.livewallpaperlib.scene.model.FilterSpec;
import com.velnenor.runtimeskinning.livewallpaperlib.scene.schema.SceneStream;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;

/**
 * Writes a scene stream in the README's layout, for the tests and the example.
 */
public class SceneStreamWriter {

    private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    /**
     * Writes straight into bytes, so stream() sees everything written so far.
     */
    private final DataOutputStream out = new DataOutputStream(bytes);

    private interface Write {
        void run() throws IOException;
    }

    private SceneStreamWriter write(Write write) {
        try {
            write.run();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return this;
    }

    public SceneStreamWriter ints(int... values) {
        return write(() -> {
            for (int value : values) {
                out.writeInt(value);
            }
        });
    }

    public SceneStreamWriter floats(float... values) {
        return write(() -> {
            for (float value : values) {
                out.writeFloat(value);
            }
        });
    }

    public SceneStreamWriter scaled(float value, boolean scaled) {
        return write(() -> {
            out.writeFloat(value);
            out.writeBoolean(scaled);
        });
    }

    /** Writes each constant as its ordinal, one byte. */
    public SceneStreamWriter constants(Enum<?>... constants) {
        return write(() -> {
            for (Enum<?> constant : constants) {
                // writeByte keeps only the low 8 bits of the ordinal.
                out.writeByte(constant.ordinal());
            }
        });
    }

    /** Writes one trigger: its type, whether it starts, its sprite ids. */
    public SceneStreamWriter trigger(FilterSpec type, boolean isStart, int... spriteIds) {
        constants(type);
        write(() -> out.writeBoolean(isStart));
        // The id count comes before the ids: trigger(t, true, 4, 9) writes an ordinal byte, a
        // boolean byte, then the ints 2, 4 and 9, which is 14 bytes.
        return ints(spriteIds.length).ints(spriteIds);
    }

    public SceneStream stream() {
        // Takes a snapshot, so later writes don't reach a stream already returned.
        return new SceneStream(new ByteArrayInputStream(bytes.toByteArray()));
    }
}
