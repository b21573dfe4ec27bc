package com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.media;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Keeps track of all sounds in a scene.
 */
public class SoundManager {
    private final Context context;
    /**
     * Read and written under this object's lock in updateSounds, getEntries and setPaused.
     */
    private final Map<SoundKey, ExecutorPlayback> players = new HashMap<>();
    /**
     * Single worker thread, so start, stop and pause requests for all players run one at a time in
     * submission order.
     */
    protected final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Initializes the sound manager.
     *
     * @param context wallpaper context
     */
    public SoundManager(Context context) {
        this.context = context;
    }

    /**
     * Sets active sounds. Players for keys that are no longer active are released.
     *
     * @param activeSounds the sounds to be played
     */
    public synchronized void updateSounds(Set activeSounds) {
        // Collect first, then remove, because removing from players while iterating its keySet
        // would throw ConcurrentModificationException.
        Set<SoundKey> removedSounds = new HashSet<>();
        for (SoundKey key : players.keySet()) {
            if (!activeSounds.contains(key)) {
                removedSounds.add(key);
            }
        }
        if (!removedSounds.isEmpty()) {
            List removedPlayers = new ArrayList<>(removedSounds.size());
            for (SoundKey key : removedSounds) {
                removedPlayers.add(players.remove(key));
            }
            // Release the removed players on the main thread
            // The players are already out of the map, so their release runs later on the main
            // looper, after this lock is dropped.
            handler.sendMessage(Message.obtain(handler, new ReleaseTask(this, removedPlayers)));
        }
        // Unchecked cast: activeSounds must hold only SoundKey instances. Keys that already have a
        // player keep it unchanged.
        for (SoundKey key : (Set<SoundKey>) activeSounds) {
            if (!players.containsKey(key)) {
                // Sound-action keys get real audio; video-descriptor keys only get a clock that
                // tracks progress.
                PlaybackControl sound = key.isSound
                        ? new MediaPlayback(this, createPlayer(context, key))
                        : new ClockPlayback(this, new PlaybackClock());
                players.put(key, new ExecutorPlayback(this, sound));
            }
        }
    }

    /**
     * Retrieve all active sound players.
     *
     * @return the list of key/player entries
     */
    public synchronized List getEntries() {
        // Returns a copy, so callers can iterate without holding the lock while updateSounds
        // changes the map.
        List entries = new ArrayList<>(players.size());
        for (Map.Entry entry : players.entrySet()) {
            entries.add(entry);
        }
        return entries;
    }

    /**
     * Retrieves the player for the given key.
     *
     * @param key sound key
     */
    public VideoSourceRegistry getPlayer(SoundKey key) {
        // Returns null when no player exists for the key.
        return players.get(key);
    }

    /** Instantiates a player for the given sound. */
    protected SoundPlayer createPlayer(Context context, SoundKey sound) {
        return new SoundPlayer(context, sound.soundName);
    }

    /**
     * The executor stops taking new tasks first; the empty set then removes every player and posts
     * their release to the main thread.
     */
    public void shutdown() {
        executor.shutdown();
        updateSounds(Collections.emptySet());
    }

    /**
     * Pauses or resumes playback for all active sounds.
     *
     * @param paused if true pause all active sounds and vice versa
     */
    public synchronized void setPaused(boolean paused) {
        // Each request is only queued, so the pause takes effect later, after any start or stop
        // requests queued before it.
        for (ExecutorPlayback player : players.values()) {
            player.setPaused(paused);
        }
    }
}
