/*
 * Builds a two-column settings screen: a fixed-width sidebar of category buttons next to a main
 * panel with a search field above a scrolling container of pages. The private Setup builds the
 * component tree before the superclass constructor needs its root, and the screen keeps the Setup
 * to add pages later. category() appends a page together with its sidebar button, and select()
 * shows only the page at the given index. Whatever value the search field reports is forwarded
 * into the screen's own search value through a listener.
 */
package dev.taldario.lqglass.ui;

import dev.taldario.lqglass.state.SettingGroup;
import dev.taldario.lqglass.state.SettingValue;
import dev.taldario.lqglass.style.LiquidGlassTheme;
import dev.taldario.lqglass.ui.components.Button;
import dev.taldario.lqglass.ui.components.GlassPanel;
import dev.taldario.lqglass.ui.components.ScrollContainer;
import dev.taldario.lqglass.ui.components.SearchField;
import dev.taldario.lqglass.ui.layout.Layouts;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_2561;

public final class SettingsScreen extends GlassScreen
{
    private final Setup setup;
    private final SettingGroup settings = new SettingGroup();
    private final SettingValue<String> search = new SettingValue<>("").live(true);

    public SettingsScreen(String title, LiquidGlassTheme theme)
    {
        // The Setup is created once here, so the same instance supplies the root to the superclass
        // and is stored for later calls.
        this(title, theme, new Setup());
    }

    private SettingsScreen(String title, LiquidGlassTheme theme, Setup setup)
    {
        super(class_2561.method_43470(title == null ? "" : title), setup.root, theme);
        this.setup = setup;
        // The field holds its own SettingValue. This listener copies each reported value into
        // search, which callers read through search().
        setup.searchField.value().listen(this.search::set);
    }

    public SettingGroup settings()
    {
        return this.settings;
    }

    public SettingValue<String> search()
    {
        return this.search;
    }

    public SettingsScreen category(String name, UiComponent page)
    {
        if (page == null)
        {
            throw new IllegalArgumentException("page");
        }

        // The index is captured before the page is added, so each button selects its own page. The
        // third category added gets index 2.
        int index = this.setup.pages.size();
        this.setup.pages.add(page);
        this.setup.content.add(page);
        this.setup.sidebar.add(new Button(name, () -> select(index)));

        // The first page is shown through select(0). Later pages start hidden, so adding
        // categories never changes which page is visible.
        if (this.setup.pages.size() == 1)
        {
            select(0);
        }
        else
        {
            page.visible(false);
        }

        return this;
    }

    /**
     * An out-of-range index is ignored and leaves the current page visible.
     */
    public void select(int index)
    {
        if (index < 0 || index >= this.setup.pages.size())
        {
            return;
        }

        for (int pageIndex = 0; pageIndex < this.setup.pages.size(); ++pageIndex)
        {
            this.setup.pages.get(pageIndex).visible(pageIndex == index);
        }
    }

    private static final class Setup
    {
        private final UiContainer sidebar = new UiContainer(Layouts.column(6));
        private final UiContainer content = new UiContainer(Layouts.stack(
            Layouts.Align.STRETCH,
            Layouts.Align.START
        ));
        private final SearchField searchField = new SearchField(new SettingValue<>("").live(true));
        /**
         * Kept in the same order as the sidebar buttons, so a button's index matches its page.
         */
        private final List<UiComponent> pages = new ArrayList<>();
        private final UiComponent root;

        private Setup()
        {
            GlassPanel side = new GlassPanel();
            side.layout(Layouts.column(8));
            // The sidebar panel is 150 pixels wide with 10 pixels of padding on every side.
            side.layoutSpec().width(Length.px(150.0F)).padding(Insets.all(10));
            this.sidebar.layoutSpec().grow(1.0F);
            side.add(this.sidebar);

            GlassPanel main = new GlassPanel();
            main.layout(Layouts.column(8));
            main.layoutSpec().grow(1.0F).padding(Insets.all(10));
            main.add(this.searchField);

            // Pages are added to content, which this scroll container wraps inside the main panel
            // below the search field.
            ScrollContainer scroll = new ScrollContainer(this.content);
            scroll.layoutSpec().grow(1.0F);
            main.add(scroll);

            // The outer row holds the sidebar first and the main panel second, with 10 pixels
            // between them and 12 pixels of padding around both.
            UiContainer row = new UiContainer(Layouts.row(
                10,
                Layouts.Align.STRETCH,
                Layouts.Justify.START
            ));
            row.layoutSpec().padding(Insets.all(12));
            row.add(side);
            row.add(main);
            this.root = row;
        }
    }
}
