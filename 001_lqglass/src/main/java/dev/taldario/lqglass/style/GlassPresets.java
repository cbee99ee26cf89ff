/*
 * Exposes named GlassStyle presets as shared static constants, and the private constructor keeps
 * the class from being instantiated elsewhere. Most presets come from the fifteen-argument
 * GlassStyle constructor, some with chained calls after it, while three are built by chaining
 * calls on CLEAR.
 */
package dev.taldario.lqglass.style;

public final class GlassPresets {
    private GlassPresets() {
    }

    /**
     * SUBTLE and HUD are the only presets used exactly as the constructor returns them, with no
     * chained calls.
     */
    public static final GlassStyle SUBTLE = new GlassStyle(0xB01A1D24, 0.42f, 0.45f, 0.08f, 1.02f, 1.02f, 0.020f,
            0x45FFFFFF, 10, 0x46000000, 5, 0x18FFFFFF, 0x14FFFFFF, 0.22f, true);
    public static final GlassStyle FROSTED = new GlassStyle(0xD9E8EDF5, 0.56f, 0.90f, 0.04f, 0.88f, 1.06f, 0.050f,
            0x70FFFFFF, 13, 0x42000000, 7, 0x38FFFFFF, 0x24FFFFFF, 0.34f, true).blurSpread(0.45f).edgeWidth(10f);
    public static final GlassStyle CLEAR = new GlassStyle(0x6FFFFFFF, 0.25f, 0.35f, 0.18f, 1.08f, 1.04f, 0.010f,
            0x68FFFFFF, 12, 0x33000000, 5, 0x30FFFFFF, 0x20FFFFFF, 0.44f, true).roughness(0.12f);
    public static final GlassStyle STRONG = new GlassStyle(0xD61B202A, 0.68f, 1.0f, 0.10f, 0.92f, 1.10f, 0.040f,
            0x66FFFFFF, 14, 0x66000000, 9, 0x2EFFFFFF, 0x20FFFFFF, 0.38f, true).blurSpread(0.70f);
    public static final GlassStyle DARK = new GlassStyle(0xE0101218, 0.72f, 0.78f, 0.08f, 0.88f, 1.08f, 0.025f,
            0x42FFFFFF, 12, 0x70000000, 8, 0x20FFFFFF, 0x12FFFFFF, 0.28f, true).roughness(0.48f).blurSpread(0.30f);
    public static final GlassStyle LIGHT = new GlassStyle(0xEAF1F4FA, 0.62f, 0.72f, 0.06f, 0.95f, 1.04f, 0.030f,
            0x88FFFFFF, 12, 0x38000000, 6, 0x46FFFFFF, 0x30FFFFFF, 0.30f, true).blurSpread(0.30f);
    /**
     * HUD differs from every other constructed preset by passing false as its last argument and
     * zero as its third and fourth.
     */
    public static final GlassStyle HUD = new GlassStyle(0xD0181B22, 0.58f, 0.00f, 0.00f, 0.95f, 1.04f, 0.015f,
            0x36FFFFFF, 8, 0x52000000, 5, 0x18FFFFFF, 0x10FFFFFF, 0.20f, false);
    /**
     * CRYSTAL, AURORA and PRISM refer to CLEAR by name, and static fields initialize in textual
     * order, so CLEAR must stay declared above them; moving it below would be an illegal forward
     * reference.
     */
    public static final GlassStyle CRYSTAL = CLEAR.tintGradient(0x4DFFFFFF, 0x80D6FFFF)
            .opacity(0.36f).blurBlend(0.20f).refraction(0.72f).cornerRadii(24, 8, 28, 8)
            .highlight(0.85f).chromaticAberration(0.08f).roughness(0.08f)
            .lightAngle(236f).blurSpread(0.12f).edgeWidth(12f).edgeLight(0xE6FFFFFF);
    /**
     * AURORA and PRISM, unlike CRYSTAL, also call iridescence and tintAngle.
     */
    public static final GlassStyle AURORA = CLEAR.tintGradient(0x7846FFE0, 0x885E62FF)
            .opacity(0.34f).blurBlend(0.42f).refraction(0.64f).cornerRadii(30, 12, 30, 12)
            .highlight(0.80f).chromaticAberration(0.34f).iridescence(0.82f).roughness(0.14f)
            .lightAngle(228f).blurSpread(0.58f).edgeWidth(15f).tintAngle(120f).edgeLight(0xD0C5EFFF);
    public static final GlassStyle PRISM = CLEAR.tintGradient(0x605DEBFF, 0x70FF75CF)
            .opacity(0.27f).blurBlend(0.16f).refraction(0.90f).chromaticAberration(0.78f)
            .iridescence(0.94f).roughness(0.10f).lightAngle(214f).blurSpread(0.07f)
            .edgeWidth(16f).tintAngle(25f).edgeLight(0xE8FFE9FF);
    /**
     * AMBER and MIDNIGHT each repeat their first constructor argument as the first tintGradient
     * argument, so the two must be edited together to stay equal.
     */
    public static final GlassStyle AMBER = new GlassStyle(0xC8FFB24A, 0.34f, 0.52f, 0.22f, 0.96f, 1.12f, 0.025f,
            0x94FFE2A0, 22, 0x700F0700, 12, 0x30FFD58A, 0x50FF9D42, 0.62f, true)
            .tintGradient(0xC8FFB24A, 0xA1FF6E43).cornerRadii(28, 8, 28, 8)
            .roughness(0.20f).lightAngle(220f).blurSpread(0.42f).edgeWidth(11f)
            .tintAngle(110f).edgeLight(0xFFFFE2AF);
    public static final GlassStyle MIDNIGHT = new GlassStyle(0xDC15192F, 0.62f, 0.72f, 0.30f, 1.10f, 1.18f, 0.035f,
            0x804B5EFF, 18, 0x99000012, 16, 0x384B5EFF, 0x604F4BFF, 0.90f, true)
            .tintGradient(0xDC15192F, 0xD3332056).chromaticAberration(0.26f)
            .iridescence(0.36f).roughness(0.22f).lightAngle(238f).blurSpread(0.65f)
            .edgeWidth(18f).tintAngle(65f).edgeLight(0xC19EB4FF);
}
