/*
 * Drives FrameScheduler by hand through a video whose descriptor carries a repeat count of 1,
 * checking options.render after each frame. The frame after the last allowed loop must block its
 * caller until stop releases it. The anonymous subclass counts onPlaybackStopped calls.
 */
package com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.renderable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;

import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.media.FrameOptions;
import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.media.FrameTiming;
import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.media.PlaybackClock;
import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.render.VideoDescriptor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FrameSchedulerTest {

    private int stops;
    private final FrameScheduler scheduler = new FrameScheduler(new VideoDescriptor(64, 48, 1, List.of())) {
        @Override
        protected void onPlaybackStopped() {
            stops++;
        }
    };
    private final FrameTiming timing = new FrameTiming();
    private final FrameOptions options = new FrameOptions();

    @Test
    public void holdsLoopedFrameOnceRepeatCountIsReached() throws InterruptedException {
        PlaybackClock clock = new PlaybackClock();
        clock.setListener(scheduler);
        scheduler.onDecodingStarted(timing, options);
        // The end time of 1000 is set only after onDecodingStarted has been given the timing
        // object.
        timing.endTime = 1000;
        scheduler.onFrameAvailable();
        assertTrue(options.render);
        clock.start();
        scheduler.onFrameAvailable();
        assertTrue(options.render);
        // The video loops once: its first frame again, shown when the clock reaches the end time.
        SystemClock.sleep(1);
        scheduler.onFrameAvailable();
        assertTrue(options.render);

        // This frame lies past the permitted loop, so onFrameAvailable does not return; running it
        // on its own thread lets the test see it still alive after 200 ms.
        Thread held = new Thread(scheduler::onFrameAvailable);
        held.start();
        held.join(200);
        assertTrue(held.isAlive());
        // stop must wake the held call, clear options.render and call onPlaybackStopped exactly
        // once.
        scheduler.stop();
        held.join(5000);

        assertFalse(held.isAlive());
        assertFalse(options.render);
        assertEquals(1, stops);
    }
}
