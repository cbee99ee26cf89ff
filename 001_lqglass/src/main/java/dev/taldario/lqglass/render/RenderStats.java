package dev.taldario.lqglass.render;

/**
 * Per-frame counters, reset by GlassRenderer in beginFrame and invalidate.
 */
public final class RenderStats {
    private int surfaces;
    private int fills;
    private int blurPasses;
    private int captures;
    private int targets;
    private int clipped;
    private int shaderSurfaces;
    private int fallbackSurfaces;
    private GlassQuality quality = GlassQuality.BASIC;

    public int surfaces() { return surfaces; }
    public int fills() { return fills; }
    public int blurPasses() { return blurPasses; }
    public int captures() { return captures; }
    public int targets() { return targets; }
    public int clipped() { return clipped; }
    public int shaderSurfaces() { return shaderSurfaces; }
    public int fallbackSurfaces() { return fallbackSurfaces; }
    public GlassQuality quality() { return quality; }

    void reset(GlassQuality quality) {
        surfaces = 0;
        fills = 0;
        blurPasses = 0;
        captures = 0;
        targets = 0;
        clipped = 0;
        shaderSurfaces = 0;
        fallbackSurfaces = 0;
        this.quality = quality;
    }

    void surface() { surfaces++; }
    void fills(int count) { fills += count; }
    void blur() { blurPasses++; }

    public void clip() { clipped++; }

    /**
     * Captures, passes and targets are overwritten, so they hold the last call's values. Surface
     * counts accumulate.
     */
    public void prepared(GlassQuality actual, int captures, int passes, int targets) {
        this.captures = captures;
        this.blurPasses = passes;
        this.targets = targets;
        if (actual == GlassQuality.BASIC) fallbackSurfaces++;
        else shaderSurfaces++;
        // BASIC means nothing reported yet, so the first non-BASIC report replaces it. After that,
        // quality only moves to lower ordinals, keeping the richest quality seen this frame.
        if (this.quality == GlassQuality.BASIC || actual.ordinal() < this.quality.ordinal())
            this.quality = actual;
    }
}
