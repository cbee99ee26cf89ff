/*
 * Holds an immutable set of glass material settings as a record of 27 components that are
 * normalised on construction. The two shorter constructors fill the extra components with defaults
 * and delegate to the canonical one. Its compact body clamps fractions, radii and sizes and wraps
 * angles into 0..360. Each setter builds a new instance through copy, which calls the canonical
 * constructor again, so every derived style goes through the same normalisation and the receiver
 * is never changed.
 */
package dev.taldario.lqglass.style;

import dev.taldario.lqglass.render.GlassMath;

/** Physical glass material settings. */
public record GlassStyle(
        int tint,
        float opacity,
        float blur,
        float refraction,
        float saturation,
        float contrast,
        float noise,
        int borderColor,
        int radius,
        int shadowColor,
        int shadowSize,
        int innerGlow,
        int outerGlow,
        float highlight,
        boolean mouseReactive,
        int topRightRadius,
        int bottomRightRadius,
        int bottomLeftRadius,
        int tintBottom,
        float chromaticAberration,
        float iridescence,
        float roughness,
        float lightAngle,
        float blurSpread,
        float edgeWidth,
        float tintAngle,
        int edgeLight) {

    public GlassStyle(
            int tint,
            float opacity,
            float blur,
            float refraction,
            float saturation,
            float contrast,
            float noise,
            int borderColor,
            int radius,
            int shadowColor,
            int shadowSize,
            int innerGlow,
            int outerGlow,
            float highlight,
            boolean mouseReactive) {
        // Uses the single radius for all four corners and the tint as tintBottom, so the tint is
        // flat. The remaining fields take fixed defaults: no chromatic aberration or iridescence,
        // roughness 0.22, light at 240 degrees, zero blur spread and edge width, tint angle 90 and
        // edgeLight -1.
        this(tint, opacity, blur, refraction, saturation, contrast, noise,
                borderColor, radius, shadowColor, shadowSize, innerGlow, outerGlow,
                highlight, mouseReactive, radius, radius, radius, tint,
                0.0f, 0.0f, 0.22f, 240.0f, 0.0f, 0.0f, 90.0f, -1);
    }

    public GlassStyle(
            int tint,
            float opacity,
            float blur,
            float refraction,
            float saturation,
            float contrast,
            float noise,
            int borderColor,
            int radius,
            int shadowColor,
            int shadowSize,
            int innerGlow,
            int outerGlow,
            float highlight,
            boolean mouseReactive,
            int topRightRadius,
            int bottomRightRadius,
            int bottomLeftRadius,
            int tintBottom,
            float chromaticAberration,
            float iridescence,
            float roughness,
            float lightAngle) {
        // Keeps the caller's corner radii, bottom tint and lighting values. It fills only
        // blurSpread, edgeWidth, tintAngle and edgeLight, with the same defaults as the
        // 15-argument constructor.
        this(tint, opacity, blur, refraction, saturation, contrast, noise,
                borderColor, radius, shadowColor, shadowSize, innerGlow, outerGlow,
                highlight, mouseReactive, topRightRadius, bottomRightRadius,
                bottomLeftRadius, tintBottom, chromaticAberration, iridescence,
                roughness, lightAngle, 0.0f, 0.0f, 90.0f, -1);
    }

    /**
     * Runs on every construction path, including each copy, so an instance can only hold
     * normalised values. Colour ints, mouseReactive and edgeLight are stored exactly as given.
     */
    public GlassStyle {
        opacity = unit(opacity, "opacity");
        blur = unit(blur, "blur");
        refraction = unit(refraction, "refraction");
        // Saturation and contrast go through GlassMath.finite under their own names and are then
        // bounded to 0..4 rather than 0..1, so 1.5 is kept and 6 becomes 4.
        saturation = GlassMath.clamp(GlassMath.finite(saturation, "saturation"), 0.0f, 4.0f);
        contrast = GlassMath.clamp(GlassMath.finite(contrast, "contrast"), 0.0f, 4.0f);
        noise = unit(noise, "noise");
        // The radius component is the top-left corner. All four corners share the 0..128 pixel
        // range, so -5 becomes 0 and 200 becomes 128.
        radius = clampRadius(radius);
        topRightRadius = clampRadius(topRightRadius);
        bottomRightRadius = clampRadius(bottomRightRadius);
        bottomLeftRadius = clampRadius(bottomLeftRadius);
        // Shadow size is bounded to 0..48, so shadow(color, 60) stores 48.
        shadowSize = Math.max(0, Math.min(48, shadowSize));
        highlight = unit(highlight, "highlight");
        chromaticAberration = unit(chromaticAberration, "chromaticAberration");
        iridescence = unit(iridescence, "iridescence");
        roughness = unit(roughness, "roughness");
        // Java's float % keeps the sign of the dividend, so -30 stays -30 here and the next step
        // adds 360 to give 330. A value of 725 becomes 5 and needs no correction.
        lightAngle = GlassMath.finite(lightAngle, "lightAngle") % 360.0f;
        if (lightAngle < 0.0f) {
            lightAngle += 360.0f;
        }
        blurSpread = unit(blurSpread, "blurSpread");
        // Edge width is measured in pixels, so it has its own 0..24 range instead of the unit
        // range.
        edgeWidth = GlassMath.clamp(GlassMath.finite(edgeWidth, "edgeWidth"), 0.0f, 24.0f);
        // Uses the same wrap as lightAngle, so -90 becomes 270 after the correction below.
        tintAngle = GlassMath.finite(tintAngle, "tintAngle") % 360.0f;
        if (tintAngle < 0.0f) {
            tintAngle += 360.0f;
        }
    }

    /**
     * Returns a new style and leaves this one unchanged. The compact constructor bounds the value,
     * so opacity(1.4f) yields an opacity of 1.
     */
    public GlassStyle opacity(float value) {
        return copy(tint, tintBottom, value, blur, refraction, saturation, contrast,
                noise, borderColor, radius, topRightRadius, bottomRightRadius,
                bottomLeftRadius, shadowColor, shadowSize, innerGlow, outerGlow,
                highlight, mouseReactive, chromaticAberration, iridescence, roughness,
                lightAngle, blurSpread, edgeWidth, tintAngle, edgeLight);
    }

    /**
     * Clamps once, then writes the same value to all four corners. Any per-corner radii set
     * earlier are discarded.
     */
    public GlassStyle radius(int value) {
        int clamped = clampRadius(value);
        return cornerRadii(clamped, clamped, clamped, clamped);
    }

    /** Sets independent pixel radii for the top-left, top-right, bottom-right, and bottom-left corners. */
    public GlassStyle cornerRadii(int topLeft, int topRight, int bottomRight, int bottomLeft) {
        // topLeft goes into the radius component, which also serves as the top-left corner and is
        // what topLeftRadius returns.
        return copy(tint, tintBottom, opacity, blur, refraction, saturation, contrast,
                noise, borderColor, topLeft, topRight, bottomRight, bottomLeft,
                shadowColor, shadowSize, innerGlow, outerGlow, highlight, mouseReactive,
                chromaticAberration, iridescence, roughness, lightAngle, blurSpread,
                edgeWidth, tintAngle, edgeLight);
    }

    public int topLeftRadius() { return radius; }

    public GlassStyle blur(float value) {
        return copy(tint, tintBottom, opacity, value, refraction, saturation, contrast,
                noise, borderColor, radius, topRightRadius, bottomRightRadius,
                bottomLeftRadius, shadowColor, shadowSize, innerGlow, outerGlow,
                highlight, mouseReactive, chromaticAberration, iridescence, roughness,
                lightAngle, blurSpread, edgeWidth, tintAngle, edgeLight);
    }

    /**
     * Sets the same blur component as blur(float), because the record has no separate blend field.
     */
    public GlassStyle blurBlend(float value) { return blur(value); }

    public GlassStyle refraction(float value) {
        return copy(tint, tintBottom, opacity, blur, value, saturation, contrast,
                noise, borderColor, radius, topRightRadius, bottomRightRadius,
                bottomLeftRadius, shadowColor, shadowSize, innerGlow, outerGlow,
                highlight, mouseReactive, chromaticAberration, iridescence, roughness,
                lightAngle, blurSpread, edgeWidth, tintAngle, edgeLight);
    }

    /**
     * Writes the value to both tint and tintBottom, so any earlier gradient is replaced by a flat
     * tint.
     */
    public GlassStyle tint(int value) { return tintGradient(value, value); }

    /** Tint gradient from the top colour to the bottom colour. */
    public GlassStyle tintGradient(int top, int bottom) {
        // top fills the tint component and bottom fills tintBottom. tintAngle is left as it is.
        return copy(top, bottom, opacity, blur, refraction, saturation, contrast,
                noise, borderColor, radius, topRightRadius, bottomRightRadius,
                bottomLeftRadius, shadowColor, shadowSize, innerGlow, outerGlow,
                highlight, mouseReactive, chromaticAberration, iridescence, roughness,
                lightAngle, blurSpread, edgeWidth, tintAngle, edgeLight);
    }

    public GlassStyle highlight(float value) {
        return copy(tint, tintBottom, opacity, blur, refraction, saturation, contrast,
                noise, borderColor, radius, topRightRadius, bottomRightRadius,
                bottomLeftRadius, shadowColor, shadowSize, innerGlow, outerGlow,
                value, mouseReactive, chromaticAberration, iridescence, roughness,
                lightAngle, blurSpread, edgeWidth, tintAngle, edgeLight);
    }

    public GlassStyle saturation(float value) {
        return copy(tint, tintBottom, opacity, blur, refraction, value, contrast,
                noise, borderColor, radius, topRightRadius, bottomRightRadius,
                bottomLeftRadius, shadowColor, shadowSize, innerGlow, outerGlow,
                highlight, mouseReactive, chromaticAberration, iridescence, roughness,
                lightAngle, blurSpread, edgeWidth, tintAngle, edgeLight);
    }

    public GlassStyle contrast(float value) {
        return copy(tint, tintBottom, opacity, blur, refraction, saturation, value,
                noise, borderColor, radius, topRightRadius, bottomRightRadius,
                bottomLeftRadius, shadowColor, shadowSize, innerGlow, outerGlow,
                highlight, mouseReactive, chromaticAberration, iridescence, roughness,
                lightAngle, blurSpread, edgeWidth, tintAngle, edgeLight);
    }

    public GlassStyle noise(float value) {
        return copy(tint, tintBottom, opacity, blur, refraction, saturation, contrast,
                value, borderColor, radius, topRightRadius, bottomRightRadius,
                bottomLeftRadius, shadowColor, shadowSize, innerGlow, outerGlow,
                highlight, mouseReactive, chromaticAberration, iridescence, roughness,
                lightAngle, blurSpread, edgeWidth, tintAngle, edgeLight);
    }

    public GlassStyle borderColor(int value) {
        return copy(tint, tintBottom, opacity, blur, refraction, saturation, contrast,
                noise, value, radius, topRightRadius, bottomRightRadius,
                bottomLeftRadius, shadowColor, shadowSize, innerGlow, outerGlow,
                highlight, mouseReactive, chromaticAberration, iridescence, roughness,
                lightAngle, blurSpread, edgeWidth, tintAngle, edgeLight);
    }

    /**
     * Sets the colour and the size together. A size outside 0..48 is clamped by the constructor.
     */
    public GlassStyle shadow(int color, int size) {
        return copy(tint, tintBottom, opacity, blur, refraction, saturation, contrast,
                noise, borderColor, radius, topRightRadius, bottomRightRadius,
                bottomLeftRadius, color, size, innerGlow, outerGlow,
                highlight, mouseReactive, chromaticAberration, iridescence, roughness,
                lightAngle, blurSpread, edgeWidth, tintAngle, edgeLight);
    }

    public GlassStyle innerGlow(int color) {
        return copy(tint, tintBottom, opacity, blur, refraction, saturation, contrast,
                noise, borderColor, radius, topRightRadius, bottomRightRadius,
                bottomLeftRadius, shadowColor, shadowSize, color, outerGlow,
                highlight, mouseReactive, chromaticAberration, iridescence, roughness,
                lightAngle, blurSpread, edgeWidth, tintAngle, edgeLight);
    }

    public GlassStyle outerGlow(int color) {
        return copy(tint, tintBottom, opacity, blur, refraction, saturation, contrast,
                noise, borderColor, radius, topRightRadius, bottomRightRadius,
                bottomLeftRadius, shadowColor, shadowSize, innerGlow, color,
                highlight, mouseReactive, chromaticAberration, iridescence, roughness,
                lightAngle, blurSpread, edgeWidth, tintAngle, edgeLight);
    }

    public GlassStyle mouseReactive(boolean value) {
        return copy(tint, tintBottom, opacity, blur, refraction, saturation, contrast,
                noise, borderColor, radius, topRightRadius, bottomRightRadius,
                bottomLeftRadius, shadowColor, shadowSize, innerGlow, outerGlow,
                highlight, value, chromaticAberration, iridescence, roughness,
                lightAngle, blurSpread, edgeWidth, tintAngle, edgeLight);
    }

    /**
     * Goes through unit in the constructor, so values end up in 0..1. The same holds for
     * iridescence and roughness below.
     */
    public GlassStyle chromaticAberration(float value) {
        return copy(tint, tintBottom, opacity, blur, refraction, saturation, contrast,
                noise, borderColor, radius, topRightRadius, bottomRightRadius,
                bottomLeftRadius, shadowColor, shadowSize, innerGlow, outerGlow,
                highlight, mouseReactive, value, iridescence, roughness,
                lightAngle, blurSpread, edgeWidth, tintAngle, edgeLight);
    }

    public GlassStyle iridescence(float value) {
        return copy(tint, tintBottom, opacity, blur, refraction, saturation, contrast,
                noise, borderColor, radius, topRightRadius, bottomRightRadius,
                bottomLeftRadius, shadowColor, shadowSize, innerGlow, outerGlow,
                highlight, mouseReactive, chromaticAberration, value, roughness,
                lightAngle, blurSpread, edgeWidth, tintAngle, edgeLight);
    }

    public GlassStyle roughness(float value) {
        return copy(tint, tintBottom, opacity, blur, refraction, saturation, contrast,
                noise, borderColor, radius, topRightRadius, bottomRightRadius,
                bottomLeftRadius, shadowColor, shadowSize, innerGlow, outerGlow,
                highlight, mouseReactive, chromaticAberration, iridescence, value,
                lightAngle, blurSpread, edgeWidth, tintAngle, edgeLight);
    }

    /**
     * Accepts any finite angle, because the constructor wraps it: lightAngle(450) stores 90.
     */
    public GlassStyle lightAngle(float degrees) {
        return copy(tint, tintBottom, opacity, blur, refraction, saturation, contrast,
                noise, borderColor, radius, topRightRadius, bottomRightRadius,
                bottomLeftRadius, shadowColor, shadowSize, innerGlow, outerGlow,
                highlight, mouseReactive, chromaticAberration, iridescence, roughness,
                degrees, blurSpread, edgeWidth, tintAngle, edgeLight);
    }

    /** Blur spread, clamped to 0..1. */
    public GlassStyle blurSpread(float value) {
        return copy(tint, tintBottom, opacity, blur, refraction, saturation, contrast,
                noise, borderColor, radius, topRightRadius, bottomRightRadius,
                bottomLeftRadius, shadowColor, shadowSize, innerGlow, outerGlow,
                highlight, mouseReactive, chromaticAberration, iridescence, roughness,
                lightAngle, value, edgeWidth, tintAngle, edgeLight);
    }

    /** Edge light band width in pixels, clamped to 0..24. */
    public GlassStyle edgeWidth(float value) {
        return copy(tint, tintBottom, opacity, blur, refraction, saturation, contrast,
                noise, borderColor, radius, topRightRadius, bottomRightRadius,
                bottomLeftRadius, shadowColor, shadowSize, innerGlow, outerGlow,
                highlight, mouseReactive, chromaticAberration, iridescence, roughness,
                lightAngle, blurSpread, value, tintAngle, edgeLight);
    }

    /** Tint-direction angle in degrees, normalised to 0..360. */
    public GlassStyle tintAngle(float degrees) {
        return copy(tint, tintBottom, opacity, blur, refraction, saturation, contrast,
                noise, borderColor, radius, topRightRadius, bottomRightRadius,
                bottomLeftRadius, shadowColor, shadowSize, innerGlow, outerGlow,
                highlight, mouseReactive, chromaticAberration, iridescence, roughness,
                lightAngle, blurSpread, edgeWidth, degrees, edgeLight);
    }

    /** Light color painted on the glass edge. */
    public GlassStyle edgeLight(int color) {
        return copy(tint, tintBottom, opacity, blur, refraction, saturation, contrast,
                noise, borderColor, radius, topRightRadius, bottomRightRadius,
                bottomLeftRadius, shadowColor, shadowSize, innerGlow, outerGlow,
                highlight, mouseReactive, chromaticAberration, iridescence, roughness,
                lightAngle, blurSpread, edgeWidth, tintAngle, color);
    }

    /**
     * Takes its arguments in a different order from the canonical constructor, with tintBottom
     * next to tint and the four corner radii grouped together, and reorders them for the call.
     * Every setter passes arguments in this order, so swapping two arguments of the same type here
     * would silently move values between fields.
     */
    private GlassStyle copy(int tint, int tintBottom, float opacity, float blur, float refraction,
            float saturation, float contrast, float noise, int borderColor,
            int radius, int topRightRadius, int bottomRightRadius, int bottomLeftRadius,
            int shadowColor, int shadowSize, int innerGlow, int outerGlow,
            float highlight, boolean mouseReactive, float chromaticAberration,
            float iridescence, float roughness, float lightAngle,
            float blurSpread, float edgeWidth, float tintAngle, int edgeLight) {
        return new GlassStyle(tint, opacity, blur, refraction, saturation, contrast,
                noise, borderColor, radius, shadowColor, shadowSize, innerGlow,
                outerGlow, highlight, mouseReactive, topRightRadius, bottomRightRadius,
                bottomLeftRadius, tintBottom, chromaticAberration, iridescence, roughness,
                lightAngle, blurSpread, edgeWidth, tintAngle, edgeLight);
    }

    /**
     * Sets the pixel range for every corner: negative values become 0 and anything above 128
     * becomes 128.
     */
    private static int clampRadius(int value) { return Math.max(0, Math.min(128, value)); }
    /**
     * Bounds a fractional setting to 0..1 after GlassMath.finite has processed it. The component
     * name is passed to finite along with the value.
     */
    private static float unit(float value, String name) {
        return GlassMath.clamp(GlassMath.finite(value, name), 0.0f, 1.0f);
    }
}
