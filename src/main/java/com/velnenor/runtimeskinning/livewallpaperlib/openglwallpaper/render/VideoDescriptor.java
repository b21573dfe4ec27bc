/*
 * Describes one video display request by its size, repeat value and trigger list. It serves as a
 * map key in RenderManager's caches and in VideoCreator's output, so equality and hashing cover
 * all four fields.
 */
package com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.render;

import java.util.List;
import java.util.Objects;

public class VideoDescriptor implements Renderable {
    public final int width;
    public final int height;
    public final int repeat;
    public final List triggers;

    public VideoDescriptor(int width, int height, int repeat, List triggers) {
        this.width = width;
        this.height = height;
        this.repeat = repeat;
        this.triggers = triggers;
    }

    @Override
    public RenderType getType() {
        return RenderType.VIDEO;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof VideoDescriptor) {
            VideoDescriptor other = (VideoDescriptor) o;
            // Descriptors with equal size and repeat but different trigger lists are not equal;
            // triggers are compared with List.equals.
            return repeat == other.repeat
                && width == other.width
                && height == other.height
                && triggers.equals(other.triggers);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Hashes the same four fields that equals compares, so equal descriptors land on the same
        // HashMap key.
        return Objects.hash(width, height, repeat, triggers);
    }

    @Override
    public String toString() {
        return "VideoDescriptor{" +
            "displaySize=" + width + "x" + height +
            ", repeat=" + repeat +
            ", triggers=" + triggers +
            '}';
    }
}
