package beldetia.marvin.common.swing.modules;

import beldetia.formats.MFileFormatUtil;
import beldetia.marvin.common.swing.ErrorDisplay;
import beldetia.marvin.common.swing.MolPanel;
import beldetia.marvin.paint.internal.MolPainter;
import beldetia.marvin.util.CallbackIface;
import beldetia.struc.Molecule;

import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.Serializable;

/**
 * This class represents a Selection of a molecule.
 * It offers data in String and InputStream form.
 * If it is constructed from a molecule then it can be more generic
 * than a plain StringSelection, offering transfer in Smiles form
 * as a stream.
 */
public class MolSelectionSmi extends StringSelection implements CallbackIface,
                Transferable, Serializable
{
    static final long serialVersionUID = -2969129666972578725L;

    /**
     * These arrays run in parallel: the flavor at index i has the type name at index i. Their
     * order is also the preference order reported to callers, with String first.
     */
    private final static DataFlavor[] FLAVORS = new DataFlavor[2];
    private final static String[] TYPE_NAMES = new String[2];

    static {
        FLAVORS[0] = DataFlavor.stringFlavor;
        TYPE_NAMES[0] = "String";
        FLAVORS[1] = new DataFlavor("text/plain; charset=unicode; class=java.io.InputStream", "Plain Text");
        TYPE_NAMES[1] = "PlainText";
    }

    /* The molecule associated with this selection
     */
    private Molecule molecule = null;

    /* True if this selection only offers the text given on creation
     */
    private boolean textOnly = false;

    private MolPainter painter;

    private int verbosity;

    private MolPanel panel;

    /**
     * Static, so it is shared by every instance. A String copy sets it and a Molecule copy clears
     * it. While it is set, callback uses it in place of any conversion.
     */
    private static String cachedText = null;


    /* Create an empty selection
     */
    public MolSelectionSmi() {
        super("");
    }

    /* Create from a molecule
     */
    public MolSelectionSmi(Molecule m) throws SecurityException {
        super("");
        // Holds a clone, so the selection does not share the caller's instance.
        molecule = (Molecule)m.clone();
    }

    /* Create from a String and a molecule
     * Assign the given String to the text selection
     * Replace any data flavors with Strings only
     */
    private MolSelectionSmi(Molecule m, String s, MolPainter painter)
                    throws SecurityException
    {
        super(s);
        molecule = m;
        textOnly = true;
        this.painter = painter;
    }

    /**
     * The data array holds: [0] a Molecule or String, [1] an Integer verbosity, [2] the MolPanel,
     * [3] a MolPainter, and [4] a format name or null.
     */
    public Object callback(String key, Object data) {
        Object[] array = (Object[])data;
        // The panel is needed for its clipboard before the key is checked, so the first call takes
        // it from array[2].
        if (panel == null) {
            panel = (MolPanel)array[2];
        }
        Clipboard clip = panel.getMClipboard();
        if (key.equals("copy")) {
            if (array[0] instanceof Molecule) {
                molecule = (Molecule)((Molecule)array[0]).clone();
                cachedText = null;
            }
            else if (array[0] instanceof String) {
                cachedText = (String)array[0];
            }
            verbosity = (Integer)array[1];
            panel = (MolPanel)array[2];
            painter = (MolPainter)array[3];
            MolSelectionSmi sel = this;
            String name = (String)array[4];
            // A null format name means SMILES.
            if (name == null) name = "smiles";
            try {
                String smi = null;
                if (cachedText != null) {
                    smi = cachedText;
                }
                else if (name.equals("smiles")) {
                    // Returns the text in [0] and the name of the format actually produced in [1].
                    // That name replaces the requested one for the error messages. A null result
                    // leaves smi null.
                    String[] results =
                        MFileFormatUtil.convertToSmilesFormat(molecule);
                    if (results != null) {
                        name = results[1];
                        smi = results[0];
                    }
                    else {
                        smi = null;
                    }
                }
                else {
                    smi = molecule.toFormat(name);
                }
                // A text-only selection hands out this fixed text rather than converting again on
                // paste.
                sel = new MolSelectionSmi(molecule, smi, painter);
            }
            catch (SecurityException ex) {
                System.err.println("Cannot convert molecule to "+ name +
                              " because the required module cannot be loaded");
            }
            catch (Throwable ex) {
                panel.getErrorDisplay().error("Cannot convert molecule to " +
                        name + ": " + ex.getMessage(), ex);
            }
            // If conversion threw, sel is still this selection, so the clipboard gets one that
            // converts its cloned molecule on each request instead of fixed text. The panel in
            // array[2] doubles as the clipboard owner.
            clip.setContents(sel, (ClipboardOwner)array[2]);
        }
        return null;
    }

    private static String findFormatName(DataFlavor flavor) {
        for (int i = 0; i < FLAVORS.length; i++) {
            if (FLAVORS[i].equals(flavor)) {
                return TYPE_NAMES[i];
            }
        }
        return null;
    }

    /**
     * Returns an array of DataFlavor objects indicating the flavors the
     * data can be provided in. The array should be ordered according to
     * preference for providing the data (from most richly descriptive to
     * least descriptive).
     * @return an array of data flavors in which this data can be transferred
     */
    public DataFlavor[] getTransferDataFlavors() {
        return FLAVORS;
    }

    /**
     * Returns whether or not the specified data flavor is supported for
     * this object.
     * @param flavor the requested flavor for the data
     * @return boolean indicating whether or not the data flavor is supported
     */
    public boolean isDataFlavorSupported(DataFlavor flavor) {
        return findFormatName(flavor) != null;
    }

    /**
     * Returns an object which represents the data to be transferred. The class
     * of the object returned is defined by the representation class of the
     * flavor.
     *
     * @param flavor the requested flavor for the data
     * @see DataFlavor#getRepresentationClass
     * @exception IOException                if the data is no longer available in the requested flavor.
     * @exception UnsupportedFlavorException if the requested flavor is not supported.
     */
    public Object getTransferData(DataFlavor flavor)
            throws UnsupportedFlavorException, IOException {
        Molecule m = molecule;
        if (m == null) {
            // With no molecule, this falls back to the text given to the StringSelection
            // constructor.
            return getTextData(flavor);
        }

        String format = findFormatName(flavor);

        if (verbosity > 0) {
            logDebug("COPY: flavor = " + flavor.getMimeType()
                        + " format = " + format);
        }
        if (format == null) {
            throw new UnsupportedFlavorException(flavor);
        }
        if (format.equals("String") || format.equals("PlainText")) {
            if (textOnly) {
                return getTextData(flavor);
            }
            /* format is String, though may not necessarily be in SMILES */
            String smi = null;
            String[] results = new String[2];
            try {
                String fmt = m.getInputFormat();
                // A molecule with no recorded input format is copied as SMILES.
                if (fmt == null) {
                    fmt = "smiles";
                }
                if (fmt.equals("smiles")) {
                    results =
                       MFileFormatUtil.convertToSmilesFormat(m);
                    if (results != null) {
                        smi = results[0];
                        fmt = results[1];
                    }
                }
                else {
                    smi = m.toFormat(fmt);
                }
                if (smi == null) {
                    // A conversion that yields no text gives null for both supported flavors.
                    return null;
                }
            }
            catch (SecurityException ex) {
                // A selection made from a molecule alone has no panel to show the error on.
                (panel != null ? panel.getErrorDisplay() : new ErrorDisplay())
                        .error("SMILES module cannot " +
                                "be loaded", ex);
                return null;
            }
            catch (Throwable ex) {
                (panel != null ? panel.getErrorDisplay() : new ErrorDisplay())
                        .error("Cannot convert molecule " +
                                             "to SMILES", ex);
                return null;
            }
            if (format.equals("String")) {
                return smi;
            }
            // Encoded in the charset the flavor names, which a reader of the flavor decodes by.
            byte[] buf = smi != null ? smi.getBytes(flavor.getParameter("charset")) : new byte[0];
            return new ByteArrayInputStream(buf);
        }
        if (format.equals("smiles")) {
            if (m == null) {
                return "";
            }
            byte[] s = m.toFormat(format).getBytes();
            return new ByteArrayInputStream(s);
        }
        else {
            if (m == null) {
                return cachedText;
            }
            byte[] buf = m.toBinFormat(format);
            if (buf == null) {
                buf = new byte[0];
            }
            return new ByteArrayInputStream(buf);
        }
    }

    /* The text given to the StringSelection constructor in the requested flavor. The superclass
     * hands PlainText out as a Reader, so it is encoded here into the InputStream the flavor names.
     */
    private Object getTextData(DataFlavor flavor)
            throws UnsupportedFlavorException, IOException {
        if (!"PlainText".equals(findFormatName(flavor))) {
            return super.getTransferData(flavor);
        }
        String text = (String)super.getTransferData(DataFlavor.stringFlavor);
        return new ByteArrayInputStream(text.getBytes(flavor.getParameter("charset")));
    }

    private static void logDebug(String s) {
        System.err.println("datatransfer: " + s);
    }

}
