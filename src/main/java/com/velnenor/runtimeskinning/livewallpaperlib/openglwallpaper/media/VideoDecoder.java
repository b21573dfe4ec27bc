package com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.media;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.view.Surface;

import com.velnenor.runtimeskinning.livewallpaperlib.util.Log;
import com.velnenor.runtimeskinning.livewallpaperlib.scene.Asset;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Decodes the video track of an APK asset and renders the frames to a {@link Surface}.
 *
 * <p>Playback loops back to the beginning at the end of the stream or when requested
 * by the listener.
 */
public class VideoDecoder {
    /** Asset manager used for asset access. */
    private final AssetManager assets;
    /** Surface to render the decoded video to. */
    private Surface surface;
    /** Decoded video asset. */
    private final Asset source;
    /** Callback for decoder events. */
    private FrameSink listener;
    /** Atomic flag used to signal {@link VideoDecoder#decode} to stop decoding. */
    private final AtomicBoolean stopRequested = new AtomicBoolean(false);

    /**
     * Initializes a {@link VideoDecoder} with the provided callback handler.
     *
     * @param context wallpaper context
     * @param video video asset to decode
     * @param surface destination of the decoded video
     * @param frameListener a handler that is notified of decoded frames
     */
    public VideoDecoder(
            Context context,
            Asset video,
            Surface surface,
            FrameSink frameListener
    ) {
        this.assets = context.getAssets();
        this.source = video;
        this.surface = surface;
        this.listener = frameListener;
    }

    /**
     * Requests the decoding loop to stop.
     *
     * <p>This method is thread-safe and can be called at any point in time.
     */
    public void requestStop() {
        stopRequested.set(true);
    }

    /**
     * Decodes video frames from the source asset until a stop is requested.
     *
     * @throws IOException when an error occurs while reading the video
     */
    public void decode() throws IOException {
        // Declared outside the try so finally can release whatever was created, even if a later
        // step throws.
        MediaExtractor extractor = null;
        MediaCodec decoder = null;
        try {
            extractor = new MediaExtractor();
            // The asset descriptor is closed right after setDataSource, before any sample is read.
            try (AssetFileDescriptor video = assets.openFd(source.path)) {
                extractor.setDataSource(video.getFileDescriptor(),
                        video.getStartOffset(),
                        video.getDeclaredLength());
            }
            int trackIndex = findVideoTrack(extractor);
            // An asset without a video track fails with an unchecked exception, not an
            // IOException.
            if (trackIndex < 0) {
                throw new RuntimeException("No video track found in " + source);
            }
            extractor.selectTrack(trackIndex);
            MediaFormat format = extractor.getTrackFormat(trackIndex);
            // -1 means unknown; pumpFrames then uses the last presentation time at end of stream
            // as the end time.
            long duration = -1;
            if (format.containsKey(MediaFormat.KEY_DURATION)) {
                try {
                    duration = format.getLong(MediaFormat.KEY_DURATION);
                } catch (ClassCastException e) {
                    Log.warn("Duration should be specified as a long", e);
                }
            }
            decoder = MediaCodec.createDecoderByType(format.getString(MediaFormat.KEY_MIME));
            // Frames go directly to the surface; no crypto and no flags are used when decoding.
            decoder.configure(format, surface, null, 0);
            decoder.start();
            pumpFrames(extractor, decoder, duration);
        } finally {
            if (decoder != null) {
                decoder.stop();
                decoder.release();
            }
            if (extractor != null) {
                extractor.release();
            }
        }
    }

    /** Returns the index of the first track whose MIME type starts with "video/", or -1. */
    private static int findVideoTrack(MediaExtractor extractor) {
        for (int trackIndex = 0, numTracks = extractor.getTrackCount(); trackIndex < numTracks; ++trackIndex) {
            String type = extractor.getTrackFormat(trackIndex).getString(MediaFormat.KEY_MIME);
            // Tracks are scanned in order, and only the first video track is used; audio and other
            // tracks are skipped.
            if (type.startsWith("video/")) {
                return trackIndex;
            }
        }
        return -1;
    }

    /**
     * Feeds samples from the extractor to the decoder and releases the decoded frames.
     *
     * <p>Uses the callback interface to communicate with the user.
     *
     * @param extractor input
     * @param decoder output
     * @param duration total duration if available, otherwise -1
     */
    private void pumpFrames(
            MediaExtractor extractor,
            MediaCodec decoder,
            long duration
    ) {
        // Indices returned by dequeueInputBuffer index into this array.
        ByteBuffer[] decoderInputBuffers = decoder.getInputBuffers();

        boolean isInputAtEnd = false;
        // Presentation time in microseconds of the last buffer that held a frame.
        long lastPresentationTime = 0;
        FrameTiming timing = new FrameTiming();
        timing.endTime = duration;
        FrameOptions options = new FrameOptions();
        // The listener gets the shared timing and options objects once. It reads timing and sets
        // options as frames arrive.
        listener.onDecodingStarted(timing, options);
        MediaCodec.BufferInfo codecInfo = new MediaCodec.BufferInfo();
        // Each pass waits at most 10 ms (10000 µs) for input and 10 ms for output, which bounds
        // how long requestStop takes to act.
        while (!stopRequested.get()) {
            // Once end of stream is queued, no input is fed until the loop seeks back to the
            // start.
            if (!isInputAtEnd) {
                int inputIndex = decoder.dequeueInputBuffer(10000);
                if (inputIndex >= 0) {
                    ByteBuffer inputBuffer = decoderInputBuffers[inputIndex];
                    int sampleSize = extractor.readSampleData(inputBuffer, 0);
                    // A negative size means no samples are left; an empty buffer flagged
                    // end-of-stream makes the decoder drain.
                    if (sampleSize < 0) {
                        isInputAtEnd = true;
                        decoder.queueInputBuffer(inputIndex, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                    } else {
                        long sampleTime = extractor.getSampleTime();
                        decoder.queueInputBuffer(inputIndex, 0, sampleSize, sampleTime, 0);
                        extractor.advance();
                    }
                }
            }
            int outputIndex = decoder.dequeueOutputBuffer(codecInfo, 10000);
            switch (outputIndex) {
                case MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED:
                case MediaCodec.INFO_OUTPUT_FORMAT_CHANGED:
                case MediaCodec.INFO_TRY_AGAIN_LATER:
                    // Status codes carry no buffer, so the loop waits again and skips the
                    // end-of-stream handling below.
                    continue;
                default:
                    if (outputIndex < 0) {
                        Log.warn("Unknown decoder status code " + outputIndex);
                        continue;
                    }
            }
            // Size 0 marks a buffer without image data, such as the bare end-of-stream marker.
            boolean hasFrame = codecInfo.size != 0;
            boolean isOutputAtEnd = (codecInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0;
            if (hasFrame) {
                lastPresentationTime = codecInfo.presentationTimeUs;
                timing.presentationTime = lastPresentationTime;
            }
            if (isOutputAtEnd) {
                // Fills endTime only when the format gave no duration. Example: a last frame at
                // 4,960,000 µs sets endTime to 4,960,000.
                if (timing.endTime == -1) {
                    timing.endTime = lastPresentationTime;
                }
            }
            if (hasFrame) {
                // Called before releaseOutputBuffer so the listener can set render and seekOnEnd
                // for this same frame.
                listener.onFrameAvailable();
            }
            // Every dequeued buffer must be returned; it is drawn only if it holds a frame and the
            // listener asked for rendering.
            decoder.releaseOutputBuffer(outputIndex, hasFrame && options.render);
            // Reads as (hasFrame && seekOnEnd) || isOutputAtEnd: the video loops at its natural
            // end, or early when the listener asks. flush drops queued buffers so decoding
            // restarts at the first sync frame.
            if (hasFrame && options.seekOnEnd || isOutputAtEnd) {
                extractor.seekTo(0, MediaExtractor.SEEK_TO_CLOSEST_SYNC);
                isInputAtEnd = false;
                decoder.flush();
            }
        }
    }
}
