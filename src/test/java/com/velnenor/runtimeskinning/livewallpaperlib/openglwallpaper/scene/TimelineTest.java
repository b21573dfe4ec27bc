/*
 * Checks how Timeline rescales its curve chain: update takes a relative and an absolute factor,
 * returns whether the current chain changed, and leaves the shared base chain untouched. It also
 * checks which constructor arguments are refused.
 */
package com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.render.scene.transform.TransformChain;
import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.render.scene.transform.TransformChains;
import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.render.scene.transform.curve.LinearCurve;
import com.velnenor.runtimeskinning.livewallpaperlib.scene.model.BlendSpec;
import com.velnenor.runtimeskinning.livewallpaperlib.scene.model.ChannelType;
import com.velnenor.runtimeskinning.livewallpaperlib.scene.model.QualitySpec;
import com.velnenor.runtimeskinning.livewallpaperlib.scene.model.WrapSpec;

import org.junit.Test;

import java.util.List;

public class TimelineTest {

    /**
     * Two linear keys, at 0 and 1 with values 10 and -4, which every test scales or compares by
     * identity.
     */
    private final TransformChain base = TransformChains.create(List.of(new LinearCurve(0, 10), new LinearCurve(1, -4)));

    private Timeline timeline(ChannelType kind, QualitySpec scope) {
        // Duration 1000 with ANIMATION blending, the valid case that rejectsInvalidAttributes
        // turns to 0.
        return new Timeline(kind, BlendSpec.ANIMATION, scope, WrapSpec.CLAMP, 1000, 0, List.of(), base);
    }

    private static float value(Timeline timeline, int curve) {
        return ((LinearCurve) timeline.getCurrent().curves.get(curve)).value;
    }

    @Test
    public void scalesXAndYByFactor() {
        Timeline timeline = timeline(ChannelType.Y, QualitySpec.RELATIVE);

        // A Y timeline with RELATIVE scope takes the first factor: 10 × 2 = 20 and -4 × 2 = -8.
        // They land in a new chain, since base still reads 10.
        assertTrue(timeline.update(2, 3));

        assertEquals(20, value(timeline, 0), 0);
        assertEquals(-8, value(timeline, 1), 0);
        assertEquals(10, ((LinearCurve) base.curves.get(0)).value, 0);
    }

    @Test
    public void absoluteScopeUsesAbsoluteFactor() {
        Timeline timeline = timeline(ChannelType.X, QualitySpec.ABSOLUTE);

        // ABSOLUTE scope takes the second factor instead: 10 × 3 = 30.
        assertTrue(timeline.update(2, 3));

        assertEquals(30, value(timeline, 0), 0);
    }

    @Test
    public void factorOneRestoresBaseChain() {
        Timeline timeline = timeline(ChannelType.X, QualitySpec.RELATIVE);
        // Factor 1 on an unscaled timeline changes nothing, so update returns false. After
        // scaling, factor 1 returns true and puts back the very base instance.
        assertFalse(timeline.update(1, 3));
        timeline.update(2, 3);

        assertTrue(timeline.update(1, 3));
        assertSame(base, timeline.getCurrent());
    }

    @Test
    public void otherKindsNeverChange() {
        Timeline timeline = timeline(ChannelType.SRC, QualitySpec.RELATIVE);

        // A SRC timeline keeps base and reports no change.
        assertFalse(timeline.update(2, 3));
        assertSame(base, timeline.getCurrent());
    }

    @Test
    public void rejectsInvalidAttributes() {
        // Zero duration is refused with ANIMATION blending but allowed with TIME_OF_DAY, where the
        // sixth argument may be -1 but not -2.
        assertThrows(IllegalArgumentException.class, () -> new Timeline(ChannelType.X, BlendSpec.ANIMATION,
                QualitySpec.RELATIVE, WrapSpec.CLAMP, 0, 0, List.of(), base));
        assertThrows(IllegalArgumentException.class, () -> new Timeline(ChannelType.X, BlendSpec.TIME_OF_DAY,
                QualitySpec.RELATIVE, WrapSpec.CLAMP, 0, -2, List.of(), base));
        new Timeline(ChannelType.X, BlendSpec.TIME_OF_DAY, QualitySpec.RELATIVE, WrapSpec.CLAMP, 0, -1, List.of(), base);
    }
}
