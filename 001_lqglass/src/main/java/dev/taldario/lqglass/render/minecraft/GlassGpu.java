/*
 * Runs the GPU side of glass surfaces once per GUI frame on the render thread, keeping all state
 * in static fields. prepare collects the frame's glass elements and may copy the game's color
 * target into a scene texture, then blur it through two quarter-resolution passes. It packs each
 * accepted surface's parameters into one row of a materials texture and hands every surface its
 * row and a shared texture set. Failures set sticky flags that degrade rendering to sharper or
 * flat output until invalidate, close or a device change resets them. After 120 frames in a row
 * without surfaces, every resource is freed.
 */
package dev.taldario.lqglass.render.minecraft;

import com.mojang.blaze3d.buffers.GpuBuffer;
import com.mojang.blaze3d.pipeline.RenderPipeline;
import com.mojang.blaze3d.systems.CommandEncoder;
import com.mojang.blaze3d.systems.GpuDevice;
import com.mojang.blaze3d.systems.RenderPass;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.textures.FilterMode;
import com.mojang.blaze3d.textures.GpuTexture;
import com.mojang.blaze3d.textures.GpuTextureView;
import com.mojang.blaze3d.textures.TextureFormat;

import dev.taldario.lqglass.LQGlass;
import dev.taldario.lqglass.render.GlassCapabilities;
import dev.taldario.lqglass.render.GlassQuality;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.OptionalInt;

import net.minecraft.class_1011;
import net.minecraft.class_11231;
import net.minecraft.class_11246;
import net.minecraft.class_12137;
import net.minecraft.class_310;

import org.lwjgl.system.MemoryStack;
import org.lwjgl.system.MemoryUtil;

public final class GlassGpu {
    private static final int TEXTURE_USAGE = GpuTexture.USAGE_COPY_DST | GpuTexture.USAGE_TEXTURE_BINDING
            | GpuTexture.USAGE_RENDER_ATTACHMENT;
    /**
     * Capture limit of 8,388,608 pixels, for example 4096×2048; capture rejects larger targets.
     */
    private static final long MAX_SCENE_PIXELS = 8_388_608L;
    /**
     * Surfaces accepted this frame. A surface's list index is the data-texture row it reads, so
     * prepare never lets the list grow past GlassData.CAPACITY.
     */
    private static final ArrayList<GlassSurfaceState> surfaces = new ArrayList<>(128);

    private static GpuDevice device;
    private static GpuTexture data;
    private static GpuTextureView dataView;
    private static GpuTexture neutral;
    private static GpuTextureView neutralView;
    private static GpuTexture scene;
    private static GpuTextureView sceneView;
    private static GpuTexture blurA;
    private static GpuTextureView blurAView;
    private static GpuTexture blurB;
    private static GpuTextureView blurBView;
    private static GpuBuffer horizontal;
    private static GpuBuffer vertical;
    private static ByteBuffer upload;
    private static GpuTexture lastSource;
    private static int lastWidth;
    private static int lastHeight;
    /**
     * volatile, so a request made on another thread is seen by the next prepare on the render
     * thread. It starts true, so the first prepare resets all state.
     */
    private static volatile boolean invalidated = true;
    /**
     * Sticky failure flags: shaderBroken disables the whole pipeline, captureBroken the scene copy
     * for the current target, and blurBroken only the blur. They are cleared only where prepare or
     * capture reset them.
     */
    private static boolean shaderBroken;
    private static boolean blurBroken;
    private static boolean captureBroken;
    /**
     * Per-frame results: sampled and blurred say whether the scene and blur textures hold this
     * frame's content, and captures and blurPasses are counted for stats.
     */
    private static boolean sampled;
    private static boolean blurred;
    private static int captures;
    private static int blurPasses;
    /**
     * scale is the GUI scale the blur targets and step buffers were built for; idle counts frames
     * in a row with no accepted surface.
     */
    private static int scale;
    private static int idle;

    private GlassGpu() {}

    public static void invalidate() {
        invalidated = true;
    }

    /**
     * Reflects the outcome of the latest prepare, so it can change from frame to frame.
     */
    public static GlassCapabilities capabilities() {
        return new GlassCapabilities(blurred, sampled, sampled && !shaderBroken, true,
                data != null && !shaderBroken);
    }

    /**
     * Must run on the render thread before the frame's elements draw. Surfaces it does not prepare
     * keep their current row, which starts at -1, and draw their fallback.
     */
    public static void prepare(class_11246 state) {
        RenderSystem.assertOnRenderThread();
        GpuDevice current = RenderSystem.getDevice();
        // Textures and buffers belong to one device, so a new device or an invalidate drops every
        // GPU object and gives all three failure flags another try.
        if (invalidated || device != current) {
            invalidated = false;
            release();
            device = current;
            captureBroken = false;
            blurBroken = false;
            shaderBroken = false;
        }

        surfaces.clear();
        blurred = false;
        sampled = false;
        blurPasses = 0;
        captures = 0;
        state.method_71060(element -> {
            if (!(element instanceof GlassSurfaceState surface)) return;
            // BASIC requests and surfaces beyond the row capacity are reported as BASIC and
            // skipped, so they never get a row here.
            if (surface.requested == GlassQuality.BASIC || surfaces.size() >= GlassData.CAPACITY) {
                surface.stats.prepared(GlassQuality.BASIC, 0, 0, 0);
                return;
            }
            surfaces.add(surface);
        }, class_11246.class_11325.field_60315);

        if (surfaces.isEmpty()) {
            // Closes only when the count reaches exactly 120; idle goes back to zero as soon as a
            // frame has surfaces.
            if (++idle == 120) close();
            return;
        }
        idle = 0;

        if (!shaderBroken) {
            try {
                initialize();
                boolean wantScene = false;
                boolean wantBlur = false;
                // The scene is captured once for all surfaces: one surface wanting a backdrop is
                // enough to copy it, and blur is made only if some backdrop surface also wants
                // blur.
                for (GlassSurfaceState surface : surfaces) {
                    boolean backdrop = wantsScene(surface);
                    wantScene |= backdrop;
                    wantBlur |= backdrop && wantsBlur(surface);
                }
                // No copy is made while class_310.method_1551().field_1687 is null. Surfaces then
                // get neutral textures and are reported as TRANSLUCENT_GLASS.
                if (wantScene && class_310.method_1551().field_1687 != null) {
                    capture(wantBlur);
                }
                submit();
                return;
            } catch (RuntimeException e) {
                shaderBroken = true;
                release();
                LQGlass.LOG.error("LQGlass surface pipeline/data upload failed; using basic panels until resource reload", e);
            }
        }

        // Reached when the shader path is disabled or has just failed. Row -1 with the empty
        // texture set makes each surface draw its flat fallback.
        for (GlassSurfaceState surface : surfaces) {
            surface.prepare(-1, class_11231.method_70899());
            surface.stats.prepared(GlassQuality.BASIC, captures, blurPasses, 0);
        }
    }

    private static boolean wantsScene(GlassSurfaceState surface) {
        return surface.backdrop && surface.requested != GlassQuality.TRANSLUCENT_GLASS;
    }

    private static boolean wantsBlur(GlassSurfaceState surface) {
        return surface.style.blur() > 0f && (surface.requested == GlassQuality.FULL_GLASS
                || surface.requested == GlassQuality.BLURRED_GLASS);
    }

    private static void initialize() {
        // Runs once per device lifetime, because data becomes null again only in release. The
        // pipeline is checked before anything is allocated, and if a later step throws, the
        // release in prepare frees what was made.
        if (data != null) return;
        requirePipeline(GlassPipelines.SURFACE);
        // One row of COLUMNS four-byte texels for every possible surface: 36 × 1024 × 4 = 147,456
        // bytes of native memory, freed in release.
        upload = MemoryUtil.memAlloc(GlassData.COLUMNS * GlassData.CAPACITY * Integer.BYTES)
                .order(ByteOrder.LITTLE_ENDIAN);
        data = device.createTexture("LQGlass materials", TEXTURE_USAGE, TextureFormat.RGBA8,
                GlassData.COLUMNS, GlassData.CAPACITY, 1, 1);
        dataView = device.createTextureView(data);
        neutral = device.createTexture("LQGlass neutral", TEXTURE_USAGE, TextureFormat.RGBA8, 1, 1, 1, 1);
        neutralView = device.createTextureView(neutral);
        // The 1×1 neutral texture stands in for the scene and blur textures whenever those are not
        // produced this frame.
        device.createCommandEncoder().clearColorTexture(neutral, 0xFF202530);
    }

    private static void capture(boolean wantBlur) {
        try {
            GpuTexture source = class_310.method_1551().method_1522().method_30277();
            if (source == null || source.isClosed()) return;
            int w = source.getWidth(0), h = source.getHeight(0);
            // A different target object or size discards the scene and blur textures and retries a
            // target that failed before.
            if (source != lastSource || w != lastWidth || h != lastHeight) {
                releaseScene();
                lastSource = source;
                lastWidth = w;
                lastHeight = h;
                captureBroken = false;
            }
            if (captureBroken) return;
            // Rejects targets that are too large, not RGBA8 or not copyable. The throw lands in
            // the catch below and turns off capture for this target.
            if ((long) w * h > MAX_SCENE_PIXELS || source.getFormat() != TextureFormat.RGBA8
                    || (source.usage() & GpuTexture.USAGE_COPY_SRC) == 0) {
                throw new IllegalStateException("unsupported scene target: " + w + "x" + h + " "
                        + source.getFormat());
            }
            if (scene == null) {
                scene = device.createTexture("LQGlass scene", TEXTURE_USAGE, TextureFormat.RGBA8, w, h, 1, 1);
                sceneView = device.createTextureView(scene);
            }
            CommandEncoder encoder = device.createCommandEncoder();
            encoder.copyTextureToTexture(source, scene, 0, 0, 0, 0, 0, w, h);
            captures++;
            sampled = true;
            // sampled stays true even if the blur fails, so surfaces fall back to unblurred scene
            // refraction.
            if (wantBlur && !blurBroken) blur(encoder, w, h);
        } catch (RuntimeException e) {
            // Capture stays off until the target changes or state is reset, and surfaces use
            // neutral textures meanwhile.
            captureBroken = true;
            blurred = false;
            sampled = false;
            releaseScene();
            LQGlass.LOG.warn("LQGlass scene capture unavailable; using analytic glass until target replacement or resource reload", e);
        }
    }

    private static void blur(CommandEncoder encoder, int width, int height) {
        try {
            // Rounded GUI scale, at least 1. The step size depends on it, so a change rebuilds the
            // targets and step buffers.
            int nextScale = Math.max(1, Math.round(class_310.method_1551().method_22683().method_4495()));
            // A size change alone needs no check here, because capture already released these
            // targets through releaseScene when the source size changed.
            if (blurA == null || scale != nextScale) {
                releaseBlur();
                requirePipeline(GlassPipelines.BLUR);
                // Quarter size rounded up, for example 1918×1080 gives 480×270.
                int w = Math.max(1, (width + 3) / 4), h = Math.max(1, (height + 3) / 4);
                blurA = device.createTexture("LQGlass blur horizontal", TEXTURE_USAGE, TextureFormat.RGBA8, w, h, 1, 1);
                blurAView = device.createTextureView(blurA);
                blurB = device.createTexture("LQGlass blur vertical", TEXTURE_USAGE, TextureFormat.RGBA8, w, h, 1, 1);
                blurBView = device.createTextureView(blurB);
                scale = nextScale;
                // Steps are in texture coordinates of the full-size scene: at scale 2 and width
                // 1920 the horizontal step is 4/1920 ≈ 0.00208.
                horizontal = config(2f * scale / width, 0f);
                vertical = config(0f, 2f * scale / height);
            }
            // Separable blur: scene to blurA horizontally, then blurA to blurB vertically.
            // blurBView is the texture surfaces sample.
            pass(encoder, sceneView, blurAView, horizontal);
            blurPasses++;
            pass(encoder, blurAView, blurBView, vertical);
            blurPasses++;
            blurred = true;
        } catch (RuntimeException e) {
            // Only the blur is disabled; the scene copy made before this call stays usable.
            blurBroken = true;
            blurred = false;
            releaseBlur();
            LQGlass.LOG.warn("LQGlass shared blur pipeline failed; keeping sharp scene refraction until resource reload", e);
        }
    }

    private static GpuBuffer config(float x, float y) {
        try (MemoryStack stack = MemoryStack.stackPush()) {
            // Sixteen bytes: the x and y step followed by two zero floats. The stack memory is
            // valid only inside this block, so the buffer is created before the stack is popped.
            ByteBuffer bytes = stack.malloc(16).order(ByteOrder.nativeOrder());
            bytes.putFloat(x).putFloat(y).putFloat(0f).putFloat(0f).flip();
            return device.createBuffer(() -> "LQGlass blur step", GpuBuffer.USAGE_UNIFORM, bytes);
        }
    }

    private static void pass(CommandEncoder encoder, GpuTextureView input, GpuTextureView output, GpuBuffer config) {
        // Each pass renders into output with no depth attachment, samples input with linear
        // filtering and draws three vertices.
        try (RenderPass pass = encoder.createRenderPass(() -> "LQGlass shared blur", output, OptionalInt.empty())) {
            pass.setPipeline(GlassPipelines.BLUR);
            pass.bindTexture("Sampler0", input,
                    RenderSystem.getSamplerCache().method_75294(FilterMode.LINEAR));
            pass.setUniform("BlurConfig", config);
            pass.draw(0, 3);
        }
    }

    private static void submit() {
        // Same rounded GUI scale as in blur. Each row stores it multiplied by the surface's own
        // pixelScale.
        int guiScale = Math.max(1, Math.round(class_310.method_1551().method_22683().method_4495()));
        // Rows are written in list order, so surface i's parameters land in texture row i.
        upload.clear();
        for (GlassSurfaceState surface : surfaces) {
            boolean capture = sampled && wantsScene(surface);
            boolean blur = capture && blurred && wantsBlur(surface);
            // Refraction is zero for BLURRED_GLASS and scaled down for REDUCED_GLASS, for example
            // 0.4 becomes 0.14.
            float refraction = surface.requested == GlassQuality.BLURRED_GLASS
                    ? 0f
                    : surface.style.refraction();
            if (surface.requested == GlassQuality.REDUCED_GLASS) refraction *= 0.35f;
            GlassData.put(upload, surface, capture, blur, refraction, guiScale);
        }
        upload.flip();
        // Uploads only the rows in use, COLUMNS wide with one row per surface; rows below keep
        // older data that no surface reads this frame.
        device.createCommandEncoder().writeToTexture(data, upload, class_1011.class_1012.field_4997, 0, 0, 0, 0,
                GlassData.COLUMNS, surfaces.size());

        class_12137 linear = RenderSystem.getSamplerCache().method_75294(FilterMode.LINEAR);
        class_12137 nearest = RenderSystem.getSamplerCache().method_75294(FilterMode.NEAREST);
        // One texture set is shared by all surfaces, with neutral in place of the scene or blur
        // when they were not made. The data texture uses nearest sampling so packed values are not
        // blended between texels.
        class_11231 textures = new class_11231(sampled ? sceneView : neutralView,
                blurred ? blurBView : neutralView, dataView, linear, linear, nearest);
        for (int i = 0; i < surfaces.size(); i++) {
            GlassSurfaceState surface = surfaces.get(i);
            // Must match the capture and blur flags written into the rows above, so the reported
            // quality agrees with what the shader was told.
            boolean capture = sampled && wantsScene(surface);
            boolean blur = capture && blurred && wantsBlur(surface);
            // No scene gives TRANSLUCENT_GLASS, and scene without blur gives REDUCED_GLASS. Scene
            // plus blur keeps BLURRED_GLASS and otherwise gives FULL_GLASS. For example,
            // FULL_GLASS with style blur 0 is reported as REDUCED_GLASS.
            GlassQuality actual = !capture ? GlassQuality.TRANSLUCENT_GLASS
                    : blur ? (surface.requested == GlassQuality.BLURRED_GLASS
                            ? GlassQuality.BLURRED_GLASS
                            : GlassQuality.FULL_GLASS)
                    : GlassQuality.REDUCED_GLASS;
            surface.prepare(i, textures);
            surface.stats.prepared(actual, captures, blurPasses, targetCount());
        }
    }

    /**
     * Number of live offscreen targets for stats, from 0 to 3.
     */
    private static int targetCount() {
        return (scene == null ? 0 : 1) + (blurA == null ? 0 : 1) + (blurB == null ? 0 : 1);
    }

    private static void requirePipeline(RenderPipeline pipeline) {
        // Turns an invalid precompiled pipeline into an exception, so the callers' catch blocks
        // switch to their fallbacks.
        if (!device.precompilePipeline(pipeline).isValid()) {
            throw new IllegalStateException("invalid shader pipeline " + pipeline.getLocation());
        }
    }

    /**
     * Frees everything and sets invalidated, so the next prepare starts with fresh failure flags;
     * must run on the render thread.
     */
    public static void close() {
        RenderSystem.assertOnRenderThread();
        release();
        surfaces.clear();
        device = null;
        invalidated = true;
    }

    /**
     * Leaves device set, so a later prepare on the same device does not clear shaderBroken after a
     * failure.
     */
    private static void release() {
        releaseScene();
        if (dataView != null) { dataView.close(); dataView = null; }
        if (data != null) { data.close(); data = null; }
        if (neutralView != null) { neutralView.close(); neutralView = null; }
        if (neutral != null) { neutral.close(); neutral = null; }
        if (upload != null) { MemoryUtil.memFree(upload); upload = null; }
        lastSource = null;
        blurred = false;
        sampled = false;
    }

    /**
     * The blur targets are built from the scene, so they are released with it.
     */
    private static void releaseScene() {
        releaseBlur();
        if (sceneView != null) { sceneView.close(); sceneView = null; }
        if (scene != null) { scene.close(); scene = null; }
    }

    private static void releaseBlur() {
        if (horizontal != null) { horizontal.close(); horizontal = null; }
        if (vertical != null) { vertical.close(); vertical = null; }
        if (blurAView != null) { blurAView.close(); blurAView = null; }
        if (blurA != null) { blurA.close(); blurA = null; }
        if (blurBView != null) { blurBView.close(); blurBView = null; }
        if (blurB != null) { blurB.close(); blurB = null; }
    }
}
