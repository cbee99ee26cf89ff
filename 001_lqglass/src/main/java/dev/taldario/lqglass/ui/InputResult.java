/*
 * Lists three input outcomes, PASS, CONSUME and CAPTURE, with no behavior of their own.
 */
package dev.taldario.lqglass.ui;

public enum InputResult {
    PASS, CONSUME, CAPTURE;
}
