/*
 * Tests the display and container components: labels, texture images, glass panels, tabs,
 * expandable sections, scroll containers, virtual lists, layer stacks and toasts. Most tests place
 * their components with ControlsTest.screen, then check either texts() or the draw lines returned
 * by frame(), matching their text, texture and quad formats by prefix. Scroll checks send a scroll
 * or a key followed by ticks, so that animated scrolling settles before scrollY is read. The toast
 * check sleeps in real time, so it depends on the wall clock.
 */
package dev.taldario.lqglass.ui.components;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.taldario.lqglass.ClientTest;
import dev.taldario.lqglass.LQGlass;
import dev.taldario.lqglass.state.SettingValue;
import dev.taldario.lqglass.style.GlassPresets;
import dev.taldario.lqglass.ui.Length;
import dev.taldario.lqglass.ui.UiContainer;
import dev.taldario.lqglass.ui.layout.Layouts;

import java.util.List;
import java.util.stream.IntStream;

import net.minecraft.class_2561;
import net.minecraft.class_2960;

import org.junit.jupiter.api.Test;

class ContainersTest extends ClientTest {
    @Test
    void labelsImagesAndPanelsDraw() {
        Label narrow = new Label("A rather long caption");
        // At 60 px the caption is cut and ends in an ellipsis, drawn as "A rathe...".
        narrow.layoutSpec().width(Length.px(60));
        Label wrapped = new Label("two words").wrap(true);
        // At 40 px the wrapped label breaks into one line per word.
        wrapped.layoutSpec().width(Length.px(40));
        Label right = new Label("R").align(TextAlign.RIGHT);
        right.layoutSpec().width(Length.px(50));
        TextureImage image = new TextureImage(class_2960.method_60655("test", "textures/icon.png"), 32, 32, 16, 0, 16, 16);
        image.layoutSpec().size(32, 32);
        GlassPanel panel = new GlassPanel().glass(GlassPresets.HUD);
        panel.layoutSpec().size(40, 20);
        ControlsTest.screen(narrow, wrapped, right, image, panel);

        List<String> texts = texts();
        assertTrue(texts.containsAll(List.of("A rathe...", "two", "words")), texts.toString());
        // The right-aligned R starts 6 px to the left of the label's right edge.
        int rx = right.bounds().right() - 6;
        assertTrue(frame().stream().anyMatch(l -> l.startsWith("text " + rx + " ") && l.endsWith("\"R\"")));
        // A texture line lists the corners, the tint, the id, and then the 16 by 16 region at 16,
        // 0 of a 32 by 32 sheet.
        String drawn = "texture " + image.bounds().x() + " " + image.bounds().y() + " " + image.bounds().right() + " "
                + image.bounds().bottom() + " #FFFFFFFF test:textures/icon.png 16,0 16x16 of 32x32";
        assertTrue(frame().contains(drawn));
        // The panel's body rows carry the HUD tint at its opacity.
        String body = String.format("#%08X", Math.round((GlassPresets.HUD.tint() >>> 24) * GlassPresets.HUD.opacity()) << 24
                | GlassPresets.HUD.tint() & 0xFFFFFF);
        // body is the tint with its alpha byte scaled by opacity and its RGB bytes kept. For
        // example, alpha 0xCC at opacity 0.5 would give 0x66.
        assertTrue(frame().stream().anyMatch(l -> l.startsWith("quad ") && l.contains(body)));
    }

    @Test
    void tabsAndSectionsShowOnePageAtATime() {
        // live(true) makes set() reach Tabs at once, as the later selected.set(0) shows.
        SettingValue<Integer> selected = new SettingValue<>(0).live(true);
        Tabs tabs = new Tabs(selected).addTab("First", new Label("page one")).addTab("Second", new Label("page two"));
        ExpandableSection section = new ExpandableSection("More", new Label("hidden text"));
        ControlsTest.screen(tabs, section);
        assertTrue(texts().contains("page one"));
        assertFalse(texts().contains("page two"));
        // The second tab button switches the page to page two.
        click(find(tabs, Button.class).get(1));
        assertEquals(1, tabs.selected());
        assertTrue(texts().contains("page two"));
        selected.set(0);
        assertTrue(texts().contains("page one"));

        // Sections start expanded, with a down-pointing marker in the header.
        assertTrue(texts().containsAll(List.of("\u25bc More", "hidden text")));
        // Clicking the header collapses the section, swaps in a right-pointing marker and hides
        // the content.
        click(find(section, Button.class).get(0));
        assertFalse(section.expanded().get());
        assertTrue(texts().contains("\u25b6 More"));
        assertFalse(texts().contains("hidden text"));
    }

    @Test
    void scrollContainersAndVirtualListsScroll() {
        UiContainer lines = new UiContainer(Layouts.column(1));
        IntStream.range(0, 10).forEach(i -> lines.add(new Label("line " + i)));
        ScrollContainer scroll = new ScrollContainer(lines);
        scroll.layoutSpec().size(100, 50);
        VirtualList<Integer> list = new VirtualList<>(IntStream.range(0, 100).boxed().toList(), 20,
                (item, index) -> new Button("item " + item, null));
        list.layoutSpec().size(100, 60);
        ControlsTest.screen(scroll, list);

        assertTrue(texts().contains("line 0"));
        assertFalse(texts().contains("line 9"), "clipped to the viewport");
        // Two notches down, then ticks for the smooth scroll to settle, end at 44.
        send("scroll " + at(scroll, 0.5, 0.5) + " -2", "tick 30");
        assertEquals(44.0, scroll.scrollY());
        assertFalse(texts().contains("line 0"));
        assertTrue(texts().contains("line 5"));
        scroll.smooth(false).scrollTo(0, 1000);
        // The limit of 49 means the content is 99 px tall against the 50 px viewport.
        assertEquals(49.0, scroll.scrollY(), "held at the end");
        // Dragging the bar at the right edge up to the top scrolls back.
        int bar = scroll.bounds().right() - 2;
        // The drag overshoots the top by far, and scrollY clamps at 0.
        send("press " + bar + " " + (scroll.bounds().bottom() - 2), "drag " + bar + " " + (scroll.bounds().y() - 40) + " 0 -90",
                "release 0 0");
        assertEquals(0.0, scroll.scrollY());

        // A 60 px viewport over 20 px rows shows three rows, and one more is built.
        assertEquals(4, list.renderedRowCount(), "the visible rows and one more");
        // Home and End reach the list from a focused row.
        click(list, 0.5, 0.1);
        send("key 269", "tick 40");
        // 1940 is 100 rows of 20 px, or 2000, less the 60 px viewport.
        assertEquals(1940.0, list.scrollY());
        assertTrue(texts().contains("item 99"));
        list.scrollToIndex(10);
        send("tick 40");
        // scrollToIndex(10) puts row 10 at the top: 10 × 20 = 200.
        assertEquals(200.0, list.scrollY());
        assertTrue(texts().contains("item 10"));
    }

    @Test
    void layersDismissModalsAndToastsExpire() throws Exception {
        UiContainer content = new UiContainer(Layouts.column(0));
        content.add(new Label("base"));
        LayerStack layers = new LayerStack(content);
        ControlsTest.screen(layers);
        Label popup = new Label("popup");
        layers.show(popup);
        Button ok = new Button("ok", null);
        layers.showModal(ok);
        assertTrue(texts().containsAll(List.of("base", "popup", "ok")));
        // Tab focuses ok inside the modal, and Esc dismisses the modal.
        send("key 258", "key 256");
        assertFalse(texts().contains("ok"));
        send("key 256");
        assertTrue(find(layers, Label.class).contains(popup), "Esc leaves a popup without a modal");
        assertNull(mc().field_1755, "the screen takes that Esc and closes");
        layers.dismissTop();
        assertFalse(find(layers, Label.class).contains(popup));

        var screen = open(LQGlass.createScreen("Toasts", new UiContainer(Layouts.column(0))));
        // Five toasts live 500 ms and the last lives 10 s; with six shown, the first is dropped to
        // keep five.
        for (int i = 0; i < 6; i++) screen.toasts().show(class_2561.method_43470("toast " + i), i == 5 ? 10_000 : 500);
        assertFalse(texts().contains("toast 0"), "at most five");
        assertTrue(texts().containsAll(List.of("toast 1", "toast 5")));
        // The sleep outlasts the 500 ms lifetimes, so the next tick removes every toast but toast
        // 5.
        Thread.sleep(600);
        send("tick");
        assertEquals(List.of("toast 5"), texts());
    }
}
