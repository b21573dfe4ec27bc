/*
 * Decides for each decoded frame whether and when it is shown, and writes the result into the
 * shared FrameOptions render and seekOnEnd flags before onFrameAvailable returns.
 * onDecodingStarted must run first, because onFrameAvailable reads the timing and options it
 * stores. Clock state arrives through onClockChanged as a private copy, and the waits in
 * processNextFrame are woken by notifyAll from onClockChanged or stop, all under this object's
 * monitor. Subclasses supply onPlaybackStopped, which runs once the clock has ended or stop was
 * called.
 */
package com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.renderable;

import android.os.SystemClock;

import com.velnenor.runtimeskinning.livewallpaperlib.util.Log;
import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.render.VideoDescriptor;
import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.media.FrameOptions;
import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.media.FrameSink;
import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.media.FrameSource;
import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.media.FrameTiming;
import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.media.PlaybackClock;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Paces decoded frames against a PlaybackClock. onFrameAvailable blocks its caller, and
 * onClockChanged and stop wake it.
 */
public abstract class FrameScheduler implements FrameSource, FrameSink {

    private final VideoDescriptor config;

    private FrameTiming timing;
    private FrameOptions options;
    private final PlaybackClock clock = new PlaybackClock();

    private boolean skipFrame;
    /**
     * Presentation time of the last frame marked for rendering, or -1 before one is marked;
     * compared with initialFrameTime so a stopped clock does not show the first frame twice.
     */
    private long lastFrameTime = -1;

    private final AtomicBoolean clockStarted = new AtomicBoolean(false);

    /**
     * Stays -1 until the first frame arrives; volatile because awaitFirstFrame checks it.
     */
    private volatile long initialFrameTime = -1;
    /**
     * Completed loops; each one shifts frame deadlines by timing.endTime.
     */
    private int repeatCount = 0;
    private final AtomicBoolean stopped = new AtomicBoolean();

    public FrameScheduler(VideoDescriptor config) {
        this.config = config;
    }

    @Override
    public void onDecodingStarted(FrameTiming timing, FrameOptions options) {
        this.timing = timing;
        this.options = options;
    }

    @Override
    public synchronized void onFrameAvailable() {
        // The first frame fixes the loop start, records whether the clock already runs, and wakes
        // awaitFirstFrame.
        if (initialFrameTime == -1) {
            initialFrameTime = timing.presentationTime;
            clockStarted.set(clock.isRunning());
            skipFrame = false;
            notifyAll();
        } else {
            // Seeing the first timestamp again marks a wrap-around, unless the previous decision
            // set seekOnEnd.
            skipFrame = !options.seekOnEnd && timing.presentationTime == initialFrameTime;
        }

        // Retry frame processing until the process is complete.
        boolean done = false;
        while (!done) {
            try {
                done = processNextFrame();
            } catch (InterruptedException e) {
                Log.error("Interrupted while waiting.", e);
            }
        }

        // Only frames marked for rendering update lastFrameTime.
        if (options.render) {
            lastFrameTime = timing.presentationTime;
        }
    }

    private void updateFrameState() {
        // Only the initial frame is rendered here; any other frame gets seekOnEnd instead.
        options.render = timing.presentationTime == initialFrameTime;
        options.seekOnEnd = !options.render;
    }

    private boolean processNextFrame() throws InterruptedException {
        boolean result = false;
        // Checked first, so a stop or end overrides every other state.
        if (clock.isEnded() || stopped.get()) {
            // Playback ended or stopped.
            onPlaybackStopped();
            options.render = false;
            options.seekOnEnd = false;
            result = true;
        } else if (!clock.isRunning()) {
            // Not running yet.
            if (lastFrameTime == initialFrameTime) {
                // The initial frame was already rendered. This waits for onClockChanged or stop
                // to notify.
                wait();
            } else {
                updateFrameState();
                result = true;
            }
        } else if (clockStarted.getAndSet(false)) {
            // The clock was started; restart the repeat count.
            repeatCount = 0;
            updateFrameState();
            result = true;
        } else if (clock.isPaused()) {
            wait();
        } else {
            if (skipFrame) {
                // After config.repeat wrap-arounds the loop boundary blocks until the clock
                // changes or stop is called; with repeat 0 it halts at the first wrap.
                if (config.repeat == repeatCount) {
                    wait();
                    return result;
                }
                skipFrame = false;
                repeatCount++;
            }

            // Worked example: with endTime 5,000,000, repeatCount 1 and presentationTime 40,000,
            // the deadline is 5,040,000. With now at 5,000,000 the sleep is (40,000 + 999) / 1000
            // = 40, and the loop then checks again.
            long now = clock.getPosition() * 1000;
            long frameTime = timing.presentationTime + (repeatCount * timing.endTime);
            if (frameTime > now) {
                // Add 999 so we round upwards.
                Thread.sleep((frameTime - now + 999) / 1000);
            } else {
                options.render = true;
                options.seekOnEnd = false;
                result = true;
            }
        }

        return result;
    }

    @Override
    public synchronized void onClockChanged(PlaybackClock clockState) {
        clock.copyFrom(clockState);
        notifyAll();
    }

    @Override
    public synchronized void onStarted() {
        clockStarted.set(true);
    }

    /**
     * Returns on the first frame or after timeout ms. wait() releases the lock so
     * onFrameAvailable can record the first frame.
     */
    public synchronized void awaitFirstFrame(long timeout) {
        long initialTime = SystemClock.uptimeMillis();

        while (initialFrameTime == -1) {
            long elapsedTime = SystemClock.uptimeMillis() - initialTime;
            if (elapsedTime >= timeout) {
                break;
            }
            try {
                // The loop breaks once elapsed reaches timeout, so the value passed here is always
                // positive and wait(0), which would block with no limit, is never called.
                wait(timeout - elapsedTime);
            } catch (InterruptedException e) {
                Log.error("Interrupted while waiting for initial video frame", e);
            }
        }
    }

    public synchronized void stop() {
        // notifyAll lets a waiting onFrameAvailable observe stopped and finish.
        stopped.set(true);
        notifyAll();
    }

    protected abstract void onPlaybackStopped();
}
