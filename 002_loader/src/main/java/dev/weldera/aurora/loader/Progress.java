/*
 * Shows a small download window with a status line and a progress bar. `open` creates the window
 * synchronously on the event dispatch thread. `status`, `progress` and `close` only queue work
 * with `invokeLater`, so they return at once and run on that thread in the order they were called.
 * `open` returns null without a display or on failure, so callers must check for null before using
 * the window.
 */
package dev.weldera.aurora.loader;

import java.awt.BorderLayout;
import java.awt.GraphicsEnvironment;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

/**
 * The small window shown while the payload downloads. Its methods may be called from any thread.
 */
final class Progress {
    private final JFrame window;
    private final JLabel line;
    private final JProgressBar bar;

    private Progress() {
        window = new JFrame("Aurora");
        line = new JLabel(" ");
        bar = new JProgressBar(0, 100);
        // Indeterminate until a percentage arrives, since the size may be unknown.
        bar.setIndeterminate(true);
        bar.setStringPainted(true);
        final JPanel content = new JPanel(new BorderLayout(0, 8));
        content.setBorder(BorderFactory.createEmptyBorder(12, 12, 12, 12));
        content.add(line, BorderLayout.NORTH);
        content.add(bar, BorderLayout.CENTER);
        window.setContentPane(content);
        window.setSize(320, 100);
        window.setLocationRelativeTo(null);
        window.setVisible(true);
    }

    /** The window, shown; null where no window can be shown. */
    static Progress open() {
        // Without a display no frame can be made. Null is the signal to carry on without feedback.
        if (GraphicsEnvironment.isHeadless()) return null;
        final Progress[] opened = new Progress[1];
        try {
            // The Swing components must be built on the event thread. Waiting here guarantees the
            // fields are set before the instance is handed back.
            SwingUtilities.invokeAndWait(() -> opened[0] = new Progress());
        } catch (final Exception e) {
            Log.error("Could not open the progress window", e);
            return null;
        }
        return opened[0];
    }

    void status(final String text) {
        // Because updates are queued, a text set just before `close` is still applied before the
        // window is disposed.
        SwingUtilities.invokeLater(() -> line.setText(text));
    }

    void progress(final int percent) {
        SwingUtilities.invokeLater(() -> {
            // The first percentage switches the bar from its indeterminate animation to a fixed
            // value, and it stays determinate after that.
            bar.setIndeterminate(false);
            bar.setValue(percent);
        });
    }

    void close() {
        SwingUtilities.invokeLater(window::dispose);
    }
}
