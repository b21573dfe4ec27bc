/*
 * Stand-in for the packer library that AtlasLayout was written against, which no registry
 * serves: a small working replacement, holding only what AtlasLayout uses.
 */
package atlas.packer;

/**
 * The top left corner at which a frame was placed.
 */
public class PackedPosition {

    public final int x;
    public final int y;

    public PackedPosition(int x, int y) {
        this.x = x;
        this.y = y;
    }
}
