/*
 * Tests SoundManager against Robolectric's shadow MediaPlayer. The manager is subclassed so that
 * every SoundPlayer records the MediaPlayer it sets a data source on, and the tests check play,
 * pause, resume and release through those players. Work the manager queues on its executor and
 * callbacks on the main looper must both run before each check, which settle does. The shadow
 * player's position advances only as the main looper's clock is idled forward.
 */
package com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Looper;

import com.velnenor.runtimeskinning.livewallpaperlib.TestAssets;
import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.scene.ResourceKey;
import com.velnenor.runtimeskinning.livewallpaperlib.scene.model.ActionType;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class SoundManagerTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final List<MediaPlayer> players = new ArrayList<>();
    /** Keeps each MediaPlayer that a SoundPlayer opens, to look at it. */
    private final SoundManager manager = new SoundManager(context) {
        @Override
        protected SoundPlayer createPlayer(Context context, SoundKey sound) {
            return new SoundPlayer(context, sound.soundName) {
                @Override
                protected boolean setDataSource(MediaPlayer player) {
                    // The player is recorded before the real setDataSource runs, so it can be
                    // inspected even if setting the source fails.
                    players.add(player);
                    return super.setDataSource(player);
                }
            };
        }
    };
    /**
     * A SOUND key for tap.ogg; fromTrigger refuses keys of other action types, as
     * refusesKeyOfImageAction checks.
     */
    private final SoundKey tap = SoundKey.fromTrigger(new ResourceKey(ActionType.SOUND, "tap.ogg"));

    @Before
    public void setUp() throws Exception {
        // Sixty-four zero bytes are enough because the shadow player never decodes them. The
        // provider gives every source a 5000 ms duration and no preparation delay.
        TestAssets.install(context, Map.of("tap.ogg", new byte[64]));
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(5000, 0));
    }

    @After
    public void tearDown() {
        // playsPausesResumesAndReleasesSound calls shutdown itself, so that test ends with
        // shutdown called twice.
        manager.shutdown();
    }

    /** Waits for the requests queued so far, then runs the main looper for the given time. */
    private void settle(long millis) throws Exception {
        manager.executor.submit(() -> { }).get();
        // The executor is drained first, so callbacks that the queued requests post already exist
        // when the looper is idled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private ShadowMediaPlayer.State state() {
        return shadowOf(players.get(0)).getState();
    }

    @Test
    public void playsPausesResumesAndReleasesSound() throws Exception {
        manager.updateSounds(Set.of(tap));
        manager.getPlayer(tap).start();
        settle(300);
        assertTrue(players.get(0).isPlaying());
        // After 300 ms of looper time, the shadow player reports position 300.
        assertEquals(300, players.get(0).getCurrentPosition());

        manager.setPaused(true);
        settle(500);
        assertFalse(players.get(0).isPlaying());
        manager.setPaused(false);
        settle(100);
        assertTrue(players.get(0).isPlaying());
        // The 500 ms spent paused adds nothing: the position goes from 300 to 400 only over the
        // 100 ms after resume.
        assertEquals(400, players.get(0).getCurrentPosition());

        manager.shutdown();
        // The release runs on the main looper, so the looper must be idled before the player
        // reaches END.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ShadowMediaPlayer.State.END, state());
    }

    @Test
    public void resumeSeeksBackToSavedPosition() throws Exception {
        manager.updateSounds(Set.of(tap));
        manager.getPlayer(tap).start();
        settle(300);
        manager.setPaused(true);
        settle(0);
        // Moving the player while paused does not count: on resume the manager seeks back to the
        // 300 ms it saved at pause.
        players.get(0).seekTo(1000);
        settle(0);

        manager.setPaused(false);
        settle(0);

        assertEquals(300, players.get(0).getCurrentPosition());
        assertTrue(players.get(0).isPlaying());
    }

    @Test
    public void startWhilePausedWaitsForResumeThenPlaysFromStart() throws Exception {
        manager.updateSounds(Set.of(tap));
        manager.getPlayer(tap).start();
        settle(300);
        manager.setPaused(true);
        // A start while paused is held until resume, and then plays from 0 instead of the saved
        // 300.
        manager.getPlayer(tap).start();
        settle(100);
        assertFalse(players.get(0).isPlaying());

        manager.setPaused(false);
        settle(0);
        assertTrue(players.get(0).isPlaying());
        assertEquals(0, players.get(0).getCurrentPosition());

        // PlaybackClock on its own follows the same rule: a start during pause leaves position 0
        // after resume.
        PlaybackClock clock = new PlaybackClock();
        clock.start();
        settle(300);
        clock.setPaused(true);
        clock.start();
        clock.setPaused(false);
        assertEquals(0, clock.getPosition());
    }

    @Test
    public void releasesRemovedPlayerOnMainLooper() throws Exception {
        manager.updateSounds(Set.of(tap));
        settle(0);

        manager.updateSounds(Set.of());
        // Removing the sound posts the release instead of releasing at once, so the player is not
        // in END until the looper runs.
        assertNotEquals(ShadowMediaPlayer.State.END, state());
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(ShadowMediaPlayer.State.END, state());
        assertEquals(List.of(), manager.getEntries());
    }

    @Test
    public void refusesKeyOfImageAction() {
        assertThrows(IllegalArgumentException.class,
                () -> SoundKey.fromTrigger(new ResourceKey(ActionType.IMAGE, "tap.ogg")));
    }
}
