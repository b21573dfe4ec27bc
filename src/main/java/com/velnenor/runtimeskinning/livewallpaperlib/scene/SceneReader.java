/*
 * Parses a serialized scene from a SceneStream, reading each field through SceneSchema in a fixed
 * order, and hands the results to a SceneSink. read walks the header, then the image layers, which
 * go to the sink at once. Next come the sprites and animations, which are stored by id in entries,
 * and then the group tree, whose source images are resolved from those stored entries. Values
 * flagged as scaled are multiplied by the display density captured at construction. The source
 * stream and entries are shared by all helper methods and reset at the start of each read.
 */
package com.velnenor.runtimeskinning.livewallpaperlib.scene;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.view.Display;
import android.view.WindowManager;

import com.velnenor.runtimeskinning.livewallpaperlib.scene.schema.AnimationSpec;
import com.velnenor.runtimeskinning.livewallpaperlib.scene.schema.AssetRef;
import com.velnenor.runtimeskinning.livewallpaperlib.scene.model.BlendSpec;
import com.velnenor.runtimeskinning.livewallpaperlib.scene.model.ChannelType;
import com.velnenor.runtimeskinning.livewallpaperlib.scene.model.FilterSpec;
import com.velnenor.runtimeskinning.livewallpaperlib.scene.schema.LayerSchema;
import com.velnenor.runtimeskinning.livewallpaperlib.scene.schema.ObjectSchema;
import com.velnenor.runtimeskinning.livewallpaperlib.scene.schema.ObjectSpec;
import com.velnenor.runtimeskinning.livewallpaperlib.scene.model.QualitySpec;
import com.velnenor.runtimeskinning.livewallpaperlib.scene.model.ActionType;
import com.velnenor.runtimeskinning.livewallpaperlib.scene.schema.ScaledValue;
import com.velnenor.runtimeskinning.livewallpaperlib.scene.schema.SceneHeaderSpec;
import com.velnenor.runtimeskinning.livewallpaperlib.scene.schema.SceneSchema;
import com.velnenor.runtimeskinning.livewallpaperlib.scene.schema.SceneStream;
import com.velnenor.runtimeskinning.livewallpaperlib.scene.schema.SchemaField;
import com.velnenor.runtimeskinning.livewallpaperlib.scene.schema.SpriteSpec;
import com.velnenor.runtimeskinning.livewallpaperlib.scene.schema.TechniqueSpec;
import com.velnenor.runtimeskinning.livewallpaperlib.scene.schema.TransformSchema;
import com.velnenor.runtimeskinning.livewallpaperlib.scene.model.WrapSpec;
import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.render.ImageParams;
import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.render.Renderable;
import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.render.VideoDescriptor;
import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.render.scene.transform.TransformChain;
import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.render.scene.transform.TransformChains;
import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.render.scene.transform.curve.ConstantCurve;
import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.render.scene.transform.curve.Curve;
import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.render.scene.transform.curve.LinearCurve;
import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.graphics.scene.paint.Color;
import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.scene.ResourceKey;
import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.scene.Timeline;
import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.trigger.Trigger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SceneReader {

    /**
     * Asset lookup keyed by AssetRef id; readAsset throws IOException when an id has no entry.
     */
    private final Map assets;
    /**
     * Screen density of the default display, e.g. a scaled value of 10 at density 2.0 becomes 20
     * pixels.
     */
    private final float density;
    @SuppressLint("UseSparseArrays")
    private final Map entries = new HashMap<Integer, Pair>();
    /**
     * Stream currently being parsed; readValue always reads from it, so it is set before any field
     * is read.
     */
    private SceneStream source;

    /**
     * Density is taken once here from the default display's metrics and reused for every later
     * read.
     */
    public SceneReader(Context context, Map assets) {
        this.assets = assets;
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager systemService = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display defaultDisplay = systemService.getDefaultDisplay();
        defaultDisplay.getMetrics(metrics);
        density = metrics.density;
    }

    /**
     * Each readValue consumes the next field, so the section order here must match the stream
     * exactly. Sprites and animations are read before groups so that group source image ids can be
     * found in entries. The sink receives every image layer first and the finished Scene last.
     */
    public void read(final SceneStream data, final SceneSink sink) throws IOException {
        source = data;
        // Clearing drops ids from a previous read, so groups resolve only against sprites and
        // animations of this stream.
        entries.clear();
        SceneHeaderSpec header = SceneSchema.header;
        float width = readScaledFloat(header.width);
        float height = readScaledFloat(header.height);
        int imageLayerCount = (int) readValue(header.imageLayerCount);
        for (int i = 0; i < imageLayerCount; ++i) {
            sink.accept(readImageLayer());
        }

        int spriteCount = (int) readValue(header.spriteCount);
        for (int i = 0; i < spriteCount; ++i) {
            readSprite();
        }

        int animationCount = (int) readValue(header.animationCount);
        for (int i = 0; i < animationCount; ++i) {
            readAnimation();
        }

        // Width and height were read at the very start of the stream, but the Scene is only built
        // once the resource sections are consumed.
        Scene scene = new Scene(width, height);
        int groupCount = (int) readValue(header.groupCount);
        for (int i = 0; i < groupCount; ++i) {
            scene.addGroup(readGroup());
        }

        sink.accept(scene);
    }

    /**
     * Reads the layer kind, then its asset (only the name is kept), then its trigger list.
     */
    private ResourceKey readImageLayer() throws IOException {
        LayerSchema layer = SceneSchema.layer;
        ActionType kind = (ActionType) readValue(layer.kind);
        String name = readAsset(layer.asset).name;
        ResourceKey resource = new ResourceKey(kind, name);
        // Passing the key's own modifiers list makes readList append the triggers there instead of
        // creating a new list.
        readList(layer.triggers, resource.modifiers);
        return resource;
    }

    /**
     * Reads one group and, recursively, its child groups depth first; children come after the
     * group's own timelines in the stream.
     */
    private SceneGroup readGroup() throws IOException {

        ObjectSpec groupSpec = SceneSchema.group;

        SourceImageId[] sourceImages;
        int idCount = (Integer) readValue(groupSpec.imageCount);
        // A zero count yields a null array rather than an empty one.
        if (idCount == 0) {
            sourceImages = null;
        } else {
            sourceImages = new SourceImageId[idCount];
            for (int i = 0; i < idCount; i++) {
                // Each source image is a pair of ids that must refer to a sprite or animation read
                // earlier in the same call.
                int full = (int) readValue(SceneSchema.sourceImage.fullId);
                int thumb = (int) readValue(SceneSchema.sourceImage.thumbId);
                Pair cell = (Pair) entries.get(full);
                // Equal ids use the two-argument constructor, so the thumbnail reuses the
                // full-size asset and renderable.
                if (full == thumb) {
                    Asset asset = (Asset) cell.first;
                    Renderable image = (Renderable) cell.second;
                    sourceImages[i] = new SourceImageId(asset, image);
                } else {
                    sourceImages[i] = new SourceImageId(
                            (Asset) cell.first,
                            (Renderable) cell.second,
                            (Asset) ((Pair) entries.get(thumb)).first,
                            (Renderable) ((Pair) entries.get(thumb)).second
                    );
                }
            }
        }

        // Position, rotation and scale follow the source image list; only x and y honour the
        // density scaling flag.
        int id = (int) readValue(groupSpec.id);
        float x = readScaledFloat(groupSpec.x);
        float y = readScaledFloat(groupSpec.y);
        float rotation = (float) readValue(groupSpec.rotation);
        float scaleX = (float) readValue(groupSpec.scaleX);
        float scaleY = (float) readValue(groupSpec.scaleY);

        int timelineCount = (Integer) readValue(groupSpec.timelineCount);
        List<Timeline> timelines = new ArrayList<>(timelineCount);
        for (int i = 0; i < timelineCount; i++) {
            timelines.add(readTimeline());
        }

        int groupCount = (Integer) readValue(groupSpec.groupCount);
        List<SceneGroup> groups = new ArrayList<>(groupCount);
        for (int i = 0; i < groupCount; i++) {
            groups.add(readGroup());
        }
        return new SceneGroup(id, sourceImages, x, y, rotation, scaleX, scaleY, timelines, groups);
    }

    /**
     * Resolves the AssetRef read from the given field against the assets map.
     */
    private Asset readAsset(final SchemaField field) throws IOException {

        AssetRef ref = (AssetRef) readValue(field);
        Asset asset = (Asset) assets.get(ref.getId());
        if (asset == null) {
            throw new IOException("Missing asset for id " + ref);
        }
        return asset;
    }

    /**
     * Reads the channel kind, blend, quality, wrap, duration and repeat count, then triggers and
     * curves.
     */
    private Timeline readTimeline() throws IOException {
        ObjectSchema timeline = SceneSchema.timeline;
        ChannelType kind = (ChannelType) readValue(timeline.kind);
        BlendSpec mode = (BlendSpec) readValue(timeline.mode);
        QualitySpec scope = (QualitySpec) readValue(timeline.scope);
        WrapSpec wrap = (WrapSpec) readValue(timeline.wrap);
        int duration = (int) readValue(timeline.duration);
        int repeatCount = (int) readValue(timeline.repeatCount);
        // The triggers come before the curve count in the stream, so this call must stay ahead of
        // readTransformChain.
        List triggers = readList(timeline.triggers, null);
        TransformChain chain = readTransformChain(kind);
        return new Timeline(kind, mode, scope, wrap, duration, repeatCount, triggers, chain);
    }

    /**
     * Single point where fields are consumed; the field decides how many bytes and which type it
     * reads from source.
     */
    private Object readValue(final SchemaField field) throws IOException {
        return field.read(source);
    }

    /**
     * Reads a length prefix, then that many triggers. A null output gets a new list sized to the
     * length; a non-null one is appended to and returned.
     */
    private List readList(final SchemaField field, List output) throws IOException {
        int length = (Integer) readValue(field);
        if (output == null) {
            output = new ArrayList<>(length);
        }
        for (int i = 0; i < length; ++i) {
            output.add(readTrigger());
        }
        return output;
    }

    /**
     * Reads type, start flag and a sprite id list; a zero count becomes the single id 0, so a
     * Trigger never gets an empty array.
     */
    private Trigger readTrigger() throws IOException {
        TechniqueSpec trigger = SceneSchema.trigger;
        FilterSpec kind = (FilterSpec) readValue(trigger.triggerType);
        boolean isStart = (Boolean) readValue(trigger.isStartTrigger);

        int spriteCount = (int) readValue(trigger.spriteCount);
        int[] ids;
        if(spriteCount == 0){
            ids = new int[]{0};
        } else {
            ids = new int[spriteCount];
            for (int i = 0; i < ids.length; i++) {
                ids[i] = (int) readValue(SceneSchema.triggerSpriteId.id);
            }
        }

        return new Trigger(kind, isStart, ids);
    }

    /**
     * The curve count is read after the timeline's triggers; each curve is interpreted by the
     * timeline's channel kind before TransformChains combines them.
     */
    private TransformChain readTransformChain(final ChannelType kind) throws IOException {
        int size = (Integer) readValue(SceneSchema.timeline.curveCount);
        List curves = new ArrayList<>(size);
        for (int i = 0; i < size; ++i) {
            curves.add(readCurve(kind));
        }
        return TransformChains.create(curves);
    }

    /**
     * Reads the key time and value; only the channel kind decides whether the value is a colour, a
     * density-scaled position or a plain number.
     */
    private Curve readCurve(final ChannelType kind) throws IOException {
        Curve curve;
        TransformSchema transform = SceneSchema.curve;
        float key = (float) readValue(transform.time);
        ScaledValue scaledValue = (ScaledValue) readValue(transform.value);
        switch (kind) {
            case SRC:
                // The colour is stored as the raw bits of the float value
                Color color = new Color(Float.floatToIntBits(scaledValue.value), 1.0f);
                curve = new ConstantCurve(key, color);
                break;
            case X:
            case Y:
                // Position channels apply density when flagged, e.g. value 5 at density 3 gives
                // 15; other numeric channels below ignore the flag.
                curve = scaledValue.scaled ? new LinearCurve(key, density * scaledValue.value) : new LinearCurve(key, scaledValue.value);
                break;
            default:
                curve = new LinearCurve(key, scaledValue.value);
                break;
        }
        return curve;
    }

    /**
     * Returns the value times density when flagged as scaled, otherwise the raw value.
     */
    private float readScaledFloat(final SchemaField field) throws IOException {
        ScaledValue result = (ScaledValue) readValue(field);
        return result.scaled ? density * result.value : result.value;
    }

    /**
     * Reads the id, asset and nine integers in stream order; Java evaluates constructor arguments
     * left to right, so sourceX is read before sourceY and so on. A repeated id replaces the
     * earlier entry.
     */
    private void readSprite() throws IOException {
        SpriteSpec sprite = SceneSchema.sprite;
        int id = (int) readValue(sprite.id);
        Asset asset = readAsset(sprite.asset);
        ImageParams params = new ImageParams(
                new int[]{(int)readValue(sprite.sourceX), (int)readValue(sprite.sourceY)},
                (int) readValue(sprite.columns),
                (int) readValue(sprite.rows),
                (int) readValue(sprite.frameWidth),
                (int) readValue(sprite.frameHeight),
                (int) readValue(sprite.paddingX),
                (int) readValue(sprite.paddingY),
                (int) readValue(sprite.offsetX),
                (int) readValue(sprite.offsetY));
        entries.put(id, Pair.create(asset, params));
    }

    /**
     * Reads the id, asset, size, repeat count and triggers, and stores them under the id as a
     * VideoDescriptor, replacing any earlier entry with the same id.
     */
    private void readAnimation() throws IOException {
        AnimationSpec animation = SceneSchema.animation;
        int id = (int) readValue(animation.id);
        Asset asset = readAsset(animation.asset);
        int width = (int) readValue(animation.width);
        int height = (int) readValue(animation.height);
        int repeat = (int) readValue(animation.repeat);
        List triggers = readList(animation.triggers, null);
        VideoDescriptor videoDescriptor = new VideoDescriptor(width, height, repeat, triggers);
        entries.put(id, Pair.create(asset, videoDescriptor));
    }
}
