/*
 * Runs the client from start-up to shutdown. It initialises LQGlassClient and adds a ticking panel
 * to the HUD. It then checks drawing and ticking, the replacement of GPU data on invalidate and
 * reload, and what stopping the run loop closes and saves. prepareOneSurface builds a fresh
 * surface on each call, so data texture views can be compared by identity and by closed state.
 */
package dev.taldario.lqglass;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.blaze3d.textures.GpuTextureView;

import dev.taldario.lqglass.render.GlassRenderer;
import dev.taldario.lqglass.render.minecraft.GlassGpu;
import dev.taldario.lqglass.render.minecraft.GlassSurfaceState;
import dev.taldario.lqglass.style.GlassPresets;
import dev.taldario.lqglass.ui.UiBounds;
import dev.taldario.lqglass.ui.components.GlassPanel;

import java.io.BufferedReader;
import java.io.StringReader;
import java.nio.file.Files;

import net.minecraft.class_11246;
import net.minecraft.class_2960;
import net.minecraft.class_332;

import org.junit.jupiter.api.Test;

class LQGlassClientTest extends ClientTest {
    /** Draws one glass surface into a fresh GUI state and prepares it as the mixin does. */
    private static GpuTextureView prepareOneSurface() {
        class_11246 state = new class_11246();
        GlassRenderer renderer = new GlassRenderer();
        renderer.beginFrame(false, 0, 0);
        renderer.surface(new class_332(mc(), state), new UiBounds(10, 10, 40, 20), GlassPresets.CLEAR);
        GlassGpu.prepare(state);
        GlassSurfaceState[] surface = new GlassSurfaceState[1];
        // Reads the surface element back through method_71060 with field_60315; only one surface
        // was drawn, so a single slot is enough.
        state.method_71060(e -> surface[0] = (GlassSurfaceState) e, class_11246.class_11325.field_60315);
        return surface[0].comp_4056().texture2();
    }

    @Test
    void clientStartDrawsTicksDropsGpuStateAndSavesOnStop() throws Exception {
        new LQGlassClient().onInitializeClient();
        int[] ticks = {0};
        GlassPanel panel = new GlassPanel() {
            @Override public void tick() { ticks[0]++; }
        };
        LQGlass.hud().add(LQGlass.createHudElement(class_2960.method_60655("test", "panel"), panel, 40, 20));

        // The HUD layer draws the panel's glass every frame.
        assertTrue(frame().stream().anyMatch(l -> l.startsWith("quad ") && l.endsWith("minecraft:pipeline/gui")));
        send("tick 3");
        assertEquals(3, ticks[0]);

        GpuTextureView data = prepareOneSurface();
        assertTrue(GlassGpu.capabilities().mouseLighting());
        // invalidate must both mark the HUD panel's layout dirty and close the previous data
        // texture, so the next prepare returns a different view.
        send("invalidate");
        assertTrue(panel.layoutDirty(), "invalidation drops the HUD's layout");
        GpuTextureView afterInvalidate = prepareOneSurface();
        assertTrue(data.isClosed());
        assertNotSame(data, afterInvalidate);
        // reload is checked for the same GPU effect as invalidate: the earlier view is closed and
        // a new one is returned.
        send("reload");
        assertTrue(prepareOneSurface() != afterInvalidate && afterInvalidate.isClosed());

        // An empty reader ends input at once, which drives the stop path: GPU state closes, the
        // layout is written with the panel's width 40, and the HUD is left empty.
        mc().run(new BufferedReader(new StringReader("")), System.out);
        assertFalse(GlassGpu.capabilities().mouseLighting(), "stopping closes the GPU resources");
        String saved = Files.readString(GAME_DIR.resolve("config/lqglass-hud.properties"));
        assertTrue(saved.contains("test.panel.width=40"), saved);
        assertTrue(LQGlass.hud().elements().isEmpty());
    }
}
