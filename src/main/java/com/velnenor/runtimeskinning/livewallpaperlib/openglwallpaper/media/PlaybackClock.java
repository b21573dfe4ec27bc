/*
 * Tracks a playback position in milliseconds from SystemClock.uptimeMillis without depending on
 * any media. Start resets it to zero, pausing freezes it, resuming continues from the frozen
 * value, and stop makes it read 0. Each state change, including setting a listener, is reported
 * through onClockChanged, and start calls onStarted first.
 */
package com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.media;

import android.os.SystemClock;

/**
 * Content-agnostic clock for playback progress.
 */
public class PlaybackClock implements VideoSourceRegistry {
    /** Elapsed time at the moment of pausing (milliseconds). */
    private long elapsedTime;

    /**
     * Uptime at which the position would have been 0; it is rebased on each resume.
     */
    private long startTime;

    private FrameSource listener;

    private boolean running;

    private boolean paused;

    private boolean ended;

    /**
     * Copies timing state only; the listener is kept and no notification is sent.
     */
    public void copyFrom(PlaybackClock source) {
        running = source.running;
        paused = source.paused;
        startTime = source.startTime;
        elapsedTime = source.elapsedTime;
        ended = source.ended;
    }

    public boolean isEnded() {
        return ended;
    }

    private void notifyListener() {
        FrameSource listener = this.listener;
        if (listener != null) {
            listener.onClockChanged(this);
        }
    }

    public boolean isRunning() {
        return running;
    }

    public boolean isPaused() {
        return paused;
    }

    public long getPosition() {
        return !running ? 0
                : (paused ? elapsedTime : SystemClock.uptimeMillis() - startTime);
    }

    @Override
    public void setPaused(boolean paused) {
        if (this.paused != paused) {
            if (paused) {
                // Captured before the paused flag flips, so getPosition still reads the live time;
                // a clock that is not running freezes at 0.
                elapsedTime = getPosition();
            } else {
                // Shifts the start so the position resumes where it froze: frozen at 1500 and
                // resumed at uptime 10000 gives a startTime of 8500.
                startTime = SystemClock.uptimeMillis() - elapsedTime;
            }
            this.paused = paused;
            notifyListener();
        }
    }

    @Override
    public void start() {
        // paused is not cleared; a clock started while paused stays at position 0 until it is
        // resumed.
        running = true;
        startTime = SystemClock.uptimeMillis();
        elapsedTime = 0;
        FrameSource listener = this.listener;
        if (listener != null) {
            listener.onStarted();
        }
        notifyListener();
    }

    @Override
    public void stop() {
        running = false;
        notifyListener();
    }

    @Override
    public void setListener(
            FrameSource listener
    ) {
        this.listener = listener;
        notifyListener();
    }

    public void end() {
        ended = true;
        notifyListener();
    }
}
