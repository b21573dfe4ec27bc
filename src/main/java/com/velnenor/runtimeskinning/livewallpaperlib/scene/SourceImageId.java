/*
 * Pairs a full-size asset and renderable with a thumbnail asset and renderable; the two-argument
 * form uses one pair for both. All four parts must be non-null, and the hash is computed once at
 * construction, then reused by hashCode and as a cheap first check in equals.
 */
package com.velnenor.runtimeskinning.livewallpaperlib.scene;

import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.render.Renderable;

import java.util.Objects;

public class SourceImageId {

    public final Asset fullAsset;
    public final Renderable fullImage;
    public final Asset thumbAsset;
    public final Renderable thumbImage;
    /**
     * Fixed at construction; this is valid because all four fields are final.
     */
    private final int hash;

    public SourceImageId(Asset fullAsset, Renderable fullImage, Asset thumbAsset, Renderable thumbImage) {
        if (fullAsset == null || fullImage == null || thumbAsset == null || thumbImage == null) {
            throw new IllegalArgumentException("Null not permitted");
        }
        this.fullAsset = fullAsset;
        this.fullImage = fullImage;
        this.thumbAsset = thumbAsset;
        this.thumbImage = thumbImage;
        this.hash = Objects.hash(fullAsset, thumbAsset, fullImage, thumbImage);
    }

    /**
     * The same asset and image serve as both full-size and thumbnail, as readGroup uses when both
     * ids match.
     */
    public SourceImageId(final Asset asset, final Renderable image) {
        this(asset, image, asset, image);
    }

    @Override
    public String toString() {
        return "SourceImageId full=[" + fullAsset + "<" + fullImage + ">] thumb=[" + thumbAsset + "<" + thumbImage + ">]";
    }

    @Override
    public boolean equals(Object o) {
        boolean equal;
        if (o instanceof SourceImageId) {
            SourceImageId other = (SourceImageId) o;
            // Differing cached hashes reject quickly; equal hashes still require all four parts to
            // be equal.
            equal = hash == other.hash && fullAsset.equals(other.fullAsset) && thumbAsset.equals(other.thumbAsset) && Objects.equals(fullImage, other.fullImage) && Objects.equals(thumbImage, other.thumbImage);
        } else {
            equal = false;
        }
        return equal;
    }

    @Override
    public int hashCode() {
        return hash;
    }
}
