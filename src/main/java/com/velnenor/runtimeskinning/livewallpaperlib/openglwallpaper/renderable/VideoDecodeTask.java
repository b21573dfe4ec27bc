/*
 * Runs a video's blocking decode loop on its own thread and logs an IOException or
 * RuntimeException instead of letting it escape.
 */
package com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.renderable;

import java.io.IOException;

import com.velnenor.runtimeskinning.livewallpaperlib.util.Log;

class VideoDecodeTask implements Runnable {

    final VideoRenderable renderable;

    VideoDecodeTask(VideoRenderable video) {
        this.renderable = video;
    }

    @Override
    public void run() {
        try {
            // Reads decoder directly, so it must be assigned before this task's thread starts.
            renderable.decoder.decode();
        } catch (IOException | RuntimeException e) {
            Log.error("Video thread died", e);
        }
    }
}
