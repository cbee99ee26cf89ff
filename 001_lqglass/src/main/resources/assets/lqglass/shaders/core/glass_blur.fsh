#version 330

uniform sampler2D Sampler0;

layout(std140) uniform BlurConfig {
    vec2 Step;
    vec2 Padding;
};

in vec2 texCoord;

out vec4 fragColor;

// Five taps along Step, weighted as a Gaussian.
void main() {
    vec4 sum = texture(Sampler0, texCoord) * 0.2270270;
    sum += (texture(Sampler0, texCoord + Step * 1.3846154) + texture(Sampler0, texCoord - Step * 1.3846154)) * 0.3162162;
    sum += (texture(Sampler0, texCoord + Step * 3.2307692) + texture(Sampler0, texCoord - Step * 3.2307692)) * 0.0702703;
    fragColor = sum;
}
