/*
 * Tabbed pages: a column holds a row of buttons above a stretched stack of pages, and only the
 * page whose index matches the selected SettingValue is visible. Each added tab appends one button
 * and one page at the same index. A listener on the SettingValue re-applies visibility, so
 * selecting through a button, through select or by setting the value elsewhere all show the same
 * page.
 */
package dev.taldario.lqglass.ui.components;

import dev.taldario.lqglass.state.SettingValue;
import dev.taldario.lqglass.ui.UiComponent;
import dev.taldario.lqglass.ui.UiContainer;
import dev.taldario.lqglass.ui.layout.Layouts;

import java.util.ArrayList;
import java.util.List;

/** Container scaffolding for grouped pages. */
public final class Tabs extends UiContainer {
    private final UiContainer buttons = new UiContainer(Layouts.row(6));
    private final UiContainer content = new UiContainer(Layouts.stack(Layouts.Align.STRETCH, Layouts.Align.STRETCH));
    private final List<UiComponent> pages = new ArrayList<>();
    private final SettingValue<Integer> selected;

    public Tabs() {
        // The default value starts at 0 and refuses null and negative indices.
        this(new SettingValue<>(0, value -> value != null && value >= 0));
    }

    public Tabs(SettingValue<Integer> selected) {
        super(Layouts.column(8));
        if (selected == null) {
            throw new IllegalArgumentException("selected");
        }
        this.selected = selected;
        add(buttons);
        add(content);
        // The page area takes all extra height left over after the button row.
        content.layoutSpec().grow(1.0f);
        // Visibility is re-applied when the index is changed from outside this class.
        selected.listen(newValue -> refresh());
    }

    public Tabs addTab(String name, UiComponent page) {
        if (page == null) {
            throw new IllegalArgumentException("page");
        }
        int index = pages.size();
        pages.add(page);
        // The index is copied into the button's action when the tab is added, so each button
        // selects its own page.
        buttons.add(new Button(name, () -> select(index)));
        content.add(page);
        if (pages.size() == 1) {
            selected.set(0);
        }
        refresh();
        return this;
    }

    public int selected() {
        return selected.get();
    }

    public void select(int index) {
        // Indices outside the added pages are ignored and the selection stays as it was.
        if (index < 0 || index >= pages.size()) {
            return;
        }
        selected.set(index);
        refresh();
    }

    private void refresh() {
        int index = selected.get();
        for (int i = 0; i < pages.size(); i++) {
            // If the selected index matches no page, every page is hidden.
            pages.get(i).visible(i == index);
        }
    }
}
