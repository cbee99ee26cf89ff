/*
 * Stateless helpers for rounded-rectangle geometry and colour: clamping, a signed distance to a
 * rounded box, per-row insets for rounded corners, alpha scaling and a Fresnel term.
 */
package dev.taldario.lqglass.render;

public final class GlassMath {
    private GlassMath() { }

    public static float finite(float value, String name) {
        if (!Float.isFinite(value)) throw new IllegalArgumentException(name + " must be finite");
        return value;
    }

    public static float clamp(float value, float min, float max) {
        return Math.max(min, Math.min(max, value));
    }

    public static float radius(float radius, float width, float height) {
        // Limits the radius to half the shorter side, with 0 as the floor. For example, radius 20
        // on a 30×10 box gives 5.
        return Math.max(0.0f, Math.min(radius, Math.min(width, height) * 0.5f));
    }

    public static float distance(float x, float y, float width, float height, float radius) {
        float r = radius(radius, width, height);
        float dx = Math.abs(x - width * 0.5f) - width * 0.5f + r;
        float dy = Math.abs(y - height * 0.5f) - height * 0.5f + r;
        // Signed distance from the box edge: negative inside, zero on the edge and positive
        // outside.
        return (float) Math.hypot(Math.max(dx, 0.0f), Math.max(dy, 0.0f))
                + Math.min(Math.max(dx, dy), 0.0f) - r;
    }

    public static int inset(int y, int width, int height, int radius) {
        float r = radius(radius, width, height);
        return cornerInset(Math.min(y, height - 1 - y), Math.round(r));
    }

    public static int leftInset(int y, int height, int topLeft, int bottomLeft) {
        // Rows above topLeft measure depth from the top and other rows from the bottom. A row
        // outside both corners gets radius 0 and no inset.
        int depth = y < topLeft ? y : height - 1 - y;
        int radius = y < topLeft ? topLeft : y >= height - bottomLeft ? bottomLeft : 0;
        return cornerInset(depth, radius);
    }

    public static int rightInset(int y, int height, int topRight, int bottomRight) {
        int depth = y < topRight ? y : height - 1 - y;
        int radius = y < topRight ? topRight : y >= height - bottomRight ? bottomRight : 0;
        return cornerInset(depth, radius);
    }

    private static int cornerInset(int depth, int radius) {
        float r = Math.max(0, radius);
        float dy = Math.max(0.0f, r - (depth + 0.5f));
        // For example, radius 4 and depth 0 give dy 3.5, a square root of about 1.94, and an inset
        // of ceil(1.56) = 2.
        return Math.max(0, (int) Math.ceil(r - Math.sqrt(Math.max(0.0f, r * r - dy * dy)) - 0.5));
    }

    public static int alpha(int color, float opacity) {
        // Scales only the top byte. For example, 0x80FFFFFF at opacity 0.5 gives alpha 64.
        return Math.round((color >>> 24) * clamp(opacity, 0.0f, 1.0f)) << 24 | (color & 0x00FFFFFF);
    }

    public static float fresnel(float cosine) {
        float t = 1.0f - clamp(cosine, 0.0f, 1.0f);
        // Schlick's form with base 0.04: the result is 0.04 at cosine 1 and rises to 1 at cosine
        // 0.
        return 0.04f + 0.96f * t * t * t * t * t;
    }
}
