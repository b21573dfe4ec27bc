/*
 * A background loop that keeps tasks in a priority queue ordered by due time and sleeps until the
 * earliest one is due. It never ticks tasks itself: at the due time it calls the owner's onTick,
 * and the task is ticked once some thread calls dispatchDue. All queue access and waits
 * synchronize on this object. enqueue, stop and dispatchDue each notify the loop so it re-checks
 * the queue.
 */
package com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.scene;

import android.os.SystemClock;

import com.velnenor.runtimeskinning.livewallpaperlib.util.Log;

import java.util.PriorityQueue;
import java.util.Queue;

class SchedulerThread implements Runnable {

    final ModifierScheduler scheduler;
    private final Queue queue;
    /**
     * Set by stop and read by run. Once it is set, run exits after its current wait returns.
     */
    private boolean stopped;

    SchedulerThread(ModifierScheduler scheduler) {
        this.scheduler = scheduler;
        this.queue = new PriorityQueue();
        this.stopped = false;
    }

    public void enqueue(ScheduledTask task) {
        synchronized (this) {
            this.queue.add(task);
            this.notifyAll();
        }
    }

    public boolean stop() {
        synchronized (this) {
            this.stopped = true;
            this.notifyAll();
            // Reports whether tasks were left undone. The owner drops this worker, so those tasks
            // are never ticked.
            return !this.queue.isEmpty();
        }
    }

    public boolean dispatchDue() {
        synchronized (this) {
            long now = SystemClock.uptimeMillis();
            boolean dispatched = false;
            while (!this.queue.isEmpty() && ((ScheduledTask)this.queue.peek()).dueTime <= now) {
                ((ScheduledTask)this.queue.poll()).modifier.tick();
                dispatched = true;
            }

            if (dispatched) {
                // Wakes run, which may be blocked after onTick waiting for the due task to leave
                // the queue.
                this.notifyAll();
            }

            return dispatched;
        }
    }

    @Override
    public void run() {
        while(!this.stopped) {
            try {
                synchronized (this) {
                    if (this.queue.isEmpty()) {
                        this.wait();
                    } else {
                        long now = SystemClock.uptimeMillis();
                        ScheduledTask next = (ScheduledTask)this.queue.peek();
                        if (next.dueTime > now) {
                            // This timed wait also ends early when enqueue adds a task or stop is
                            // called, and the loop then re-reads the head.
                            this.wait(next.dueTime - now);
                        } else {
                            this.scheduler.onTick();
                            // Wait until the due task has been dispatched
                            if (this.queue.peek() == next) {
                                this.wait();
                            }
                        }
                    }
                }
            } catch (InterruptedException e) {
                // The interrupt is logged, and the loop keeps going unless stopped is set.
                Log.log("Interrupted scheduler sleep", e);
            }
        }

    }

}
