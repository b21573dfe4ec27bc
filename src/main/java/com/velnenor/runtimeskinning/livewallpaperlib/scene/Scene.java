package com.velnenor.runtimeskinning.livewallpaperlib.scene;

import java.util.ArrayList;
import java.util.List;

/**
 * A scene's size and its top-level groups, in stream order.
 */
public class Scene {

    public final float width;
    public final float height;
    public final List<SceneGroup> groups = new ArrayList<>();

    public Scene(float width, float height) {
        this.width = width;
        this.height = height;
    }

    public void addGroup(SceneGroup group) {
        groups.add(group);
    }
}
