/*
 * Hooks into class_11228 so that GlassGpu.prepare receives its field_59914 at the start of
 * method_70890, and GlassGpu.close runs at the start of its close. Both injections run at HEAD,
 * before the body of the host method.
 */
package dev.taldario.lqglass.mixin;

import com.mojang.blaze3d.buffers.GpuBufferSlice;

import dev.taldario.lqglass.render.minecraft.GlassGpu;

import net.minecraft.class_11228;
import net.minecraft.class_11246;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_11228.class)
abstract class GuiRendererMixin {
    @Shadow @Final private class_11246 field_59914;

    @Inject(method = "method_70890", at = @At("HEAD"))
    private void lqglass$prepare(GpuBufferSlice fog, CallbackInfo ci) {
        GlassGpu.prepare(field_59914);
    }

    @Inject(method = "close", at = @At("HEAD"))
    private void lqglass$close(CallbackInfo ci) {
        GlassGpu.close();
    }
}
