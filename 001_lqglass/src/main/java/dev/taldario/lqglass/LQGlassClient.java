package dev.taldario.lqglass;

import dev.taldario.lqglass.render.minecraft.GlassGpu;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientLifecycleEvents;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.rendering.v1.InvalidateRenderStateCallback;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.fabricmc.fabric.api.resource.v1.ResourceLoader;
import net.minecraft.class_3264;
import net.minecraft.class_4013;

/**
 * Wires the HUD into rendering, ticking, resource reloads and client shutdown.
 */
public final class LQGlassClient implements ClientModInitializer {
    @Override
    public void onInitializeClient() {
        HudElementRegistry.addLast(LQGlass.id("hud"), LQGlass.hud()::render);
        ClientTickEvents.END_CLIENT_TICK.register(client -> LQGlass.hud().tick());
        // A render-state invalidation drops both the HUD's render state and the GPU glass
        // resources. A resource reload drops only the GPU resources.
        InvalidateRenderStateCallback.EVENT.register(() -> {
            LQGlass.hud().invalidateRenderState();
            GlassGpu.invalidate();
        });
        ResourceLoader.get(class_3264.field_14188).registerReloader(LQGlass.id("glass"), (class_4013) resources -> GlassGpu.invalidate());
        ClientLifecycleEvents.CLIENT_STOPPING.register(client -> {
            // The finally block ensures GPU resources are closed even if saving the layout throws.
            try { LQGlass.shutdown(); } finally { GlassGpu.close(); }
        });
    }
}
