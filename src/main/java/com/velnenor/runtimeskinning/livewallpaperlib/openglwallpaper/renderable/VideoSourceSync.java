/*
 * Ties a FrameScheduler to one VideoRenderable, so that ending or stopping playback stops that
 * video's decoder.
 */
package com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.renderable;

import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.render.VideoDescriptor;

class VideoSourceSync extends FrameScheduler {

    final VideoRenderable renderable;

    VideoSourceSync(VideoRenderable video, VideoDescriptor config) {
        super(config);
        renderable = video;
    }

    @Override
    protected void onPlaybackStopped() {
        // Stop the decoder immediately.
        if (renderable.decoder != null) {
            renderable.decoder.requestStop();
        }
    }
}
