package com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.render;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The type of a renderable.
 */
public class RenderType {

    /**
     * These fields are declared before BITMAP and VIDEO, so they are initialized when those
     * constructors run. BITMAP gets ordinal 0 and VIDEO gets 1.
     */
    private static final AtomicInteger counter = new AtomicInteger();
    private static final AtomicReference lastType = new AtomicReference();
    private static final List allTypes = new ArrayList();
    public static final RenderType BITMAP = new RenderType("bitmap");
    public static final RenderType VIDEO = new RenderType("video");
    public final int ordinal;
    private final String name;

    private RenderType(String name) {
        this.name = name;
        this.ordinal = counter.getAndIncrement();
        // The constructor is private and runs only during static initialization, so the list is
        // filled once.
        allTypes.add(this);
    }

    public static RenderType[] values() {
        // This returns a new array on each call, in creation order.
        return (RenderType[]) allTypes.toArray(new RenderType[allTypes.size()]);
    }

    /**
     * Checks that a {@link Renderable} is of this type.
     * @param r the renderable to check
     * @throws IllegalArgumentException Thrown if r is not of this type
     * @return the given renderable.
     */
    public Renderable cast(Renderable r) {
        RenderType t = r.getType();
        if (t != this) {
            throw new IllegalArgumentException("Attempted illegal cast from " + t + " to " + this);
        }
        return r;
    }

    @Override
    public String toString() {
        return this.name;
    }
    @Override
    public int hashCode() {
        return this.ordinal;
    }

    @Override
    public boolean equals(Object other) {
        // Equality is by identity, which is consistent with hashCode because each ordinal belongs
        // to one instance.
        return other == this;
    }

}
