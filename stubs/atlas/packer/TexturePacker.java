/*
 * Stand-in for the packer library that AtlasLayout was written against, which no registry
 * serves: a small working replacement, holding only what AtlasLayout uses.
 */
package atlas.packer;

/**
 * Packs frames into shelves: each frame goes right of the last one on the current shelf, or on a
 * new shelf below it when the width runs out. Frames are kept padding pixels apart.
 */
public class TexturePacker {

    private final int maxWidth;
    private final int maxHeight;
    private final int padding;
    private int shelfY = 0;
    private int shelfHeight = 0;
    private int nextX = 0;

    public TexturePacker(PackerInput input, int maxWidth, int maxHeight, int padding) {
        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight;
        this.padding = padding;
    }

    /**
     * Places a frame; returns its position, or null when it fits nowhere.
     */
    public PackedPosition pack(int width, int height) {
        if (width > maxWidth) {
            return null;
        }
        int x = nextX;
        int y = shelfY;
        int rowHeight = shelfHeight;
        if (x + width > maxWidth) {
            x = 0;
            y = shelfY + shelfHeight + padding;
            rowHeight = 0;
        }
        if (y + height > maxHeight) {
            return null;
        }
        shelfY = y;
        shelfHeight = Math.max(rowHeight, height);
        nextX = x + width + padding;
        return new PackedPosition(x, y);
    }
}
