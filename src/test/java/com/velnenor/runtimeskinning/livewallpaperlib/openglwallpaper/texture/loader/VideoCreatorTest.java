/*
 * Plays a video asset end to end under Robolectric. The asset is installed through TestAssets, the
 * shadow MediaExtractor supplies a 64 by 48 AVC track, and RenderManager with a registered
 * VideoCreator loads it as a texture. The test then drives the sound manager's clock and checks
 * that resetting the manager ends the decoder thread and releases the SurfaceTexture once.
 */
package com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.texture.loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaFormat;

import com.velnenor.runtimeskinning.livewallpaperlib.TestAssets;
import com.velnenor.runtimeskinning.livewallpaperlib.TestGlView;
import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.media.SoundKey;
import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.media.SoundManager;
import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.media.VideoSourceRegistry;
import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.render.RenderManager;
import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.render.VideoDescriptor;
import com.velnenor.runtimeskinning.livewallpaperlib.scene.Asset;
import com.velnenor.runtimeskinning.livewallpaperlib.scene.SourceImageId;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.util.DataSource;

import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = VideoCreatorTest.ReleaseCountingSurfaceTexture.class)
public class VideoCreatorTest {

    @Implements(SurfaceTexture.class)
    public static class ReleaseCountingSurfaceTexture {
        /**
         * Static and never reset in this class, so the test's expectation of exactly 1 counts
         * every release through this shadow.
         */
        static int releases;

        @Implementation
        protected void release() {
            releases++;
        }
    }

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Finds the decoder by its thread name; the get() in the test throws if no such thread is
     * running.
     */
    private static Optional<Thread> decoderThread() {
        return Thread.getAllStackTraces().keySet().stream()
                .filter(t -> t.getName().equals("Video Decoder Thread")).findFirst();
    }

    @Test
    public void playsVideoTextureByItsClockAndStopsOnRelease() throws Exception {
        TestAssets.install(context, Map.of("clip.mp4", new byte[64]));
        // Every file descriptor the extractor is given maps to the key "clip.mp4", the key the
        // track is added under, so a descriptor opened on the asset finds that track.
        DataSource.setFileDescriptorTransform((fd, offset) -> "clip.mp4");
        ShadowMediaExtractor.addTrack(DataSource.toDataSource("clip.mp4"),
                MediaFormat.createVideoFormat("video/avc", 64, 48), new byte[64]);
        Asset clip = new Asset("clip", "clip.mp4", 160);
        VideoDescriptor descriptor = new VideoDescriptor(64, 48, 0, List.of());
        SoundManager sounds = new SoundManager(context);
        SoundKey key = SoundKey.fromSound(clip, descriptor);
        // Registers the key whose player, fetched below with getPlayer, serves as the video's
        // clock.
        sounds.updateSounds(Set.of(key));
        RenderManager manager = new RenderManager(context, new TestGlView(context));
        manager.registerCreator(new VideoCreator(context, manager.getCounter(), sounds, new TestGlView(context)));
        SourceImageId id = new SourceImageId(clip, descriptor);

        manager.update(Set.of(id));
        long end = System.currentTimeMillis() + 10000;
        // Loading completes over several calls: process is pumped every 5 ms until isReady, for up
        // to 10 s.
        while (!manager.isReady(Set.of(id)) && System.currentTimeMillis() < end) {
            manager.process();
            Thread.sleep(5);
        }
        // Element 8 of the texture matrix equals 64, the value that the track format and the
        // descriptor both use for width.
        assertEquals(64, manager.load(id, 1).getMatrix()[8], 0);
        VideoSourceRegistry clock = sounds.getPlayer(key);
        clock.start();
        clock.setPaused(true);
        clock.setPaused(false);
        Thread decoder = decoderThread().get();
        assertTrue(decoder.isAlive());

        // reset must end the decoder thread within 5 s and release its SurfaceTexture once.
        manager.reset();
        decoder.join(5000);

        assertFalse(decoder.isAlive());
        assertEquals(1, ReleaseCountingSurfaceTexture.releases);
        sounds.shutdown();
    }
}
