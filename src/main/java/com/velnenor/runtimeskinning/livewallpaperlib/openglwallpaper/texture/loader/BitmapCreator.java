/*
 * Turns an asset's bitmap descriptors into GL textures. createTask wraps a SourceLoader for the
 * asset and its renderables in a LoadTask. The task's call loads the data and returns a
 * LoadResult. When RenderManager.process calls getResult, buildGroup uploads the one decoded
 * bitmap into a single GL texture. It then creates a StaticTextureRenderable for each
 * image-parameter entry, and all of them share one handle and the bitmap's size. Because
 * buildGroup issues GL calls, it has to run where a GL context is current.
 */
package com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.texture.loader;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES30;
import android.opengl.GLUtils;

import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.render.ImageParams;
import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.render.LoadCounter;
import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.render.LoadData;
import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.render.RenderType;
import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.texture.SourceLoader;
import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.renderable.SharedHandle;
import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.renderable.StaticTextureRenderable;
import com.velnenor.runtimeskinning.livewallpaperlib.scene.Asset;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.microedition.khronos.opengles.GL10;

public class BitmapCreator implements Creator {
    /**
     * The shared texture store.
     */
    private final LoadCounter textureStore;
    private final Context context;

    public BitmapCreator(Context context, LoadCounter textureStore) {
        this.context = context;
        // Handed to each SharedHandle this creator makes.
        this.textureStore = textureStore;
    }

    @Override
    public RenderType getType() {
        return RenderType.BITMAP;
    }

    @Override
    public LoadJob createTask(Asset asset, List renderables) {
        // One task covers every renderable requested for the asset.
        return new LoadTask(this, new SourceLoader(context, asset, renderables), asset);
    }

    /**
     * Creates a bunch of textures backed by the same GL texture.
     *
     * @param result
     *         the loaded bitmap and its image parameters
     * @param asset
     *         the asset the bitmap comes from
     * @return the textures of the asset, keyed by their descriptors
     */
    LoadedTextures buildGroup(LoadData result, Asset asset) {
        SharedHandle handle = new SharedHandle(textureStore);
        // The acquired id is the GL texture the bitmap is uploaded into. The release below
        // balances this acquire, while the renderables keep the same handle object.
        int id = handle.acquire();
        uploadTexture(result.bitmap, id);
        // The bitmap's pixel size, which is shared by every renderable in the group.
        int[] size = new int[]{result.bitmap.getWidth(), result.bitmap.getHeight()};
        Map textures = new HashMap();
        // Builds one renderable per imageParams entry, keyed by that entry's key.
        for (Iterator i = result.imageParams.entrySet().iterator(); i.hasNext(); ) {
            Map.Entry e = (Map.Entry) i.next();
            textures.put(e.getKey(), new StaticTextureRenderable(handle, (ImageParams) e.getValue(), size));
        }
        handle.release();
        // texImage2D has already copied the pixels into GL, so the bitmap can be recycled;
        // result.bitmap must not be used afterwards.
        result.bitmap.recycle();
        return new LoadedTextures(asset, textures);
    }

    private static void uploadTexture(Bitmap bitmap, int id) {
        GLES30.glBindTexture(GL10.GL_TEXTURE_2D, id);
        // Linear filtering is used for both minification and magnification, and only level 0 is
        // uploaded, so no mipmaps are needed.
        GLES30.glTexParameteri(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
        GLES30.glTexParameteri(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
        // Clamping keeps sampling at the edges from wrapping to the opposite side of the image.
        GLES30.glTexParameteri(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
        GLES30.glTexParameteri(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);
        GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);
    }
}
