/*
 * Relays SurfaceTexture frame-ready callbacks to a GL view by raising the video's frameAvailable
 * flag and requesting a redraw.
 */
package com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.renderable;

import android.graphics.SurfaceTexture;
import android.opengl.GLSurfaceView;


class FrameAvailableListener implements SurfaceTexture.OnFrameAvailableListener {

    final VideoRenderable renderable;
    final GLSurfaceView view;

    FrameAvailableListener(VideoRenderable video, GLSurfaceView glView) {
        this.renderable = video;
        this.view = glView;
    }

    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        // With getAndSet, only the false-to-true change requests a render, so frames that arrive
        // before render() clears the flag share the redraw already pending.
        if (!renderable.frameAvailable.getAndSet(true)) {
            view.requestRender();
        }
    }
}
