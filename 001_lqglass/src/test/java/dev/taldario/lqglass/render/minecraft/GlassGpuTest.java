/*
 * Exercises GlassGpu.prepare, which turns the glass surfaces a GlassRenderer draws into a
 * class_11246 into GPU work. The tests check the byte layout of the per-surface data rows, and a
 * shared capture and blur for several surfaces. They also check the quality each renderer reports,
 * the fallback when the pipeline fails to compile, and when GPU resources are released. Surfaces
 * are read back from the state with method_71060 and field_60315.
 */
package dev.taldario.lqglass.render.minecraft;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.blaze3d.systems.GpuDevice;
import com.mojang.blaze3d.systems.RenderSystem;

import dev.taldario.lqglass.ClientTest;
import dev.taldario.lqglass.render.GlassQuality;
import dev.taldario.lqglass.render.GlassRenderer;
import dev.taldario.lqglass.style.GlassPresets;
import dev.taldario.lqglass.style.GlassStyle;
import dev.taldario.lqglass.ui.UiBounds;

import java.net.URL;
import java.net.URLClassLoader;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_10799;
import net.minecraft.class_11246;
import net.minecraft.class_332;
import net.minecraft.class_638;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class GlassGpuTest extends ClientTest {
    /**
     * JUnit builds a new instance for each test method, so each test draws into an empty state.
     */
    private final class_11246 state = new class_11246();

    @AfterEach
    void reset() {
        GlassGpu.close();
        mc().field_1687 = null;
    }

    private GlassRenderer renderer(GlassQuality quality, boolean backdrop) {
        GlassRenderer renderer = new GlassRenderer().quality(quality);
        renderer.beginFrame(backdrop, 0, 0);
        return renderer;
    }

    /**
     * Draws one surface and returns the last surface element in the state, which is the one just
     * added.
     */
    private GlassSurfaceState surface(GlassRenderer renderer, UiBounds box, GlassStyle style) {
        renderer.surface(new class_332(mc(), state), box, style);
        List<GlassSurfaceState> all = surfaces();
        return all.get(all.size() - 1);
    }

    private List<GlassSurfaceState> surfaces() {
        List<GlassSurfaceState> all = new ArrayList<>();
        state.method_71060(e -> all.add((GlassSurfaceState) e), class_11246.class_11325.field_60315);
        return all;
    }

    /**
     * Row r starts at r × COLUMNS × 4 bytes. The slice re-bases it to index 0, and the byte order
     * is set after slicing because a new slice is big-endian.
     */
    private static ByteBuffer row(GlassSurfaceState surface, int row) {
        byte[] pixels = surface.comp_4056().texture2().texture().pixels();
        return ByteBuffer.wrap(pixels, row * GlassData.COLUMNS * 4, GlassData.COLUMNS * 4).slice().order(ByteOrder.LITTLE_ENDIAN);
    }

    @Test
    void rowsAreUploadedInDataOrderAndSelectTheSurfacePipeline() {
        GlassRenderer renderer = renderer(GlassQuality.FULL_GLASS, false);
        GlassSurfaceState first = surface(renderer, new UiBounds(0, 0, 40, 20), GlassPresets.CLEAR);
        GlassSurfaceState second = surface(renderer, new UiBounds(50, 0, 70, 30), GlassPresets.AMBER);
        // Both surfaces are prepared together, and the second lands in row 1, so rows follow draw
        // order.
        GlassGpu.prepare(state);

        assertSame(GlassPipelines.SURFACE, first.comp_4055());
        ByteBuffer one = row(first, 0), two = row(second, 1);
        // getFloat and getInt take byte offsets. 0, 4 and 8 are columns 0 to 2 (width, height,
        // radius), and i × 4 is column i, so column 9 is the border colour, 18 visibility, 19
        // sampled, 20 blurred, 21 scale and 28 the bottom tint.
        assertEquals(40f, one.getFloat(0));
        assertEquals(20f, one.getFloat(4));
        assertEquals(70f, two.getFloat(0));
        assertEquals(GlassPresets.AMBER.radius(), two.getFloat(8));
        assertEquals(GlassPresets.AMBER.borderColor(), two.getInt(9 * 4));
        assertEquals(GlassPresets.AMBER.tintBottom(), two.getInt(28 * 4));
        assertEquals(1f, two.getFloat(18 * 4), "visibility");
        assertEquals(2f, two.getFloat(21 * 4), "GUI scale 2 times the identity pose");
        assertEquals(0f, two.getFloat(19 * 4), "nothing sampled without a backdrop");
        // FULL_GLASS was requested, but without a backdrop the renderer reports TRANSLUCENT_GLASS.
        assertEquals(GlassQuality.TRANSLUCENT_GLASS, renderer.stats().quality());
    }

    @Test
    void oneCaptureAndTwoBlurPassesAreSharedWhenAWorldIsPresent() {
        mc().field_1687 = new class_638();
        GpuDevice device = RenderSystem.getDevice();
        // The counters are read before drawing and compared as differences, so work from earlier
        // tests does not count.
        int passes = device.passes(), draws = device.draws();
        GlassRenderer renderer = renderer(GlassQuality.FULL_GLASS, true);
        GlassSurfaceState a = surface(renderer, new UiBounds(0, 0, 40, 20), GlassPresets.FROSTED);
        surface(renderer, new UiBounds(0, 30, 40, 20), GlassPresets.STRONG);
        GlassGpu.prepare(state);

        // With field_1687 set and two surfaces, the work is one capture, two blur passes, three
        // targets, and exactly two device passes and two draws; both surfaces report sampled and
        // blurred.
        assertEquals(1, renderer.stats().captures());
        assertEquals(2, renderer.stats().blurPasses());
        assertEquals(3, renderer.stats().targets());
        assertEquals(2, device.passes() - passes);
        assertEquals(2, device.draws() - draws);
        assertEquals(GlassQuality.FULL_GLASS, renderer.stats().quality());
        assertEquals(1f, row(a, 0).getFloat(19 * 4), "sampled");
        assertEquals(1f, row(a, 0).getFloat(20 * 4), "blurred");
        assertTrue(GlassGpu.capabilities().sharedBlur());
    }

    @Test
    void eachRequestedQualityIsReported() {
        mc().field_1687 = new class_638();
        // Each quality gets its own renderer, all are prepared by one call, and each reports
        // exactly the quality it asked for when a backdrop is present.
        GlassQuality[] requested = GlassQuality.values();
        GlassRenderer[] renderers = new GlassRenderer[requested.length];
        for (int i = 0; i < requested.length; i++) {
            renderers[i] = renderer(requested[i], true);
            surface(renderers[i], new UiBounds(0, i * 30, 40, 20), GlassPresets.FROSTED);
        }
        GlassGpu.prepare(state);
        for (int i = 0; i < requested.length; i++) assertEquals(requested[i], renderers[i].stats().quality());
        // Without a backdrop nothing is sampled.
        GlassRenderer plain = renderer(GlassQuality.FULL_GLASS, false);
        surface(plain, new UiBounds(0, 0, 40, 20), GlassPresets.FROSTED);
        GlassGpu.prepare(state);
        assertEquals(GlassQuality.TRANSLUCENT_GLASS, plain.stats().quality());
    }

    @Test
    void aPipelineThatDoesNotCompileDegradesToBasicPanels() {
        GpuDevice original = RenderSystem.getDevice();
        // A device over a class loader with no URLs and no parent is installed so the pipeline
        // fails to compile; the finally block puts the original device back for later tests.
        RenderSystem.initRenderer(new GpuDevice(new URLClassLoader(new URL[0], null)));
        try {
            GlassRenderer renderer = renderer(GlassQuality.FULL_GLASS, true);
            GlassSurfaceState surface = surface(renderer, new UiBounds(0, 0, 40, 20), GlassPresets.CLEAR);
            GlassGpu.prepare(state);
            // The failed surface switches to class_10799.field_56879, counts as one fallback and
            // reports BASIC.
            assertSame(class_10799.field_56879, surface.comp_4055());
            assertEquals(1, renderer.stats().fallbackSurfaces());
            assertEquals(GlassQuality.BASIC, renderer.stats().quality());
            assertFalse(GlassGpu.capabilities().mouseLighting());
        } finally {
            RenderSystem.initRenderer(original);
        }
    }

    @Test
    void resourcesAreReleasedAfter120IdleFramesAndAfreshAfterInvalidateOrClose() {
        GlassRenderer renderer = renderer(GlassQuality.FULL_GLASS, false);
        GlassSurfaceState surface = surface(renderer, new UiBounds(0, 0, 40, 20), GlassPresets.CLEAR);
        GlassGpu.prepare(state);
        var data = surface.comp_4056().texture2();
        class_11246 empty = new class_11246();
        // The 119 frames with no surfaces after the last use keep the data texture; the 120th
        // releases it.
        for (int i = 0; i < 119; i++) GlassGpu.prepare(empty);
        assertFalse(data.isClosed());
        GlassGpu.prepare(empty);
        assertTrue(data.isClosed());

        GlassGpu.prepare(state);
        data = surface.comp_4056().texture2();
        // After invalidate and a prepare, the old texture is closed and a new one is taken; close
        // releases the texture without needing a prepare.
        GlassGpu.invalidate();
        GlassGpu.prepare(state);
        assertTrue(data.isClosed());
        data = surface.comp_4056().texture2();
        GlassGpu.close();
        assertTrue(data.isClosed());
    }
}
