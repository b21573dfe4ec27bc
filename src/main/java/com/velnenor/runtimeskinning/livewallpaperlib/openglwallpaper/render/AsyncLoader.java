package com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.render;

import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.texture.loader.TaskResult;
import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.texture.loader.LoadJob;
import com.velnenor.runtimeskinning.livewallpaperlib.util.Log;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * A class that runs loading tasks within one thread.
 */
public class AsyncLoader {

    /**
     * This is set by startLoad and cleared when takeResult sees the task done. While it is set,
     * startLoad refuses new work.
     */
    private Future pendingLoad;
    /**
     * There is one worker thread, so at most one load runs at a time.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final AtomicBoolean cancelled = new AtomicBoolean();

    public synchronized void cancel() {
        // The flag is set before takeResult, so a result that has already finished is released
        // instead of returned.
        cancelled.set(true);
        takeResult();
        if (pendingLoad != null) {
            // This interrupts a running task, and LoadTask then releases its own result.
            // pendingLoad stays set until takeResult collects the cancelled future.
            pendingLoad.cancel(true);
        }
    }

    /**
     * Starts a loading task.
     * @throws IllegalStateException Thrown if the result of a previous task has not been taken yet.
     */
    public synchronized void startLoad(LoadJob source) {
        if (pendingLoad != null) {
            throw new IllegalStateException("Already loading something");
        }
        cancelled.set(false);
        pendingLoad = executor.submit(new LoadTask(this, source));
    }

    /**
     * Takes the result from the last {@link #startLoad(LoadJob)}.
     * @return the load result. {@code null}, if no task was started yet,
     * the task is still running, failed or was cancelled.
     */

    public synchronized TaskResult takeResult() {
        TaskResult result = null;
        if (pendingLoad != null && pendingLoad.isDone()) {
            try {
                // The future is already done, so this does not wait. A cancelled future ends here
                // through CancellationException and is cleared like any other.
                result = (TaskResult) pendingLoad.get(1, TimeUnit.MILLISECONDS);
            } catch (InterruptedException | ExecutionException | TimeoutException | CancellationException e) {
                Log.error("Couldn't get load result", e);
            }
            pendingLoad = null;
            if (result != null && cancelled.get()) {
                /* A result that arrives after a cancel is released */
                result.release();
                result = null;
            }
        }
        return result;
    }

    /**
     * Checks if this object is idle, i.e. it does not hold a pending loading task.
     * @return true, if there are no pending load tasks waiting for results.
     */
    public synchronized boolean isIdle() {
        return pendingLoad == null;
    }
}
