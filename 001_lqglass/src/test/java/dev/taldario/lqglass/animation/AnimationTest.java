/*
 * Checks AnimFloat tweens against time stamps, retargeting in the middle of a tween, and
 * UiMotion's reduced-motion switch.
 */
package dev.taldario.lqglass.animation;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class AnimationTest {
    @Test
    void tweensEaseRetargetAndHonourReducedMotion() {
        AnimFloat anim = new AnimFloat(0f);
        anim.animate(10f, 100, Easing.LINEAR, 1000);
        assertEquals(5f, anim.update(1050));
        // Retargeting continues from where it is.
        anim.animate(0f, 100, Easing.OUT_CUBIC, 1050);
        // At 1100 the new 100 ms tween is halfway through, OUT_CUBIC gives 0.875, and moving 0.875
        // of the way from 5 to 0 leaves 0.625.
        assertEquals(5f - 5f * 0.875f, anim.update(1100), 1e-5);
        assertEquals(0f, anim.update(5000));
        assertEquals(0.875f, Easing.OUT_CUBIC.apply(0.5f));

        // reducedMotion is static state, so it is switched off again before the test ends.
        UiMotion.reducedMotion(true);
        anim.animate(3f, UiMotion.duration(160), Easing.OUT_CUBIC, 6000);
        assertEquals(3f, anim.value(), "no motion: at the target at once");
        UiMotion.reducedMotion(false);
        assertEquals(0, UiMotion.duration(-5));
        anim.snap(1f);
        assertEquals(1f, anim.update(9000));
    }
}
