/*
 * A value key made of an ActionType group, a name and a modifier list. Equality and hash cover all
 * three, so two keys match only when their lists hold equal elements in the same order.
 */
package com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.scene;

import com.velnenor.runtimeskinning.livewallpaperlib.scene.model.ActionType;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class ResourceKey {

    public final ActionType group;
    public final String name;
    public final List modifiers;

    public ResourceKey(ActionType group, String name) {
        // The list starts empty and can be changed. Changing it after the key is stored in a hash
        // map changes the key's hash.
        this.modifiers = new ArrayList();
        this.group = group;
        this.name = name;
    }

    @Override
    public boolean equals(Object object) {
        return object instanceof ResourceKey &&
                this.group.equals(((ResourceKey)object).group) &&
                this.name.equals(((ResourceKey)object).name) &&
                this.modifiers.equals(((ResourceKey)object).modifiers);
    }

    @Override
    public int hashCode() {
        return Objects.hash(this.group, this.name, this.modifiers);
    }
}
