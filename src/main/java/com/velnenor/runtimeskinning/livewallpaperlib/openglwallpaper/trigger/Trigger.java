/*
 * A value type that describes a trigger by its filter, whether it is a start trigger, and its
 * sprite ids. Equality and hashing work on these contents, so separately built but identical
 * triggers match as map or set keys.
 */
package com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.trigger;

import com.velnenor.runtimeskinning.livewallpaperlib.scene.model.FilterSpec;

import java.util.Arrays;
import java.util.Objects;

public class Trigger {
    public final boolean isStartTrigger;
    public final FilterSpec triggerType;
    public final int[] spriteIds;

    public Trigger(
            FilterSpec triggerType,
            boolean isStartTrigger,
            int[] spriteIds) {
        this.isStartTrigger = isStartTrigger;
        this.triggerType = triggerType;
        this.spriteIds = spriteIds;
    }

    @Override
    public boolean equals(Object obj) {
        // triggerType is compared by reference, while the sprite arrays are compared element by
        // element, so two separately built arrays {1, 2} are equal.
        return obj instanceof Trigger
                && isStartTrigger == ((Trigger) obj).isStartTrigger
                && triggerType == ((Trigger) obj).triggerType
                && Arrays.equals(spriteIds, ((Trigger) obj).spriteIds);
    }

    @Override
    public int hashCode() {
        // Arrays.hashCode keeps the hash consistent with the element-by-element array comparison
        // in equals.
        return Objects.hash(triggerType, isStartTrigger, Arrays.hashCode(spriteIds));
    }

    @Override
    public String toString() {
        return "Trigger{" +
                "triggerType=" + triggerType +
                ", isStartTrigger=" + isStartTrigger +
                ", spriteIds=" + Arrays.toString(spriteIds) +
                '}';
    }
}
