#version 330

uniform sampler2D Sampler0; // the captured scene
uniform sampler2D Sampler1; // the blurred scene
uniform sampler2D Sampler2; // one row of GlassData.COLUMNS values for each surface

in vec4 vertexColor;
in vec2 local;
flat in int row;

out vec4 fragColor;

// One column: four bytes in a texel, little-endian.
uint word(int column) {
    uvec4 b = uvec4(round(texelFetch(Sampler2, ivec2(column, row), 0) * 255.0));
    return b.r | (b.g << 8u) | (b.b << 16u) | (b.a << 24u);
}

float num(int column) {
    return uintBitsToFloat(word(column));
}

vec4 argb(int column) {
    uint v = word(column);
    return vec4(float((v >> 16u) & 255u), float((v >> 8u) & 255u), float(v & 255u), float(v >> 24u)) / 255.0;
}

// Signed distance to the rounded box, radii top-left, top-right, bottom-right, bottom-left.
float box(vec2 p, vec2 size, vec4 radii) {
    vec2 c = p - size * 0.5;
    float r = c.x < 0.0 ? (c.y < 0.0 ? radii.x : radii.w) : (c.y < 0.0 ? radii.y : radii.z);
    r = min(r, min(size.x, size.y) * 0.5);
    vec2 q = abs(c) - size * 0.5 + r;
    return length(max(q, 0.0)) + min(max(q.x, q.y), 0.0) - r;
}

float hash(vec2 p) {
    return fract(sin(dot(p, vec2(12.9898, 78.233))) * 43758.5453);
}

void main() {
    vec2 size = vec2(num(0), num(1));
    float scale = max(num(21), 1.0);
    float d = box(local, size, vec4(num(2), num(22), num(23), num(24)));
    float aa = 1.0 / scale;
    float inside = 1.0 - smoothstep(-aa, aa, d);
    bool sampled = num(19) > 0.5;
    float edgeWidth = max(num(31), 1.0);
    // 1 at the edge, 0 deeper in than the edge width.
    float rim = 1.0 - clamp(-d / edgeWidth, 0.0, 1.0);

    // Scene behind the glass, bent toward the edge; the colour split spreads the channels.
    vec2 screen = vec2(textureSize(Sampler0, 0));
    vec2 uv = gl_FragCoord.xy / screen;
    vec2 inward = normalize(size * 0.5 - local + vec2(1e-4));
    vec2 offset = vec2(inward.x, -inward.y) * rim * num(5) * 12.0 * scale / screen;
    float split = 1.0 + num(25) * 0.5;
    vec3 sharp = vec3(texture(Sampler0, uv + offset * split).r, texture(Sampler0, uv + offset).g,
            texture(Sampler0, uv + offset / split).b);
    vec2 spread = vec2(num(30) * 4.0 * scale) / screen;
    vec3 blurred = (texture(Sampler1, uv + offset).rgb + texture(Sampler1, uv + offset + spread).rgb
            + texture(Sampler1, uv + offset - spread).rgb) / 3.0;
    vec3 scene = num(20) > 0.5 ? mix(sharp, blurred, clamp(num(4) + num(27) * 0.5, 0.0, 1.0)) : sharp;
    float luma = dot(scene, vec3(0.2126, 0.7152, 0.0722));
    scene = (mix(vec3(luma), scene, num(6)) - 0.5) * num(7) + 0.5;

    // Tint gradient along the tint angle, laid over the scene by opacity.
    float tintAngle = radians(num(32));
    vec2 along = vec2(cos(tintAngle), sin(tintAngle));
    float t = clamp(dot(local / max(size, vec2(1.0)) - 0.5, along) + 0.5, 0.0, 1.0);
    vec4 tint = mix(vertexColor, argb(28), t);
    vec3 body = sampled ? mix(scene, tint.rgb, tint.a * num(3)) : tint.rgb;
    float alpha = sampled ? 1.0 : tint.a * num(3);

    body += (hash(floor(local * scale)) - 0.5) * num(8);
    float lightAngle = radians(num(29));
    vec2 light = vec2(cos(lightAngle), sin(lightAngle));
    body += num(14) * rim * max(dot(-inward, light), 0.0) * 0.5;
    if (num(15) > 0.5) body += 0.12 * (1.0 - smoothstep(0.0, 120.0, distance(local, vec2(num(16), num(17)))));
    body = mix(body, 0.5 + 0.5 * cos(6.2831 * (t + vec3(0.0, 0.33, 0.67))), num(26) * rim * 0.35);
    vec4 inner = argb(12);
    body = mix(body, inner.rgb, inner.a * rim);
    vec4 edgeLight = argb(33);
    body = mix(body, edgeLight.rgb, edgeLight.a * (1.0 - smoothstep(0.0, edgeWidth * 0.25, -d)) * 0.5);
    vec4 border = argb(9);
    float line = 1.0 - smoothstep(aa, 1.0 + aa, abs(d + 0.5));
    body = mix(body, border.rgb, border.a * line);
    alpha = max(alpha, border.a * line);

    // Shadow and outer glow fall off outside the box.
    float out_ = max(d, 0.0);
    vec4 shadow = argb(10);
    shadow.a *= 1.0 - smoothstep(0.0, max(num(11), 1.0), out_);
    vec4 glow = argb(13);
    glow.a *= 1.0 - smoothstep(0.0, 8.0, out_);
    vec4 outside = glow.a > shadow.a ? glow : shadow;

    vec4 color = vec4(mix(outside.rgb, clamp(body, 0.0, 1.0), inside), mix(outside.a, alpha, inside));
    color.a *= num(18);
    if (color.a < 0.004) discard;
    fragColor = color;
}
