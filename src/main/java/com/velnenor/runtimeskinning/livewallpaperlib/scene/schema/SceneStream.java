package com.velnenor.runtimeskinning.livewallpaperlib.scene.schema;

import java.io.DataInputStream;
import java.io.InputStream;

/**
 * The scene stream that SceneReader reads, built by the caller on an InputStream. Its layout is
 * given in the README.
 */
public class SceneStream extends DataInputStream {

    public SceneStream(InputStream in) {
        super(in);
    }
}
