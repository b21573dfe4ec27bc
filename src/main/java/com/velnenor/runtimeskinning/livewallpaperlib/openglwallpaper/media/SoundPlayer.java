package com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.media;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;

import com.velnenor.runtimeskinning.livewallpaperlib.util.Log;

import java.io.IOException;

/** Plays a sound from an APK asset. */
@SuppressWarnings({"FieldCanBeLocal", "unused"})
class SoundPlayer implements MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnSeekCompleteListener {
    /** Filename of the sound to be played. */
    private final String path;
    /** Wallpaper context, used for asset access. */
    private final Context context;
    /** Native player reference if available, null otherwise. */
    private MediaPlayer player;
    /** True if a prepared native player can be used directly, false otherwise. */
    private boolean prepared = false;
    /** Asset manager used to open the sound file. */
    private AssetManager assets;
    /** Position to seek to after preparing the media player. */
    private int pendingSeek = -1;
    /** Number of times the player was recreated after an error. */
    private int errorRetries = 0;

    /** Creates a sound player for the given sound file. */
    public SoundPlayer(Context context, String path) {
        this.context = context;
        this.path = path;
        // May be null when the asset cannot be opened; every method checks player for null first.
        this.player = createPlayer();
    }

    /**
     * Releases any system resources associated with this player.
     */
    public synchronized void release() {
        if (player != null) {
            player.release();
            player = null;
        }
    }

    @Override
    public synchronized void onPrepared(MediaPlayer mp) {
        prepared = true;
        // A seek requested before preparation finished is applied now.
        if (pendingSeek != -1) {
            int position = pendingSeek;
            pendingSeek = -1;
            seekTo(position);
        }
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
        // A finished seek counts as ready again. seekTo then sees the target reached within 1 ms
        // and starts playback.
        onPrepared(mp);
    }

    @Override
    public synchronized boolean onError(MediaPlayer mp, int what, int extra) {
        prepared = false;
        // At most two recreations in total, since the counter is never reset, and only for I/O or
        // timeout errors. Any other error releases the player for good.
        if (errorRetries < 2
                && (extra == MediaPlayer.MEDIA_ERROR_IO
                || extra == MediaPlayer.MEDIA_ERROR_TIMED_OUT)) {
            // The failed player is released first. createPlayer can return null; later calls then
            // do nothing.
            release();
            player = createPlayer();
            errorRetries++;
        } else {
            release();
        }
        return false;
    }

    public synchronized void seekTo(int position) {
        if (player != null) {
            if (prepared) {
                // Seek only if the position differs from the current one by more than 1 ms
                if (Math.abs(position - player.getCurrentPosition()) > 1) {
                    // The target stays in pendingSeek so onSeekComplete re-enters seekTo, which
                    // then starts playback.
                    pendingSeek = position;
                    prepared = false;
                    if (player.isPlaying()) {
                        player.pause();
                    }
                    player.seekTo(position);
                } else if (!player.isPlaying()) {
                    player.start();
                }
            } else {
                // Not ready yet: only the latest target is kept, and onPrepared applies it.
                pendingSeek = position;
            }
        }
    }

    // Returns the position to resume from: a pending seek target if set, else the current position
    // if playing, else -1. Clears the pending seek so it cannot start playback later.
    public synchronized int pauseAndGetPosition() {
        if (player == null) {
            return -1;
        }
        int requestedPosition = pendingSeek;
        pendingSeek = -1;
        if (!player.isPlaying()) {
            return requestedPosition;
        }
        int currentPosition = player.getCurrentPosition();
        player.pause();
        return requestedPosition == -1 ? currentPosition : requestedPosition;
    }

    private MediaPlayer createPlayer() {
        MediaPlayer result = new MediaPlayer();
        // Audio attributes require API 21; the stream type is set only up to API 25.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            result.setAudioAttributes(
                    new AudioAttributes.Builder()
                            .setUsage(AudioAttributes.USAGE_GAME)
                            .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                            .build());
        }
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N_MR1) {
            result.setAudioStreamType(AudioManager.STREAM_MUSIC);
        }
        result.setAudioSessionId(0);
        result.setOnPreparedListener(this);
        result.setOnSeekCompleteListener(this);
        result.setOnErrorListener(this);
        result.setLooping(false);
        // Preparation is asynchronous and reports through onPrepared. Returns null when the data
        // source cannot be set.
        if (setDataSource(result)) {
            result.prepareAsync();
            return result;
        }
        return null;
    }

    /** Sets the sound asset as data source; releases the player on failure. */
    protected boolean setDataSource(MediaPlayer player) {
        try {
            assets = context.getAssets();
            try (AssetFileDescriptor soundFile = assets.openFd(path)) {
                player.setDataSource(
                        soundFile.getFileDescriptor(), soundFile.getStartOffset(), soundFile.getDeclaredLength());
                return true;
            }
        } catch (IOException | IllegalStateException e) {
            Log.warn("SoundPlayer error", e);
            // The player passed in is released here, so callers must not use it after a false
            // result.
            player.release();
            return false;
        }
    }
}
