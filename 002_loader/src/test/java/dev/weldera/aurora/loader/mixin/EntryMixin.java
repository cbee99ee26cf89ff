/*
 * Injects at the head of the test payload entrypoint's onInitialize and sets the system property
 * aurora.test.mixin to "applied", so a test can read that property to see that the mixin took
 * effect before the entrypoint ran.
 */
package dev.weldera.aurora.loader.mixin;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** The test payload's mixin: marks its entrypoint's run. */
@Mixin(targets = "dev.weldera.aurora.loader.PayloadLoaderTest$Entry")
abstract class EntryMixin {
    @Inject(method = "onInitialize", at = @At("HEAD"))
    private void aurora$mark(CallbackInfo ci) {
        System.setProperty("aurora.test.mixin", "applied");
    }
}
