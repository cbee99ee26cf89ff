/*
 * A column holding a header Button above a body component; the body is shown only while a Boolean
 * SettingValue holds true. The header caption is rebuilt from that value on each read, prefixed by
 * ▼ when expanded and ▶ otherwise, and clicking it calls toggle. The constructor applies the
 * current value once and registers a listener for later changes; null counts as collapsed.
 */
package dev.taldario.lqglass.ui.components;

import dev.taldario.lqglass.state.SettingValue;
import dev.taldario.lqglass.ui.UiComponent;
import dev.taldario.lqglass.ui.UiContainer;
import dev.taldario.lqglass.ui.layout.Layouts;

/**
 * Foldable group that owns the visibility of one body component.
 */
public final class ExpandableSection extends UiContainer {
    private final UiComponent body;
    private final SettingValue<Boolean> expanded;

    /**
     * Creates an internally managed expanded state.
     */
    public ExpandableSection(String title, UiComponent body) {
        // The self-created state starts expanded.
        this(title, body, new SettingValue<>(true));
    }

    public ExpandableSection(String title, UiComponent body, SettingValue<Boolean> expanded) {
        super(Layouts.column(6));
        if (body == null || expanded == null) {
            throw new IllegalArgumentException("section");
        }
        this.body = body;
        this.expanded = expanded;
        add(new Button(() -> (Boolean.TRUE.equals(expanded.get()) ? "▼ " : "▶ ") + (title == null ? "" : title), this::toggle));
        add(body);
        body.visible(Boolean.TRUE.equals(expanded.get()));
        expanded.listen(newValue -> body.visible(Boolean.TRUE.equals(newValue)));
    }

    public SettingValue<Boolean> expanded() {
        return expanded;
    }

    public void toggle() {
        expanded.set(!Boolean.TRUE.equals(expanded.get()));
        // Visibility is also set here directly, not only through the listener.
        body.visible(Boolean.TRUE.equals(expanded.get()));
    }
}
