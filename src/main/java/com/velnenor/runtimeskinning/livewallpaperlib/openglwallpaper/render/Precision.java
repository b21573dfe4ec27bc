package com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.render;

/**
 * The precision of a shader program.
 */
public enum Precision {
    /**
     * Each qualifier is the GLSL precision keyword for that level.
     */
    HIGH("highp"),
    MEDIUM("mediump"),
    LOW("lowp");

    public final String qualifier;

    private Precision(String qualifier) {
        this.qualifier = qualifier;
    }

}
