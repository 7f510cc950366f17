package beldetia.marvin.paint.internal;

/**
 * A stand-in for the painter of a molecule panel, which draws no molecule: a selection only
 * holds it and hands it on.
 */
public class MolPainter
{
}
