/*
 * Builds a GL ES 3.0 program from the vertex and fragment sources that subclasses supply, choosing
 * a float precision for them during construction. Shader variables are resolved lazily into
 * ShaderSlot objects indexed by ShaderVariable ordinal, and each slot caches its GL location.
 * Matrix uniforms also cache their last value so identical uploads are skipped. A GL context must
 * be current on the calling thread for the constructor and every later call. use() must bind the
 * program before uniforms or attributes are set, since those GL calls act on the bound program.
 */
package com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.render;

import android.opengl.GLES30;

/**
 * Base class for shader programs.
 *
 */
public abstract class ShaderProgram {
    int useCount = 0;
    private final int program;

    private final ShaderSlot[] slots = new ShaderSlot[ShaderVariable.values().length];

    private final Precision precision;

    public ShaderProgram() {
        int[] range = new int[2];
        int[] outPrecision = new int[1];
        GLES30.glGetShaderPrecisionFormat(GLES30.GL_VERTEX_SHADER, GLES30.GL_MEDIUM_FLOAT, range, 0, outPrecision, 0);

        // Queries the medium-float precision of the vertex stage. When it reports 10 bits or fewer
        // the program uses HIGH, otherwise MEDIUM; subclasses read the choice through getPrecision
        // while building their sources.
        if (outPrecision[0] <= 10) {
            this.precision = Precision.HIGH;
        } else {
            this.precision = Precision.MEDIUM;
        }

        // getVertexSource and getFragmentSource are called from this constructor, so subclass
        // fields they rely on are not yet initialised at that point.
        int vertexShaderHandle = this.compileShader(GLES30.GL_VERTEX_SHADER, this.getVertexSource());
        int fragmentShaderHandle = this.compileShader(GLES30.GL_FRAGMENT_SHADER, this.getFragmentSource());
        this.program = this.checkHandle(GLES30.glCreateProgram());
        GLES30.glAttachShader(this.program, vertexShaderHandle);
        GLES30.glAttachShader(this.program, fragmentShaderHandle);
        GLES30.glLinkProgram(this.program);
        // After linking, the shaders are detached and deleted because the linked program no longer
        // needs them; only the program handle is kept.
        GLES30.glDetachShader(this.program, vertexShaderHandle);
        GLES30.glDetachShader(this.program, fragmentShaderHandle);
        GLES30.glDeleteShader(vertexShaderHandle);
        GLES30.glDeleteShader(fragmentShaderHandle);
    }

    protected Precision getPrecision() {
        return this.precision;
    }

    private int compileShader(int type, String source) {
        int result = this.checkHandle( GLES30.glCreateShader(type));
        GLES30.glShaderSource(result, source);
        GLES30.glCompileShader(result);
        return result;
    }

    public void delete() {
        GLES30.glDeleteProgram(this.program);
    }

    protected abstract String getVertexSource();

    protected abstract String getFragmentSource();

    /**
     * Each call bumps useCount. slot() compares that count with an attribute slot's version to
     * clear its stale value.
     */
    public void use() {
        this.useCount += 1;
        GLES30.glUseProgram(this.program);
    }

    /**
     * Only the first 16 floats, one 4x4 matrix, are compared and copied. The first upload stores a
     * clone, and later ones copy into that array, so the caller may reuse its own array.
     */
    public void setMatrixUniform(ShaderVariable variable, float[] data) {
        ShaderSlot slot = this.uniformSlot(variable);
        float[] current = (float[]) slot.value;
        if (current != null) {
            // Uniform slots are never reset by use(), so a matrix equal to the last one uploaded
            // to this program is skipped even after a rebind.
            if (this.sameValues(current, data, 16)) {
                return;
            }

            System.arraycopy(data, 0, current, 0, 16);
        } else {
            slot.value = data.clone();
        }

        GLES30.glUniformMatrix4fv(slot.location, 1, false, data, 0);
    }

    public void setAttribute(ShaderVariable variable, int size, int stride, int offset, int divisor) {
        ShaderSlot slot = this.attributeSlot(variable);
        GLES30.glEnableVertexAttribArray(slot.location);
        GLES30.glVertexAttribPointer(slot.location, size, GLES30.GL_FLOAT, false, stride, offset);
        GLES30.glVertexAttribDivisor(slot.location, divisor);
    }

    /**
     * Each column advances by 16 bytes (4 floats of 4 bytes): with offset 0 the four locations
     * read from byte offsets 0, 16, 32 and 48.
     */
    public void setAttributeMatrix(ShaderVariable variable, int stride, int offset, int divisor) {
        ShaderSlot slot = this.attributeSlot(variable);

        /* A 4x4 matrix attribute occupies four consecutive locations */
        for (int i = 0; i < 4; ++i) {
            GLES30.glEnableVertexAttribArray(slot.location + i);
            GLES30.glVertexAttribPointer(slot.location + i, 4, GLES30.GL_FLOAT, false, stride, offset + 4 * 4 * i);
            GLES30.glVertexAttribDivisor(slot.location + i, divisor);
        }
    }

    private ShaderSlot attributeSlot(ShaderVariable variable) {
        ShaderSlot slot = this.slot(variable, false);
        if (slot.location == null) {
            slot.location = this.checkHandle(GLES30.glGetAttribLocation(this.program, variable.glName));
        }

        return slot;
    }

    private ShaderSlot uniformSlot(ShaderVariable variable) {
        ShaderSlot slot = this.slot(variable, true);
        if (slot.location == null) {
            slot.location = this.checkHandle(GLES30.glGetUniformLocation(this.program, variable.glName));
        }

        return slot;
    }

    /**
     * Creates the slot on first access for the variable. For attributes only, a slot whose version
     * differs from useCount has its value cleared and its version updated; the cached location is
     * kept.
     */
    private ShaderSlot slot(ShaderVariable variable, boolean isUniform) {
        int index = variable.ordinal();
        ShaderSlot result = this.slots[index];
        if (result == null) {
            this.slots[index] = new ShaderSlot(this);
            result = this.slots[index];
        } else if (!isUniform && result.version != this.useCount) {
            result.value = null;
            result.version = this.useCount;
        }

        return result;
    }

    /**
     * GL returns -1 for a name it cannot find, so asking for a variable the linked program lacks
     * throws AssertionError here.
     */
    private int checkHandle(int data) {
        if (data >= 0) {
            return data;
        } else {
            throw new AssertionError("Handle for GPU data invalid");
        }
    }

    private boolean sameValues(float[] a, float[] b, int count) {
        for (int i = 0; i < count; ++i) {
            if (a[i] != b[i]) {
                return false;
            }
        }

        return true;
    }
}
