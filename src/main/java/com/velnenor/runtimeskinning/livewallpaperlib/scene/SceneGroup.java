package com.velnenor.runtimeskinning.livewallpaperlib.scene;

import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.scene.Timeline;

import java.util.List;

/**
 * One group of a scene: its source images (null when it has none), place, rotation, scale,
 * timelines and nested groups.
 */
public class SceneGroup {

    public final int id;
    public final SourceImageId[] sourceImages;
    public final float x;
    public final float y;
    public final float rotation;
    public final float scaleX;
    public final float scaleY;
    public final List<Timeline> timelines;
    public final List<SceneGroup> groups;

    public SceneGroup(int id, SourceImageId[] sourceImages, float x, float y, float rotation,
                      float scaleX, float scaleY, List<Timeline> timelines, List<SceneGroup> groups) {
        this.id = id;
        this.sourceImages = sourceImages;
        this.x = x;
        this.y = y;
        this.rotation = rotation;
        this.scaleX = scaleX;
        this.scaleY = scaleY;
        this.timelines = timelines;
        this.groups = groups;
    }
}
