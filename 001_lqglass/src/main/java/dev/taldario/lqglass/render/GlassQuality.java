/*
 * Quality tiers; RenderStats compares their ordinals, so declaration order matters.
 */
package dev.taldario.lqglass.render;

public enum GlassQuality { FULL_GLASS, REDUCED_GLASS, BLURRED_GLASS, TRANSLUCENT_GLASS, BASIC }
