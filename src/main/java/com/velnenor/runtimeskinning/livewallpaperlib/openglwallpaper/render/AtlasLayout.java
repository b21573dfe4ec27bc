/*
 * Places rectangles into an atlas one at a time through a TexturePacker and remembers where each
 * id landed. It also tracks how far the packed content reaches to the right and down, so the used
 * width, height and area can be read after any number of placements.
 */
package com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.render;

import android.graphics.Rect;
import android.util.SparseArray;
import atlas.packer.PackedPosition;
import atlas.packer.PackerInput;
import atlas.packer.TexturePacker;

public class AtlasLayout {
    private final TexturePacker packer;

    private final SparseArray<Rect> rects = new SparseArray<>();
    private int width = 0;
    private int height = 0;

    public AtlasLayout(PackerInput widths, int maxWidth, int maxHeight) {
        this.packer = new TexturePacker(widths, maxWidth, maxHeight, 0);
    }

    /**
     * Returns false and changes nothing when the packer finds no room. Otherwise it stores the
     * rectangle under the id and widens the bounds to its right and bottom edges. For example,
     * 64x32 at (0,0) and then 32x48 at (64,0) give width 96, height 48 and area 4608.
     */
    public boolean place(int id, int width, int height) {
        PackedPosition pos = this.packer.pack(width, height);
        if (pos != null) {
            Rect r = new Rect(pos.x, pos.y, pos.x + width, pos.y + height);
            this.rects.put(id, r);
            this.width = r.right > this.width ? r.right : this.width;
            this.height = r.bottom > this.height ? r.bottom : this.height;
            return true;
        } else {
            return false;
        }
    }

    public int getArea() {
        return this.width * this.height;
    }

    public int getWidth() {
        return this.width;
    }

    public int getHeight() {
        return this.height;
    }

    /**
     * Returns null for an id that was never placed or did not fit.
     */
    public Rect getRect(int frameId) {
        return this.rects.get(frameId);
    }
}
