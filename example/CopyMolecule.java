/*
 * Reads all of standard input as one molecule in the format args[0] names, copies it to a panel's
 * clipboard through a selection's "copy" callback, and prints what the clipboard then holds as a
 * string.
 */
import beldetia.marvin.common.swing.MolPanel;
import beldetia.marvin.common.swing.modules.MolSelectionSmi;
import beldetia.marvin.paint.internal.MolPainter;
import beldetia.struc.Molecule;

import java.awt.datatransfer.DataFlavor;

/**
 * Reads a molecule from standard input in the format named by the first argument, copies it
 * to a panel's clipboard in the format named by the optional second one, and prints the paste.
 */
public class CopyMolecule
{
    public static void main(String[] args) throws Exception {
        // Decoded with the platform default charset.
        String text = new String(System.in.readAllBytes());
        MolPanel panel = new MolPanel();
        Molecule molecule = new Molecule(text, args[0]);
        MolSelectionSmi selection = new MolSelectionSmi();
        String format = args.length > 1 ? args[1] : null;
        // The array holds the molecule, verbosity 0, the panel, a painter and the output format;
        // the tests show that a null format pastes SMILES.
        selection.callback("copy", new Object[] {molecule, 0, panel, new MolPainter(), format});
        System.out.println(panel.getMClipboard().getData(DataFlavor.stringFlavor));
    }
}
