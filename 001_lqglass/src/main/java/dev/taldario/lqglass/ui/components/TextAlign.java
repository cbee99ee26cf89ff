/*
 * Three horizontal text alignment choices: left, centre and right.
 */
package dev.taldario.lqglass.ui.components;

public enum TextAlign {
    LEFT,
    CENTER,
    RIGHT
}
