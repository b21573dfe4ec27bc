package com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.graphics.scene.paint;

/**
 * A paint that holds one colour, set by the user of the channel that hands it out.
 */
public class ColorLayer implements Paint {

    private Color color;

    public ColorLayer(Color color) {
        this.color = color;
    }

    public Color getColor() {
        return color;
    }

    public void setColor(Color color) {
        this.color = color;
    }
}
