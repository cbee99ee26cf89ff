/*
 * Shows a modal Swing dialog that lists the mods Aurora cannot run with, and blocks the calling
 * thread until the player dismisses it. `incompatible` builds and shows the dialog on the event
 * dispatch thread through `invokeAndWait`. Only the Quit button sets the one-element `quit` flag,
 * which is read after that call returns. Without a display, or if showing the dialog fails, the
 * method logs the problem and returns false, so the launch goes on without Aurora.
 */
package dev.weldera.aurora.loader;

import java.awt.BorderLayout;
import java.awt.Desktop;
import java.awt.FlowLayout;
import java.awt.GraphicsEnvironment;
import java.nio.file.Path;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

/**
 * The incompatible-mods window, shown before the game has a window of its own.
 */
final class Notice {
    private Notice() {}

    /**
     * Says that Aurora will not load this launch alongside the listed mods ({name, mod id} each)
     * and waits for the player.
     *
     * @return true when the player chose to quit; continuing, or closing the window, is false
     */
    static boolean incompatible(final List<String[]> broken, final Path modsDir) {
        // Without a display nothing can ask the player. Continuing is chosen so the launch is
        // never halted silently.
        if (GraphicsEnvironment.isHeadless()) {
            Log.warn("No window can be shown for the incompatible mods, continuing without Aurora");
            return false;
        }
        // The lambda can only capture effectively final locals, so the flag is held in an array.
        // The write on the event thread is visible here because `invokeAndWait` returns only after
        // the task has finished.
        final boolean[] quit = {false};
        try {
            SwingUtilities.invokeAndWait(() -> {
                // A null owner gives an ownerless modal dialog, which is needed because the game
                // has no window yet. DISPOSE_ON_CLOSE lets the close box end the modal wait with
                // `quit` still false.
                final JDialog dialog = new JDialog(null, "Aurora", JDialog.DEFAULT_MODALITY_TYPE);
                dialog.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
                final StringBuilder text = new StringBuilder("<html>Aurora will not load this launch, because it"
                        + " cannot run alongside:<ul>");
                // Each entry is read as {name, id}, so every array must have at least two
                // elements.
                for (final String[] mod : broken) text.append("<li>").append(mod[0]).append(" (").append(mod[1]).append(")</li>");
                text.append("</ul>Remove them from the mods folder to use Aurora.</html>");
                final JLabel message = new JLabel(text.toString());
                message.setBorder(BorderFactory.createEmptyBorder(12, 12, 12, 12));

                final JButton open = new JButton("Open mods folder");
                // If the folder cannot be opened, the failure is only logged and the dialog stays
                // up, so the player can still choose.
                open.addActionListener(e -> {
                    try {
                        Desktop.getDesktop().open(modsDir.toFile());
                    } catch (final Exception ex) {
                        Log.error("Could not open the mods folder " + modsDir, ex);
                    }
                });
                final JButton quitButton = new JButton("Quit");
                // The flag is set before `dispose`, so it is already true when the modal
                // `setVisible` call returns.
                quitButton.addActionListener(e -> {
                    quit[0] = true;
                    dialog.dispose();
                });
                final JButton continueButton = new JButton("Continue without Aurora");
                continueButton.addActionListener(e -> dialog.dispose());

                final JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
                buttons.add(open);
                buttons.add(quitButton);
                buttons.add(continueButton);
                dialog.getContentPane().add(message, BorderLayout.CENTER);
                dialog.getContentPane().add(buttons, BorderLayout.SOUTH);
                dialog.pack();
                dialog.setLocationRelativeTo(null);
                // Modal: returns once the window is gone.
                dialog.setVisible(true);
            });
        } catch (final Exception e) {
            // This also covers an interrupt or an exception thrown inside the task. The answer
            // falls back to continuing.
            Log.error("Could not show the incompatible mods window", e);
            return false;
        }
        return quit[0];
    }
}
