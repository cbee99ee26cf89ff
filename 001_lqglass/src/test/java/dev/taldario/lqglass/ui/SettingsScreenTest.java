package dev.taldario.lqglass.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.taldario.lqglass.ClientTest;
import dev.taldario.lqglass.LQGlass;
import dev.taldario.lqglass.ui.components.Button;
import dev.taldario.lqglass.ui.components.Label;
import dev.taldario.lqglass.ui.components.SearchField;

import org.junit.jupiter.api.Test;

class SettingsScreenTest extends ClientTest {
    @Test
    void sidebarSwitchesPagesAndTheSearchFieldFeedsSearch() {
        SettingsScreen screen = open(LQGlass.createSettingsScreen("Settings")
                .category("Video", new Label("Video page"))
                .category("Audio", new Label("Audio page")));
        assertTrue(texts().containsAll(java.util.List.of("Video", "Audio", "Video page", "Search...")));
        assertFalse(texts().contains("Audio page"));

        click(find(screen.root(), Button.class).get(1));
        assertTrue(texts().contains("Audio page"));
        assertFalse(texts().contains("Video page"));
        screen.select(7);
        assertTrue(texts().contains("Audio page"));

        click(find(screen.root(), SearchField.class).get(0));
        send("type vol");
        assertEquals("vol", screen.search().get());
        assertTrue(texts().contains("vol"));
    }
}
