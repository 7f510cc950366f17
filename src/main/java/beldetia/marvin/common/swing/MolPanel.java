/*
 * Gives molecule panels a clipboard and an error display; when the system clipboard is
 * unavailable, every panel in the JVM shares one static clipboard instead.
 */
package beldetia.marvin.common.swing;

import java.awt.HeadlessException;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.Transferable;
import javax.swing.JPanel;

/**
 * A molecule panel. It owns what it copies to its clipboard.
 */
public class MolPanel extends JPanel implements ClipboardOwner
{
    /* The clipboard the panels share where the system clipboard cannot be had
     */
    private final static Clipboard LOCAL_CLIPBOARD = new Clipboard("MolPanel");

    private final ErrorDisplay errorDisplay = new ErrorDisplay();

    /* The system clipboard, or, headless or without permission, the panels' own.
     */
    public Clipboard getMClipboard() {
        try {
            return getToolkit().getSystemClipboard();
        }
        catch (HeadlessException | SecurityException ex) {
            // Headless runs land here, so every panel copies to and pastes from the same
            // clipboard.
            return LOCAL_CLIPBOARD;
        }
    }

    public ErrorDisplay getErrorDisplay() {
        return errorDisplay;
    }

    /**
     * ClipboardOwner requires this method; nothing needs release when ownership is lost.
     */
    public void lostOwnership(Clipboard clipboard, Transferable contents) {
    }
}
