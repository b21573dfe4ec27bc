/*
 * Tests ShaderProgram's GL calls by shadowing GLES20 with RecordingGl. RecordingGl logs shader
 * sources, matrix uniforms and attribute pointers into a static list, and answers queries with
 * fixed values. The tests compare that list with the expected order of calls. This shows the
 * chosen precision qualifier, how a matrix attribute spans four locations, and when an unchanged
 * uniform is skipped.
 */
package com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.render;

import static org.junit.Assert.assertEquals;

import android.opengl.GLES20;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.nio.Buffer;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShaderProgramTest.RecordingGl.class)
public class ShaderProgramTest {

    /** Records the GL calls under test; the device's medium float has 23 bits of precision. */
    @Implements(GLES20.class)
    public static class RecordingGl {
        static final List<String> calls = new ArrayList<>();
        static final List<float[]> buffers = new ArrayList<>();

        @Implementation
        protected static void glGetShaderPrecisionFormat(int shaderType, int precisionType, int[] range,
                                                         int rangeOffset, int[] precision, int precisionOffset) {
            // Given this answer, getPrecision() resolves to mediump, as the first expected source
            // line shows.
            precision[precisionOffset] = 23;
        }

        @Implementation
        protected static void glShaderSource(int shader, String source) {
            calls.add(source);
        }

        @Implementation
        protected static int glGetUniformLocation(int program, String name) {
            // Every uniform is at location 2, which is why each logged uniform reads "uniform 2".
            return 2;
        }

        @Implementation
        protected static int glGetAttribLocation(int program, String name) {
            // Putting aWMatrix at 4 lets the test see its four columns go to 4, 5, 6 and 7; every
            // other attribute is at 1.
            return name.equals("aWMatrix") ? 4 : 1;
        }

        @Implementation
        protected static void glUniformMatrix4fv(int location, int count, boolean transpose, float[] value, int offset) {
            calls.add("uniform " + location + " " + value[0]);
        }

        @Implementation
        protected static void glVertexAttribPointer(int index, int size, int type, boolean normalized, int stride,
                                                    int offset) {
            calls.add("pointer " + index + " " + size + " " + stride + " " + offset);
        }

        @Implementation
        protected static void glBufferData(int target, int size, Buffer data, int usage) {
            // size is in bytes, so the buffer holds size / 4 floats; duplicate reads them without
            // moving the caller's buffer position.
            float[] values = new float[size / 4];
            ((FloatBuffer) data).duplicate().get(values);
            buffers.add(values);
        }
    }

    static class Program extends ShaderProgram {
        @Override
        protected String getVertexSource() {
            return "precision " + getPrecision().qualifier + " float; // vertex";
        }

        @Override
        protected String getFragmentSource() {
            return "fragment";
        }
    }

    @Test
    public void compilesAndSetsVariables() {
        // The list is static and shared between tests, so each test clears it first.
        RecordingGl.calls.clear();
        Program program = new Program();
        program.use();
        program.setMatrixUniform(ShaderVariable.UNIFORM_VP_MATRIX, new float[16]);
        // Logged as size 1, stride 44, offset 40; the last argument does not appear in the log.
        program.setAttribute(ShaderVariable.ATTRIBUTE_ALPHA, 1, 44, 40, 1);
        // A 4x4 matrix attribute takes four locations starting at 4. Each has 4 floats at stride
        // 64, with offsets 8, 24, 40 and 56: 16 bytes more per column.
        program.setAttributeMatrix(ShaderVariable.ATTRIBUTE_WORLD_MATRIX, 64, 8, 1);

        assertEquals(List.of("precision mediump float; // vertex", "fragment", "uniform 2 0.0", "pointer 1 1 44 40",
                "pointer 4 4 64 8", "pointer 5 4 64 24", "pointer 6 4 64 40", "pointer 7 4 64 56"), RecordingGl.calls);
    }

    @Test
    public void skipsUnchangedMatrix() {
        Program program = new Program();
        float[] matrix = new float[16];
        // Cleared after construction, so the shader sources sent during compilation stay out of
        // the log.
        RecordingGl.calls.clear();

        program.setMatrixUniform(ShaderVariable.UNIFORM_UV_MATRIX, matrix);
        matrix[0] = 1;
        program.setMatrixUniform(ShaderVariable.UNIFORM_UV_MATRIX, matrix);
        program.use();
        // A clone with equal values is skipped even after use(), so the check compares values, not
        // array identity. The earlier change to matrix[0] in the same array was noticed and sent
        // as 1.0.
        program.setMatrixUniform(ShaderVariable.UNIFORM_UV_MATRIX, matrix.clone());

        assertEquals(List.of("uniform 2 0.0", "uniform 2 1.0"), RecordingGl.calls);
    }
}
