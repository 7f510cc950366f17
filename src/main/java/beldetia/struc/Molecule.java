/*
 * Parses a structure with CDK from SMILES or an MDL V2000 molfile, keeps the format it came in,
 * and writes it back in either format, so text can go in as one and come out as the other. Format
 * names must match exactly; any other name, null included, raises IllegalArgumentException, and so
 * do CDK read or write failures, which keep their cause.
 */
package beldetia.struc;

import org.openscience.cdk.exception.CDKException;
import org.openscience.cdk.interfaces.IAtomContainer;
import org.openscience.cdk.io.MDLV2000Reader;
import org.openscience.cdk.io.MDLV2000Writer;
import org.openscience.cdk.silent.SilentChemObjectBuilder;
import org.openscience.cdk.smiles.SmiFlavor;
import org.openscience.cdk.smiles.SmilesGenerator;
import org.openscience.cdk.smiles.SmilesParser;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;

/**
 * A molecule, held as a CDK atom container, with the name of the format it was read in.
 * The formats are "smiles" and "mol" (MDL V2000 molfile).
 */
public class Molecule implements Cloneable
{
    /**
     * Not final, so that clone can replace it with a copy after super.clone.
     */
    private IAtomContainer container;

    private final String inputFormat;

    /* Read a molecule from a text in the named format.
     * Throws IllegalArgumentException for an unknown format or a text CDK refuses.
     */
    public Molecule(String text, String format) {
        inputFormat = format;
        try {
            if ("smiles".equals(format)) {
                container = new SmilesParser(SilentChemObjectBuilder.getInstance())
                        .parseSmiles(text);
            }
            else if ("mol".equals(format)) {
                // Closed by try-with-resources; the result of reading into a fresh, empty
                // container becomes this molecule.
                try (MDLV2000Reader reader = new MDLV2000Reader(new StringReader(text))) {
                    container = reader.read(SilentChemObjectBuilder.getInstance()
                            .newAtomContainer());
                }
            }
            else {
                // This exception is unchecked and is neither a CDKException nor an IOException, so
                // it passes the catch below without being wrapped.
                throw new IllegalArgumentException("Unknown format: " + format);
            }
        }
        catch (CDKException | IOException ex) {
            throw new IllegalArgumentException(ex.getMessage(), ex);
        }
    }

    /* A deep copy: the atom container is cloned too.
     */
    public Object clone() {
        try {
            Molecule m = (Molecule)super.clone();
            // Without this step the copy would share atoms and bonds with the original, since
            // super.clone copies only the reference.
            m.container = container.clone();
            return m;
        }
        catch (CloneNotSupportedException ex) {
            throw new IllegalStateException(ex);
        }
    }

    /* The name of the format this molecule was read in.
     */
    public String getInputFormat() {
        return inputFormat;
    }

    /* Write this molecule in the named format.
     * Throws IllegalArgumentException for an unknown format or a structure CDK refuses.
     */
    public String toFormat(String format) {
        try {
            if ("smiles".equals(format)) {
                // The tests show aromatic input c1ccccc1O written out as C1=CC=CC=C1O.
                return new SmilesGenerator(SmiFlavor.Default).create(container);
            }
            if ("mol".equals(format)) {
                StringWriter out = new StringWriter();
                // Closing the writer before reading out lets it flush everything into the
                // StringWriter.
                try (MDLV2000Writer writer = new MDLV2000Writer(out)) {
                    writer.write(container);
                }
                return out.toString();
            }
        }
        catch (CDKException | IOException ex) {
            throw new IllegalArgumentException(ex.getMessage(), ex);
        }
        // Reached only for unknown names, null included; it is thrown outside the try, so it is
        // not wrapped again.
        throw new IllegalArgumentException("Unknown format: " + format);
    }

    /* The bytes of toFormat(format).
     */
    public byte[] toBinFormat(String format) {
        // getBytes uses the platform default charset.
        return toFormat(format).getBytes();
    }
}
