/*
 * Builds a fixed set of colour constants and gradient brushes once, when the class is initialised.
 * Each swatch is the long that n0.K_2.d returns for a literal. Each brush wraps two such values in
 * n0.s_2, passes the two-element array to T5.p_2.G and hands the result to
 * GradientFactory.createGradient. The abstract class has no instances or methods, so callers read
 * the static final fields directly and nothing can reassign them after initialisation.
 */
package app.ui.addon;

import gradient.GradientFactory;

public abstract class ColorPalette {
    /**
     * Field initialisers and the static block run in source order, so swatch01 to swatch25 are all
     * set before the block computes swatch26, swatch27 and the brushes.
     */
    public static final long swatch01 = n0.K_2.d(4278224228L);
    public static final long swatch02 = n0.K_2.d(4294311928L);
    public static final long swatch03 = n0.K_2.d(4278559868L);
    public static final long swatch04 = n0.K_2.d(4278202145L);
    public static final long swatch05 = n0.K_2.d(4290511104L);
    public static final long swatch06 = n0.K_2.d(4294967295L);
    public static final long swatch07 = n0.K_2.d(4294948008L);
    public static final long swatch08 = n0.K_2.d(4285071616L);
    public static final long swatch09 = n0.K_2.d(4294198070L);
    public static final long swatch10 = n0.K_2.d(4293467747L);
    public static final long swatch11 = n0.K_2.d(4288423856L);
    public static final long swatch12 = n0.K_2.d(4284955319L);
    public static final long swatch13 = n0.K_2.d(4282339765L);
    public static final long swatch14 = n0.K_2.d(4280391411L);
    public static final long swatch15 = n0.K_2.d(4278278043L);
    public static final long swatch16 = n0.K_2.d(4278214756L);
    public static final long swatch17 = n0.K_2.d(4278228616L);
    public static final long swatch18 = n0.K_2.d(4283215696L);
    public static final long swatch19 = n0.K_2.d(4281559326L);
    public static final long swatch20 = n0.K_2.d(4286740247L);
    public static final long swatch21 = n0.K_2.d(4294278935L);
    public static final long swatch22 = n0.K_2.d(4294930176L);
    public static final long swatch23 = n0.K_2.d(4293284096L);
    public static final long swatch24 = n0.K_2.d(4294924066L);
    public static final long swatch25 = n0.K_2.d(4286141768L);
    /**
     * swatch26 and swatch27 are blank finals, so the static block must assign each of them exactly
     * once before initialisation ends.
     */
    public static final long swatch26;
    public static final long swatch27;
    /**
     * Element type is n0.n. Indices 0 to 14 follow the order of the entries in the static block,
     * so reordering entries changes which brush each index gives.
     */
    public static final n0.n[] gradientBrushes;

    static {
        // these colours are computed but not kept
        n0.K_2.d(4294309365L);
        // The discarded calls still run, in this order between the kept ones, so removing them
        // changes the sequence of n0.K_2.d calls made during initialisation.
        n0.K_2.d(4285887861L);
        swatch26 = n0.K_2.d(4282532418L);
        swatch27 = n0.K_2.d(4284513675L);
        n0.K_2.d(4294368433L);
        n0.K_2.d(4293103630L);
        n0.K_2.d(4290174945L);
        n0.K_2.d(4281440149L);
        // Fifteen two-stop brushes, each built from a start and an end colour; entries 4 and 5
        // share the same first colour and differ only in the second.
        gradientBrushes = new n0.n[]{
                GradientFactory.createGradient(T5.p_2.G(new n0.s_2[]{new n0.s_2(n0.K_2.d(4280071648L)), new n0.s_2(n0.K_2.d(4278192209L))})),
                GradientFactory.createGradient(T5.p_2.G(new n0.s_2[]{new n0.s_2(n0.K_2.d(4278241791L)), new n0.s_2(n0.K_2.d(4287823517L))})),
                GradientFactory.createGradient(T5.p_2.G(new n0.s_2[]{new n0.s_2(n0.K_2.d(4294723179L)), new n0.s_2(n0.K_2.d(4282343163L))})),
                GradientFactory.createGradient(T5.p_2.G(new n0.s_2[]{new n0.s_2(n0.K_2.d(4282330006L)), new n0.s_2(n0.K_2.d(4289249535L))})),
                GradientFactory.createGradient(T5.p_2.G(new n0.s_2[]{new n0.s_2(n0.K_2.d(4294818605L)), new n0.s_2(n0.K_2.d(4280467907L))})),
                GradientFactory.createGradient(T5.p_2.G(new n0.s_2[]{new n0.s_2(n0.K_2.d(4294818605L)), new n0.s_2(n0.K_2.d(4281998449L))})),
                GradientFactory.createGradient(T5.p_2.G(new n0.s_2[]{new n0.s_2(n0.K_2.d(4283133111L)), new n0.s_2(n0.K_2.d(4279773256L))})),
                GradientFactory.createGradient(T5.p_2.G(new n0.s_2[]{new n0.s_2(n0.K_2.d(4288593171L)), new n0.s_2(n0.K_2.d(4278224210L))})),
                GradientFactory.createGradient(T5.p_2.G(new n0.s_2[]{new n0.s_2(n0.K_2.d(4278649016L)), new n0.s_2(n0.K_2.d(4278255496L))})),
                GradientFactory.createGradient(T5.p_2.G(new n0.s_2[]{new n0.s_2(n0.K_2.d(4292162409L)), new n0.s_2(n0.K_2.d(4292521553L))})),
                GradientFactory.createGradient(T5.p_2.G(new n0.s_2[]{new n0.s_2(n0.K_2.d(4293907967L)), new n0.s_2(n0.K_2.d(4283521754L))})),
                GradientFactory.createGradient(T5.p_2.G(new n0.s_2[]{new n0.s_2(n0.K_2.d(4278244095L)), new n0.s_2(n0.K_2.d(4282009557L))})),
                GradientFactory.createGradient(T5.p_2.G(new n0.s_2[]{new n0.s_2(n0.K_2.d(4294508288L)), new n0.s_2(n0.K_2.d(4282045855L))})),
                GradientFactory.createGradient(T5.p_2.G(new n0.s_2[]{new n0.s_2(n0.K_2.d(4294770590L)), new n0.s_2(n0.K_2.d(4291196672L))})),
                GradientFactory.createGradient(T5.p_2.G(new n0.s_2[]{new n0.s_2(n0.K_2.d(4293132263L)), new n0.s_2(n0.K_2.d(4292470783L))}))
        };
    }
}
