/*
 * Checks that the "copy" callback of MolSelectionSmi puts the right data on a panel's clipboard,
 * and checks what a selection hands out when read directly. Each test copies before it pastes,
 * because the clipboard is shared: headless runs use the static clipboard common to every
 * MolPanel, and other runs use the system clipboard. The expected SMILES is the Kekulé form CDK
 * writes for phenol, whether the input was SMILES or a round-tripped molfile.
 */
package beldetia.marvin.common.swing.modules;

import beldetia.marvin.common.swing.MolPanel;
import beldetia.marvin.paint.internal.MolPainter;
import beldetia.struc.Molecule;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;

import org.junit.Test;

import static org.junit.Assert.*;

public class MolSelectionSmiTest
{
    private static final String PHENOL = "C1=CC=CC=C1O";

    /**
     * The second flavor of a selection; transfersMoleculeInItsInputFormat checks that it delivers
     * its bytes as a java.io.InputStream.
     */
    private static final DataFlavor PLAIN_TEXT = new MolSelectionSmi().getTransferDataFlavors()[1];

    private final MolPanel panel = new MolPanel();

    private static Molecule phenolFromMolfile() {
        // Round-trips phenol through a molfile, so the molecule's input format is "mol" and not
        // "smiles".
        return new Molecule(new Molecule("c1ccccc1O", "smiles").toFormat("mol"), "mol");
    }

    private MolSelectionSmi copy(Object what, int verbosity, String format) {
        MolSelectionSmi selection = new MolSelectionSmi();
        // Same array layout as in CopyMolecule: item, verbosity, panel, painter, output format.
        selection.callback("copy", new Object[] {what, verbosity, panel, new MolPainter(), format});
        return selection;
    }

    private String paste() throws Exception {
        return (String)panel.getMClipboard().getData(DataFlavor.stringFlavor);
    }

    private static String readPlainText(Transferable selection) throws Exception {
        InputStream in = (InputStream)selection.getTransferData(PLAIN_TEXT);
        // Decodes with the charset named in the flavor's MIME parameters.
        return new String(in.readAllBytes(), PLAIN_TEXT.getParameter("charset"));
    }

    @Test
    public void copiesMoleculeAsSmiles() throws Exception {
        // A null format pastes SMILES even though this molecule came from a molfile, unlike a
        // selection that is read directly.
        copy(phenolFromMolfile(), 0, null);
        assertEquals(PHENOL, paste());
        assertEquals(PHENOL, readPlainText(panel.getMClipboard().getContents(null)));
    }

    @Test
    public void copiesMoleculeAsMolfile() throws Exception {
        copy(new Molecule("c1ccccc1O", "smiles"), 0, "mol");
        String molfile = paste();
        assertTrue(molfile.contains("V2000"));
        assertEquals(PHENOL, new Molecule(molfile, "mol").toFormat("smiles"));
    }

    @Test
    public void copiesGivenTextUnconverted() throws Exception {
        // A String, not a Molecule, is pasted verbatim, and the "mol" format does not apply to it.
        copy("not a molecule", 0, "mol");
        assertEquals("not a molecule", paste());
        assertEquals("not a molecule", readPlainText(panel.getMClipboard().getContents(null)));
    }

    @Test
    public void unknownFormatReportsAndFallsBackToConvertingSelection() throws Exception {
        PrintStream err = System.err;
        ByteArrayOutputStream captured = new ByteArrayOutputStream();
        // Autoflush makes each println reach the buffer at once; ErrorDisplay writes to System.err
        // as it stands at the time of the call.
        System.setErr(new PrintStream(captured, true));
        try {
            copy(new Molecule("c1ccccc1O", "smiles"), 1, "xyz");
            assertEquals(PHENOL, paste());
        }
        finally {
            // Restored in finally, so a failed assertion still leaves later tests printing to the
            // real stream.
            System.setErr(err);
        }
        String log = captured.toString();
        assertTrue(log, log.contains("Cannot convert molecule to xyz: Unknown format: xyz"));
        // Only the selection that converts on paste logs, by the verbosity of the copy.
        assertTrue(log, log.contains("datatransfer: COPY: flavor = "));
        assertTrue(log, log.contains(" format = String"));
    }

    @Test
    public void transfersMoleculeInItsInputFormat() throws Exception {
        // Built with the molecule directly, this selection hands out the molfile the molecule was
        // read from rather than SMILES.
        MolSelectionSmi selection = new MolSelectionSmi(phenolFromMolfile());
        DataFlavor[] flavors = selection.getTransferDataFlavors();
        assertEquals(DataFlavor.stringFlavor, flavors[0]);
        assertEquals("java.io.InputStream", flavors[1].getRepresentationClass().getName());
        String molfile = (String)selection.getTransferData(DataFlavor.stringFlavor);
        assertEquals(PHENOL, new Molecule(molfile, "mol").toFormat("smiles"));
        assertFalse(selection.isDataFlavorSupported(DataFlavor.imageFlavor));
        try {
            selection.getTransferData(DataFlavor.imageFlavor);
            fail("image flavor transferred");
        }
        catch (UnsupportedFlavorException expected) {
        }
    }

    @Test
    public void plainTextReadsAsTheStringFlavor() throws Exception {
        MolSelectionSmi selection = new MolSelectionSmi(new Molecule("c1ccccc1O", "smiles"));
        assertEquals(PHENOL, readPlainText(selection));
    }

    @Test
    public void emptySelectionPastesEmptyText() throws Exception {
        // A selection with no molecule yields an empty string, not null and not an exception.
        assertEquals("", new MolSelectionSmi().getTransferData(DataFlavor.stringFlavor));
    }
}
