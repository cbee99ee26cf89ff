// Stand-in for Fabric API's InvalidateRenderStateCallback.
package net.fabricmc.fabric.api.client.rendering.v1;

import net.fabricmc.fabric.api.event.Event;

@FunctionalInterface
public interface InvalidateRenderStateCallback {
    Event<InvalidateRenderStateCallback> EVENT = new Event<>(listeners -> () -> {
        for (InvalidateRenderStateCallback listener : listeners) listener.onInvalidate();
    });

    void onInvalidate();
}
