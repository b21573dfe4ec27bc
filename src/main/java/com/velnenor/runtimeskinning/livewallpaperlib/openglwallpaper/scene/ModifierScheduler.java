/*
 * Starts one background SchedulerThread the first time schedule is called, then hands it timed
 * modifier tasks. The thread calls onTick when a task falls due. runDueTasks then ticks the due
 * tasks on whichever thread calls it.
 */
package com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.scene;

import android.os.SystemClock;

import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.gl.scene.modifier.Modifier;
import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.gl.scene.modifier.ModifierSink;

abstract class ModifierScheduler implements ModifierSink {

    private SchedulerThread worker;

    public boolean runDueTasks() {
        return this.worker != null && this.worker.dispatchDue();
    }

    @Override
    public void schedule(long delay, Modifier modifier) {
        if (this.worker == null) {
            this.worker = new SchedulerThread(this);
            (new Thread(this.worker)).start();
        }

        this.worker.enqueue(new ScheduledTask(SystemClock.uptimeMillis() + delay, modifier));
    }

    /**
     * Returns true only if the dropped worker still had queued tasks. Clearing the field first
     * lets the next schedule call start a new thread.
     */
    public boolean cancel() {
        if (this.worker == null) {
            return false;
        } else {
            SchedulerThread stoppedWorker = this.worker;
            this.worker = null;
            return stoppedWorker.stop();
        }
    }

    protected abstract void onTick();

}
