/*
 * Holds one animation channel's settings, a base TransformChain and the chain currently in effect.
 * The constructor rejects invalid settings. update replaces the current chain with the base or a
 * scaled copy, and reports whether the current object changed.
 */
package com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.scene;

import com.velnenor.runtimeskinning.livewallpaperlib.scene.model.BlendSpec;
import com.velnenor.runtimeskinning.livewallpaperlib.scene.model.ChannelType;
import com.velnenor.runtimeskinning.livewallpaperlib.scene.model.QualitySpec;
import com.velnenor.runtimeskinning.livewallpaperlib.scene.model.WrapSpec;
import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.render.scene.transform.TransformChain;

import java.util.List;

public class Timeline {

    public final ChannelType kind;
    public final BlendSpec mode;
    public final QualitySpec scope;
    public final WrapSpec target;
    public final int duration;
    public final int repeatCount;
    public final List children;
    private final TransformChain base;
    private TransformChain current;

    public Timeline(ChannelType kind, BlendSpec mode, QualitySpec scope, WrapSpec target, int duration, int repeatCount, List children, TransformChain base) {
        // repeatCount may be -1 or any non-negative number. Anything lower, or any null argument,
        // is rejected.
        if (kind == null || mode == null || scope == null || target == null || repeatCount < -1 || children == null || base == null) {
            throw new IllegalArgumentException("Invalid attributes");
        } else {
            // Only the ANIMATION and CLOCK_REPEAT modes require a positive duration; other modes
            // accept zero or negative values.
            switch (mode) {
                case ANIMATION:
                case CLOCK_REPEAT: {
                    if (duration <= 0) {
                        throw new IllegalArgumentException("Duration must be positive");
                    }
                    break;
                }
            }

            this.kind = kind;
            this.mode = mode;
            this.scope = scope;
            this.target = target;
            this.duration = duration;
            this.repeatCount = repeatCount;
            this.children = children;
            this.base = base;
            this.current = this.base;
        }
    }

    public TransformChain getCurrent() {
        return this.current;
    }

    public boolean update(float factor, float absoluteFactor) {
        // Any channel kind other than X or Y keeps the base chain and always reports false.
        if (this.kind != ChannelType.X && this.kind != ChannelType.Y) {
            this.current = this.base;
            return false;
        } else {
            // RELATIVE scope uses factor; every other scope uses absoluteFactor instead.
            if (this.scope != QualitySpec.RELATIVE) {
                factor = absoluteFactor;
            }

            TransformChain next;
            if (factor != 1.0F) {
                next = this.base.scaled(factor);
            } else {
                next = this.base;
            }

            // Compares object identity, not contents, so the result depends on whether scaled
            // returns the same chain. Returning to a factor of exactly 1 reports true whenever the
            // current chain was a different object.
            if (this.current != next) {
                this.current = next;
                return true;
            } else {
                return false;
            }
        }
    }

}
