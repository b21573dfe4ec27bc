package com.velnenor.runtimeskinning.livewallpaperlib;

import android.content.Context;
import android.opengl.GLSurfaceView;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * A GL view with no renderer: it counts the frames asked of it and draws none.
 */
public class TestGlView extends GLSurfaceView {

    public final AtomicInteger renders = new AtomicInteger();

    public TestGlView(Context context) {
        super(context);
    }

    @Override
    public void requestRender() {
        renders.incrementAndGet();
    }
}
