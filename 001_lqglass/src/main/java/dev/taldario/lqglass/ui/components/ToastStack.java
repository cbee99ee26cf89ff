/*
 * Short-lived notices shown as a stack at the top right of the bounds. show appends an entry with
 * its start time and a duration of at least 500 ms, keeping only the five newest; tick drops
 * entries whose time is up, and draw fades each entry in and out from its elapsed time. The newest
 * entry is drawn at the top, with older ones below it, 8 pixels apart.
 */
package dev.taldario.lqglass.ui.components;

import dev.taldario.lqglass.style.GlassPresets;
import dev.taldario.lqglass.ui.UiBounds;
import dev.taldario.lqglass.ui.UiComponent;
import dev.taldario.lqglass.ui.UiContext;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_156;
import net.minecraft.class_2561;

/** Animated notification stack drawn in the top-right corner. */
public final class ToastStack extends UiComponent {
    private final List<Entry> entries = new ArrayList<>();

    public ToastStack show(String message) {
        return show(class_2561.method_43470(message == null ? "" : message), 2_600L);
    }

    public ToastStack show(class_2561 message) {
        return show(message, 2_600L);
    }

    public ToastStack show(class_2561 message, long durationMs) {
        // Durations below 500 ms are raised so each notice has time to fade in and out.
        entries.add(new Entry(message == null ? class_2561.method_43473() : message, class_156.method_658(), Math.max(500L, durationMs)));
        while (entries.size() > 5) {
            // When a sixth entry arrives, the oldest one, at the front of the list, is dropped.
            entries.remove(0);
        }
        return this;
    }

    @Override
    public void tick() {
        // Same clock as the start time recorded in show()
        long now = class_156.method_658();
        entries.removeIf(entry -> now - entry.started >= entry.duration);
    }

    @Override
    protected void draw(UiContext ctx) {
        long now = ctx.now();
        int y = bounds().y() + 14;
        for (int i = entries.size() - 1; i >= 0; i--) {
            Entry entry = entries.get(i);
            long elapsed = now - entry.started;
            // Fades in over the first 140 ms and out over the last 280 ms: with a 2600 ms
            // duration, 70 ms in gives 0.5, and 2460 ms in (140 ms left) also gives 0.5.
            float alpha = elapsed > entry.duration - 280L
                    ? Math.max(0.0f, (entry.duration - elapsed) / 280.0f)
                    : Math.min(1.0f, elapsed / 140.0f);
            // The width is the text width plus 28, at least 180, and no wider than the bounds
            // minus 24 unless that would fall below 180.
            int width = Math.min(Math.max(180, ctx.font().method_27525(entry.message) + 28), Math.max(180, bounds().width() - 24));
            int height = ctx.font().field_2000 + 18;
            int x = bounds().right() - width - 14;
            UiBounds box = new UiBounds(x, y, width, height);
            ctx.glass().surface(ctx.graphics(), box, GlassPresets.DARK, alpha);
            // The fade alpha becomes the top byte of the text colour, so the text fades together
            // with its panel.
            int color = ((int) (alpha * 255.0f) << 24) | 0xF7F8FC;
            ctx.graphics().method_51439(ctx.font(), entry.message, x + 14, y + (height - ctx.font().field_2000) / 2, color, false);
            y += height + 8;
        }
    }

    private record Entry(class_2561 message, long started, long duration) {
    }
}
