package com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.texture;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.render.ImageParams;
import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.render.LoadData;
import com.velnenor.runtimeskinning.livewallpaperlib.scene.Asset;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Decodes an asset's bitmap for the listed renderables, which are its ImageParams. Makes no GL
 * calls, so it runs off the GL thread.
 */
public class SourceLoader {

    private final Context context;
    private final Asset asset;
    private final List renderables;

    public SourceLoader(Context context, Asset asset, List renderables) {
        this.context = context;
        this.asset = asset;
        this.renderables = renderables;
    }

    /**
     * @throws UncheckedIOException when the asset cannot be read or is no image
     */
    public LoadData load() {
        Bitmap bitmap;
        try (InputStream in = context.getAssets().open(asset.path)) {
            bitmap = BitmapFactory.decodeStream(in);
            if (bitmap == null) {
                throw new IOException("Not an image");
            }
        } catch (IOException e) {
            throw new UncheckedIOException("Cannot load " + asset.path, e);
        }
        Map imageParams = new HashMap();
        for (Object renderable : renderables) {
            imageParams.put(renderable, (ImageParams) renderable);
        }
        return new LoadData(bitmap, imageParams);
    }
}
