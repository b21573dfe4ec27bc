/*
 * Builds video renderables. createTask wraps the asset and descriptors in a VideoLoadTask that
 * does no work of its own. buildTextures, reached through VideoLoadResult.getResult, then creates
 * one VideoRenderable per descriptor. Each renderable gets its own SharedHandle over the shared
 * LoadCounter, the GL view, the context, and a playback source looked up by a sound key built from
 * the asset and descriptor.
 */
package com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.texture.loader;

import android.content.Context;
import android.opengl.GLSurfaceView;

import com.velnenor.runtimeskinning.livewallpaperlib.util.Log;
import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.render.LoadCounter;
import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.render.RenderType;
import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.render.VideoDescriptor;
import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.media.PlaybackClock;
import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.media.SoundKey;
import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.media.SoundManager;
import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.media.VideoSourceRegistry;
import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.renderable.SharedHandle;
import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.renderable.VideoRenderable;
import com.velnenor.runtimeskinning.livewallpaperlib.scene.Asset;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class VideoCreator implements Creator {
    /**
     * The shared texture store.
     */
    private final LoadCounter textureStore;
    private final Context context;
    private final SoundManager videoSource;
    private final GLSurfaceView glView;

    public VideoCreator(Context context, LoadCounter textureStore, SoundManager videoSource, GLSurfaceView glView) {
        this.context = context;
        this.textureStore = textureStore;
        this.videoSource = videoSource;
        this.glView = glView;
    }

    @Override
    public RenderType getType() {
        return RenderType.VIDEO;
    }

    @Override
    public LoadJob createTask(Asset asset, List renderables) {
        // Nothing is loaded up front; all the work waits until getResult.
        return new VideoLoadTask(this, asset, renderables);
    }

    /**
     * Creates a video renderable for each descriptor.
     *
     * @param asset
     *         the asset that this video comes from
     * @param descriptors
     *         descriptor rendering information. The list must contain VideoDescriptor
     *         instances only.
     * @return the renderables of the asset, keyed by their descriptors
     */
    final LoadedTextures buildTextures(Asset asset, List descriptors) {
        Map textures = new HashMap();
        for (Iterator i = descriptors.iterator(); i.hasNext(); ) {
            // The list must hold only VideoDescriptor instances; any other element throws
            // ClassCastException here.
            VideoDescriptor descriptor = (VideoDescriptor) i.next();
            final SoundKey key = SoundKey.fromSound(asset, descriptor);
            VideoSourceRegistry control = videoSource.getPlayer(key);
            if (control == null) {
                Log.error("Missing video for " + key);
                // A missing player is logged and replaced with a fresh PlaybackClock, so a
                // renderable is still built for the descriptor.
                control = new PlaybackClock();
            }
            // Unlike BitmapCreator, each descriptor gets its own SharedHandle, which lines up with
            // RenderManager.loadBatch expecting one load per video descriptor.
            textures.put(descriptor, new VideoRenderable(new SharedHandle(textureStore), glView, control, asset, descriptor,
                context));
        }
        return new LoadedTextures(asset, textures);
    }

}
