package com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.renderable;

import android.graphics.Rect;

import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.render.ImageParams;

/**
 * <p>
 * Class that provides utility methods for calculating UV-coordinates from
 * {@code ImageParams}.
 * </p>
 * <p>
 * Publicly accessible, but implementation intern. All static methods.
 * </p>
 *
 */
public class UvMapper {

    /**
     * Compute UV coordinates to send to the shader, to query the nine-patch
     * texture the correct way.
     *
     * @param res
     *            resulting UV coords will be stored starting at position 0
     * @param imageParams
     *            parameters describing the nine-patch
     * @param imageSize
     *            size of the bitmap (just width and height)
     */
    public static void computeUvCoords(float[] res, ImageParams imageParams, int[] imageSize) {
        final Rect uvRect = imageParams.getSourceRect(imageSize, 1.0f);
        float invWidth = 1.0f / imageSize[0];
        float invHeight = 1.0f / imageSize[1];
        // Adding half a texel samples texel centres. For left=10 in a 100 px wide bitmap: (10 +
        // 0.5) / 100 = 0.105.
        res[0] = (uvRect.left + 0.5f) * invWidth;
        res[1] = (uvRect.top + 0.5f) * invHeight;
        // The span is one texel shorter than the rect, so the first and last samples land on the
        // centres of the edge texels.
        res[2] = invWidth * (uvRect.width() - 1.f);
        res[3] = invHeight * (uvRect.height() - 1.f);

        // Calculate the scaled size
        int[] scaledSize = imageParams.getScaledSize(uvRect.width(), uvRect.height());

        int[] imagePadding = imageParams.getPadding();

        // The x axis fills slots 4, 6 and 8, and the y axis fills 5, 7 and 9, so the two axes
        // interleave.
        computeUvAxis(
                res,
                imagePadding[0], imagePadding[2],
                scaledSize[0],
                0);

        computeUvAxis(
                res,
                imagePadding[1], imagePadding[3],
                scaledSize[1],
                1);
    }

    /**
     * Compute a single axis of UV coordinates for the shader. Offset can be a
     * value between 0 and 1, for choosing what axis to compute.
     */
    private static void computeUvAxis(float[] res, float scale1, float scale2,
            float sceneSize, int offset) {
        // Padding 10 and 30 with scene 60 gives sum 100, ratio 0.6, centre shift (10 - 30) * 0.5 /
        // 100 = -0.1, and slot 8 = 60 / 0.6 = 100.
        float scaleSum = scale1 + scale2 + sceneSize;

        float ratio = sceneSize / scaleSum;

        res[offset + 4] = (scale1 - scale2) * 0.5f / scaleSum;

        res[offset + 6] = ratio;
        // This equals scaleSum whenever sceneSize is non-zero.
        res[offset + 8] = sceneSize / ratio;
    }
}
