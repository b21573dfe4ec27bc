/*
 * Holds one shader variable's cached location and value, stamped with the owner's use count at
 * creation.
 */
package com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.render;

class ShaderSlot {
    final ShaderProgram owner;
    public Object value;
    public Integer location;
    public int version;

    ShaderSlot(ShaderProgram owner) {
        this.owner = owner;
        this.location = null;
        this.value = null;
        this.version = owner.useCount;
    }
}
