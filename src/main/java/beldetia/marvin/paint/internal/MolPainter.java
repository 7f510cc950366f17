package beldetia.marvin.paint.internal;

/**
 * The painter of a molecule panel. A selection only holds it and hands it on.
 */
public class MolPainter
{
}
