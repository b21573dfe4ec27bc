/*
 * Pairs a modifier with an uptime due time, stored 20 ms earlier than requested. Tasks are ordered
 * by due time, so the scheduler's priority queue yields the earliest task first.
 */
package com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.scene;

import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.gl.scene.modifier.Modifier;

class ScheduledTask implements Comparable {

    public final long dueTime;
    public final Modifier modifier;

    @Override
    public int compareTo(Object object) {
        return this.compareDueTime((ScheduledTask)object);
    }

    public ScheduledTask(long dueTime, Modifier modifier) {
        this.dueTime = dueTime - 20L;
        this.modifier = modifier;
    }

    public int compareDueTime(ScheduledTask other) {
        return (int)(this.dueTime - other.dueTime);
    }

}
