/*
 * Tests SettingsScreen as built through LQGlass. Sidebar buttons and select decide which category
 * page is shown, the search field feeds the screen's search value, and the controls on a hidden
 * page drop out of keyboard focus.
 */
package dev.taldario.lqglass.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.taldario.lqglass.ClientTest;
import dev.taldario.lqglass.LQGlass;
import dev.taldario.lqglass.state.SettingValue;
import dev.taldario.lqglass.ui.components.Button;
import dev.taldario.lqglass.ui.components.Label;
import dev.taldario.lqglass.ui.components.SearchField;
import dev.taldario.lqglass.ui.components.Toggle;
import dev.taldario.lqglass.ui.layout.Layouts;

import org.junit.jupiter.api.Test;

class SettingsScreenTest extends ClientTest {
    @Test
    void sidebarSwitchesPagesAndTheSearchFieldFeedsSearch() {
        SettingsScreen screen = open(LQGlass.createSettingsScreen("Settings")
                .category("Video", new Label("Video page"))
                .category("Audio", new Label("Audio page")));
        assertTrue(texts().containsAll(java.util.List.of("Video", "Audio", "Video page", "Search...")));
        assertFalse(texts().contains("Audio page"));

        // Button 1 in tree order is the Audio entry of the sidebar.
        click(find(screen.root(), Button.class).get(1));
        assertTrue(texts().contains("Audio page"));
        assertFalse(texts().contains("Video page"));
        // An index past the last category leaves Audio on show.
        screen.select(7);
        assertTrue(texts().contains("Audio page"));

        click(find(screen.root(), SearchField.class).get(0));
        // The click focused the field, so the typed text reaches both the field and search().
        send("type vol");
        assertEquals("vol", screen.search().get());
        assertTrue(texts().contains("vol"));
    }

    @Test
    void tabAndKeysSkipTheControlsOfAHiddenPage() {
        SettingValue<Boolean> vsync = new SettingValue<>(false);
        Toggle toggle = new Toggle("VSync", vsync);
        UiContainer video = new UiContainer(Layouts.column(6));
        video.add(toggle);
        SettingsScreen screen = open(LQGlass.createSettingsScreen("Options")
                .category("Video", video)
                .category("About", new Label("About page")));
        screen.select(1);
        // The frame applies the page switch before any keys are sent.
        frame();
        for (int i = 0; i < 4; i++) {
            send("key 258");
            assertNotSame(toggle, screen.input().focused());
        }
        send("key 32");
        assertFalse(vsync.get());
    }
}
