/*
 * Wraps Molecule.toFormat("smiles") into a pair of text and format name; a structure CDK cannot
 * write raises IllegalArgumentException from there.
 */
package beldetia.formats;

import beldetia.struc.Molecule;

/**
 * Conversions of molecules to text formats.
 */
public class MFileFormatUtil
{
    /* Convert a molecule to SMILES.
     * Returns the text in [0] and the name of the format produced in [1].
     */
    public static String[] convertToSmilesFormat(Molecule mol) {
        return new String[] {mol.toFormat("smiles"), "smiles"};
    }
}
