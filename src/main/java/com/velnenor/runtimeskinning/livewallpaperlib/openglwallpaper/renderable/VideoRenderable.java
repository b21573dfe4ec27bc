package com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.renderable;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.view.Surface;

import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.render.RenderType;
import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.render.ShaderProgram;
import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.render.ShaderVariable;
import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.render.VideoDescriptor;
import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.media.VideoDecoder;
import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.media.VideoSourceRegistry;
import com.velnenor.runtimeskinning.livewallpaperlib.scene.Asset;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * <code>VideoRenderable</code> is used to display one video with one instance of the shader
 * program. It is not sharable like other <code>Renderable</code> objects are.
 *
 */
public class VideoRenderable extends TextureRenderable {

    /**
     * Package visibility, for access from the helper classes.
     */
    final VideoDecoder decoder;

    /**
     * Set by the frame-available callback and cleared by render(). Each set leads to at most one
     * updateTexImage.
     */
    final AtomicBoolean frameAvailable = new AtomicBoolean(false);

    private final float[] transformMatrix = new float[16];
    private final float[] uvCoords = new float[10];

    private final SurfaceTexture surfaceTexture;
    private final Surface surface;
    private final FrameScheduler frameScheduler;

    public VideoRenderable(SharedHandle sharedHandle, final GLSurfaceView glView,
            VideoSourceRegistry registry, Asset asset, VideoDescriptor videoConfig, Context ctx) {
        super(RenderType.VIDEO, GLES11Ext.GL_TEXTURE_EXTERNAL_OES, sharedHandle);

        // Nearest for minification, linear for magnification.
        GLES20.glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES,
                GLES20.GL_TEXTURE_MIN_FILTER,
                GLES20.GL_NEAREST);
        GLES20.glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES,
                GLES20.GL_TEXTURE_MAG_FILTER,
                GLES20.GL_LINEAR);

        // The SurfaceTexture streams into the acquired texture name. The decoder writes through
        // the Surface that wraps it.
        surfaceTexture = new SurfaceTexture(handle);
        surfaceTexture.setOnFrameAvailableListener(new FrameAvailableListener(this, glView));
        surface = new Surface(surfaceTexture);

        // UV coordinates are always of unit size.
        uvCoords[0] = 0.0f;
        uvCoords[1] = 0.0f;
        uvCoords[2] = 1.0f;
        uvCoords[3] = 1.0f;
        uvCoords[4] = 0.0f;
        uvCoords[5] = 0.0f;
        uvCoords[6] = 1.0f;
        uvCoords[7] = 1.0f;
        // Slots 8 and 9 hold the video size in pixels, not a UV value. Static images store the
        // scaled scene size there.
        uvCoords[8] = videoConfig.width;
        uvCoords[9] = videoConfig.height;

        // The scheduler must exist before the decoder, which receives it, and it is registered
        // before decoding starts.
        frameScheduler = new VideoSourceSync(this, videoConfig);

        registry.setListener(frameScheduler);
        decoder = new VideoDecoder(ctx, asset, surface, frameScheduler);
        // The decoder field is assigned before the thread starts, so the task never reads it as
        // null.
        new Thread(new VideoDecodeTask(this), "Video Decoder Thread").start();

        // Wait a short while for the first frame before rendering begins.
        frameScheduler.awaitFirstFrame(250);
    }

    @Override
    public void fillUvCoords(float[] res) {
        System.arraycopy(uvCoords, 0, res, 0, 10);
    }

    @Override
    public void render(ShaderProgram shaderProgram) {

        // getAndSet clears the flag before latching. A frame arriving during updateTexImage sets
        // it again and requests another render.
        if (frameAvailable.getAndSet(false)) {
            surfaceTexture.updateTexImage();
            surfaceTexture.getTransformMatrix(transformMatrix);
        }

        // The matrix is sent on every draw, reusing the last transform when no frame arrived. It
        // stays all zeros until the first frame.
        shaderProgram.setMatrixUniform(ShaderVariable.UNIFORM_UV_MATRIX, transformMatrix);

        super.render(shaderProgram);
    }

    @Override
    public boolean matches(Renderable renderable) {
        // Identity only. Each video owns its own SurfaceTexture and decoder, so instances are
        // never merged.
        return renderable == this;
    }

    @Override
    public void release() {
        // stop() wakes any thread blocked in onFrameAvailable so it sees the stopped state. The
        // SurfaceTexture goes last, once the decoder has been told to draw no more frames.
        super.release();
        surface.release();
        decoder.requestStop();
        frameScheduler.stop();
        surfaceTexture.release();
    }
}
