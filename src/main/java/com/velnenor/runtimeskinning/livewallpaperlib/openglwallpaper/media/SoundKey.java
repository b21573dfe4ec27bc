package com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.media;

import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.render.VideoDescriptor;
import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.scene.ResourceKey;
import com.velnenor.runtimeskinning.livewallpaperlib.scene.Asset;
import com.velnenor.runtimeskinning.livewallpaperlib.scene.model.ActionType;

import java.util.List;
import java.util.Objects;

/** Key for triggered sounds. */
public class SoundKey {
    /** The object this key was created from; distinguishes instances of the same file. */
    private final Object key;
    /** Filename of the asset being played. */
    final String soundName;
    /** List taken from the source action or video descriptor. */
    public final List sprites;
    /** True if the key was created from a sound action, false if from a video descriptor. */
    final boolean isSound;

    private SoundKey(Object key, String soundName, List sprites, boolean isSound) {
        this.key = key;
        this.soundName = soundName;
        this.sprites = sprites;
        this.isSound = isSound;
    }

    /**
     * Equality and hash use only soundName and the source object; sprites and isSound are ignored,
     * so keys that differ only there map to the same player.
     */
    @Override
    public int hashCode() {
        // Throws NullPointerException when key is null; soundName may be null here, but equals
        // would then throw.
        return Objects.hash(soundName, key.hashCode());
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof SoundKey
                && soundName.equals(((SoundKey) obj).soundName)
                && key.equals(((SoundKey) obj).key);
    }

    /**
     * Construct a {@link SoundKey} associated with the given sound action.
     *
     * @param trigger the sound action
     * @throws IllegalArgumentException if the action is not a sound action
     */
    public static SoundKey fromTrigger(ResourceKey trigger) {
        if (trigger.group != ActionType.SOUND) {
            throw new IllegalArgumentException("Not a sound action: " + trigger);
        }
        // The ResourceKey itself is the identity, so equal actions for the same file share one
        // player.
        return new SoundKey(
                trigger,
                trigger.name,
                trigger.modifiers,
                true
        );
    }

    /**
     * Construct a {@link SoundKey} associated with the given VideoDescriptor.
     *
     * @param asset the asset to be played
     * @param videoDescriptor the descriptor
     */
    public static SoundKey fromSound(Asset asset, VideoDescriptor videoDescriptor) {
        // The descriptor is the identity, so one asset path used by two descriptors yields two
        // keys and two players. isSound is false, so SoundManager gives these keys a clock instead
        // of audio.
        return new SoundKey(
                videoDescriptor,
                asset.path,
                videoDescriptor.triggers,
                false
        );
    }
}
