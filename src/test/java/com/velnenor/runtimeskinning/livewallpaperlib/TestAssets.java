package com.velnenor.runtimeskinning.livewallpaperlib;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Makes files readable through context.getAssets() under Robolectric, which takes assets only from
 * a package: they are zipped uncompressed (so that openFd works) and the zip added as an asset
 * path.
 */
public final class TestAssets {

    private TestAssets() {
    }

    /** Adds the given files, by asset name. */
    public static void install(Context context, Map<String, byte[]> files) throws IOException {
        File zip = File.createTempFile("assets", ".zip");
        zip.deleteOnExit();
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            for (Map.Entry<String, byte[]> file : files.entrySet()) {
                byte[] bytes = file.getValue();
                CRC32 crc = new CRC32();
                crc.update(bytes);
                ZipEntry entry = new ZipEntry("assets/" + file.getKey());
                entry.setMethod(ZipEntry.STORED);
                entry.setSize(bytes.length);
                entry.setCrc(crc.getValue());
                out.putNextEntry(entry);
                out.write(bytes);
                out.closeEntry();
            }
        }
        context.getAssets().addAssetPath(zip.getPath());
    }

    /** A file of src/test/resources/assets. */
    public static byte[] resource(String name) throws IOException {
        try (InputStream in = TestAssets.class.getResourceAsStream("/assets/" + name)) {
            return in.readAllBytes();
        }
    }
}
