/*
 * Packs one glass surface's style, geometry, pointer and capture state into a fixed row of
 * four-byte values. GlassGpu uploads each row into the RGBA8 materials texture, where each value
 * fills one texel, and booleans are stored as 1f or 0f.
 */
package dev.taldario.lqglass.render.minecraft;

import dev.taldario.lqglass.style.GlassStyle;

import java.nio.ByteBuffer;

final class GlassData {
    /**
     * Values per surface row. The puts in put add up to exactly 36, with the two trailing zero
     * floats padding the last group, and the data texture is this many texels wide.
     */
    static final int COLUMNS = 36;
    static final int CAPACITY = 1024;

    private GlassData() {}

    static void put(ByteBuffer data, GlassSurfaceState s, boolean sampled, boolean blurred, float refraction,
            int guiScale) {
        GlassStyle g = s.style;
        data.putFloat(s.box.width()).putFloat(s.box.height()).putFloat(g.radius()).putFloat(g.opacity());
        data.putFloat(g.blur()).putFloat(refraction).putFloat(g.saturation()).putFloat(g.contrast());
        data.putFloat(g.noise()).putInt(g.borderColor()).putInt(g.shadowColor()).putFloat(g.shadowSize());
        data.putInt(g.innerGlow()).putInt(g.outerGlow()).putFloat(g.highlight())
                .putFloat(g.mouseReactive() ? 1f : 0f);
        data.putFloat(s.mouseX).putFloat(s.mouseY).putFloat(s.visibility).putFloat(sampled ? 1f : 0f);
        data.putFloat(blurred ? 1f : 0f).putFloat(guiScale * s.pixelScale);
        data.putFloat(g.topRightRadius()).putFloat(g.bottomRightRadius()).putFloat(g.bottomLeftRadius());
        data.putFloat(g.chromaticAberration()).putFloat(g.iridescence()).putFloat(g.roughness());
        data.putInt(g.tintBottom()).putFloat(g.lightAngle()).putFloat(g.blurSpread()).putFloat(g.edgeWidth());
        data.putFloat(g.tintAngle()).putInt(g.edgeLight()).putFloat(0f).putFloat(0f);
    }
}
