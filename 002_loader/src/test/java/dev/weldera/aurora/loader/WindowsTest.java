/*
 * Checks the loader's two Swing windows by finding their real components and pressing their
 * buttons. showing() waits for a window to appear on screen, and find() collects components of one
 * type from its whole tree. The incompatible-mods test runs once for each button and needs each
 * window closed before the next run starts.
 */
package dev.weldera.aurora.loader;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/** The loader's windows, on a real display (a virtual one in CI). */
class WindowsTest {
    /**
     * Polls up to 100 times, 50 ms apart, so it waits about five seconds in all. Window.getWindows
     * also lists hidden and disposed windows, which is why only a showing one is taken.
     */
    private static Window showing() throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            var open = Arrays.stream(Window.getWindows()).filter(Window::isShowing).findFirst();
            if (open.isPresent()) return open.get();
            Thread.sleep(50);
        }
        throw new AssertionError("no window was shown");
    }

    /**
     * Walks the tree depth-first in component order, so components nested inside panels are found
     * too, and get(0) is the first one in that order.
     */
    private static <T extends Component> List<T> find(Container root, Class<T> type) {
        List<T> found = new java.util.ArrayList<>();
        for (Component c : root.getComponents()) {
            if (type.isInstance(c)) found.add(type.cast(c));
            if (c instanceof Container inner) found.addAll(find(inner, type));
        }
        return found;
    }

    @Test
    void theIncompatibleModsWindowAnswersQuitOrContinue() throws Exception {
        for (String pressed : List.of("Quit", "Continue without Aurora")) {
            // Notice.incompatible returns the pressed answer, so it runs on a pool thread while
            // this thread finds and clicks the button.
            CompletableFuture<Boolean> answer = CompletableFuture.supplyAsync(() -> Notice.incompatible(
                    List.<String[]>of(new String[] {"OptiFabric", "optifabric"}), Path.of("mods")));
            Window window = showing();
            assertTrue(find(window, JLabel.class).get(0).getText().contains("OptiFabric (optifabric)"));
            JButton button = find(window, JButton.class).stream().filter(b -> b.getText().equals(pressed)).findFirst().orElseThrow();
            // The click is posted to the event thread, where Swing components are meant to be
            // used.
            SwingUtilities.invokeLater(button::doClick);
            // Quit must give true and "Continue without Aurora" false, within ten seconds.
            assertEquals(pressed.equals("Quit"), answer.get(10, TimeUnit.SECONDS));
            // A window left showing would be returned again by showing() in the next pass.
            assertFalse(window.isShowing());
        }
    }

    @Test
    void theProgressWindowShowsItsStatusAndPercentThenCloses() throws Exception {
        Progress progress = Progress.open();
        progress.status("Downloading Aurora...");
        progress.progress(40);
        // Waits for every task already queued on the event thread, so any updates that Progress
        // posted there are applied before the checks.
        SwingUtilities.invokeAndWait(() -> {});
        Window window = showing();
        assertEquals("Downloading Aurora...", find(window, JLabel.class).get(0).getText());
        JProgressBar bar = find(window, JProgressBar.class).get(0);
        assertEquals(40, bar.getValue());
        assertFalse(bar.isIndeterminate());
        progress.close();
        SwingUtilities.invokeAndWait(() -> {});
        // Not displayable means the window was disposed, not just hidden.
        assertFalse(window.isDisplayable());
    }
}
