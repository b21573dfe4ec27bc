package com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.graphics;

import android.opengl.GLES30;
import android.opengl.Matrix;

import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.render.ShaderProgram;
import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.render.ShaderVariable;
import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.render.Texture;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * Collects textures and draws them through a ShaderProgram when it ends: one quad each, with its
 * texture's ten values, the alpha and its node's world matrix set when it was bound, as
 * per-instance attributes.
 */
public class Batch {

    /** Bytes per quad: ten texture values, the alpha and a 4x4 world matrix. */
    private static final int STRIDE = 27 * 4;

    private final ShaderProgram program;
    private final List<Texture> textures = new ArrayList<>();
    private final List<float[]> quads = new ArrayList<>();
    private float alpha = 1.0F;
    private final float[] world = new float[16];
    private float originX;
    private float originY;
    private int buffer;

    public Batch(ShaderProgram program) {
        this.program = program;
        Matrix.setIdentityM(world, 0);
    }

    /**
     * The world matrix of the node whose textures are bound from now on, and its origin as
     * fractions of its size: each quad is moved back by its origin times its texture's size.
     */
    public void setTransform(float[] world, float originX, float originY) {
        System.arraycopy(world, 0, this.world, 0, 16);
        this.originX = originX;
        this.originY = originY;
    }

    /**
     * The alpha of the textures bound from now until the batch ends.
     */
    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    /**
     * Adds a texture to draw; a null texture, one not loaded yet, adds nothing.
     */
    public void bindTexture(Texture texture) {
        if (texture == null) {
            return;
        }
        float[] quad = new float[27];
        float[] matrix = texture.getMatrix();
        System.arraycopy(matrix, 0, quad, 0, 10);
        quad[10] = alpha;
        System.arraycopy(world, 0, quad, 11, 16);
        Matrix.translateM(quad, 11, -originX * matrix[8], -originY * matrix[9], 0.0F);
        textures.add(texture);
        quads.add(quad);
    }

    /**
     * Draws the bound textures in order, then empties the batch and sets the alpha back to 1.
     * Needs a current GL context.
     */
    public void end() {
        if (!textures.isEmpty()) {
            FloatBuffer data = ByteBuffer.allocateDirect(quads.size() * STRIDE)
                    .order(ByteOrder.nativeOrder()).asFloatBuffer();
            for (float[] quad : quads) {
                data.put(quad);
            }
            data.position(0);
            if (buffer == 0) {
                int[] names = new int[1];
                GLES30.glGenBuffers(1, names, 0);
                buffer = names[0];
            }
            GLES30.glBindBuffer(GLES30.GL_ARRAY_BUFFER, buffer);
            GLES30.glBufferData(GLES30.GL_ARRAY_BUFFER, quads.size() * STRIDE, data, GLES30.GL_STREAM_DRAW);
            program.use();
            for (int i = 0; i < textures.size(); ++i) {
                int offset = i * STRIDE;
                program.setAttribute(ShaderVariable.ATTRIBUTE_TEXTURE_REGION, 4, STRIDE, offset, 1);
                program.setAttribute(ShaderVariable.ATTRIBUTE_TEXTURE_UV, 4, STRIDE, offset + 16, 1);
                program.setAttribute(ShaderVariable.ATTRIBUTE_TEXTURE_SCALE, 2, STRIDE, offset + 32, 1);
                program.setAttribute(ShaderVariable.ATTRIBUTE_ALPHA, 1, STRIDE, offset + 40, 1);
                program.setAttributeMatrix(ShaderVariable.ATTRIBUTE_WORLD_MATRIX, STRIDE, offset + 44, 1);
                textures.get(i).render(program);
                GLES30.glDrawArraysInstanced(GLES30.GL_TRIANGLE_STRIP, 0, 4, 1);
            }
        }
        textures.clear();
        quads.clear();
        alpha = 1.0F;
    }
}
