package dev.taldario.lqglass.render;

/**
 * Counters reset by GlassRenderer in beginFrame and invalidate. Surfaces, fills and clips count the
 * frame being drawn. What prepared reports is filled only after the frame is drawn, so it holds the
 * last prepared frame's figures until the next frame's first report replaces them.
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
    // The quality the frame's first report starts from; null once this frame has reported.
    private GlassQuality next;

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
        clipped = 0;
        next = quality;
    }

    void surface() { surfaces++; }
    void fills(int count) { fills += count; }
    void blur() { blurPasses++; }

    public void clip() { clipped++; }

    /**
     * The frame's first call clears the last frame's report. Captures, passes and targets are
     * overwritten, so they hold the last call's values. Surface counts accumulate.
     */
    public void prepared(GlassQuality actual, int captures, int passes, int targets) {
        if (next != null) {
            shaderSurfaces = 0;
            fallbackSurfaces = 0;
            this.quality = next;
            next = null;
        }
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
