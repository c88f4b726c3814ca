/*
 * Draws an addon status as a row inside a surface. The default case calls k2_2.a with a modifier
 * from b_2.k(…, 2), a shape from G.e_2.a(28) and a theme color, passing a new AddonStatusContent
 * with caseIndex 0 as its content. Case 0 builds the row node by hand and fills it from
 * AddonStatus.text. Both cases go to composer.P() instead when (flags & 11) == 2 and composer.B()
 * is true.
 */
package app.ui.addon;

import R.A2_2;
import R.R2_2;
import R.S2_2;
import R.c0_2;
import R.e0_2;
import R.k2_2;
import R.x1_2;

import U.h0_2;
import U.q_2;

import g6.Function2;

import h6.Intrinsics;

import S5.Unit;

/**
 * Composable content showing an addon status: {@code caseIndex} 0 is the inner row, otherwise the surrounding surface.
 */
public final class AddonStatusContent implements Function2 {
    /**
     * 0 selects the inner row; any other value selects the surface, which wraps a case-0 instance
     * holding the same AddonStatus.
     */
    public final int caseIndex;
    public final AddonStatus state;

    public AddonStatusContent(AddonStatus addonStatus, int i) {
        this.caseIndex = i;
        this.state = addonStatus;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Unit unit = Unit.INSTANCE;
        AddonStatus addonStatus = this.state;
        switch (this.caseIndex) {
            case 0:
                q_2 composer = (q_2) obj;
                // Mask 11 keeps bits 8, 2 and 1: flags 2 or 6 give 2 and may skip, while flags 3
                // give 3 and always run the body.
                if ((((Number) obj2).intValue() & 11) != 2 || !composer.B()) {
                    g0.n companion = g0.n.a;
                    // The same 24 sizes both the row's modifier and the modifier of the element
                    // drawn by x1_2.a, so changing it affects both.
                    float size = 24;
                    g0.q_2 paddedModifier = androidx.compose.foundation.layout.b_2.f(companion, size);
                    g0.f_2 verticalAlignment = g0.b_2.n;
                    D.u_2 rowPolicy = D.s_2.a(D.j.c, verticalAlignment, composer, 48);
                    // The compound key is read before Y(); further down it is written only when
                    // composer.O is set or composer.K() differs from it, so an unchanged key is
                    // not written again.
                    int i = composer.P;
                    h0_2 currentCompositionLocalMap = composer.m();
                    g0.q_2 composedModifier = g0.a_2.d(composer, paddedModifier);
                    // Inlined row layout: emit the node, then set its policy, locals, key and modifier.
                    F0.i_2 nodeFactory = F0.j.b;
                    composer.Y();
                    if (composer.O) {
                        composer.l(nodeFactory);
                    } else {
                        composer.h0();
                    }
                    U.d_2.U(composer, F0.j.g, rowPolicy);
                    U.d_2.U(composer, F0.j.f, currentCompositionLocalMap);
                    F0.h_2 setCompoundKey = F0.j.j;
                    if (composer.O || !Intrinsics.areEqual(composer.K(), i)) {
                        U.m_2.n(i, composer, i, setCompoundKey);
                    }
                    U.d_2.U(composer, F0.j.d, composedModifier);
                    x1_2.a(androidx.compose.foundation.layout.c_2.j(companion, size), ((c0_2) composer.k(e0_2.a)).f, 2, 0L, 0, composer, 390, 24);
                    String str = addonStatus.text;
                    composer.U(851752203);
                    // A null text leaves the row with only its first element; a non-null text is
                    // preceded by an element built from a 16-sized modifier and drawn with the
                    // style from composer.k(S2_2.a).k.
                    if (str != null) {
                        D.b_2.a(composer, androidx.compose.foundation.layout.c_2.c(companion, 16));
                        A2_2.b(str, null, 0L, 0L, null, 0L, null, 0L, 0, false, 0, 0, ((R2_2) composer.k(S2_2.a)).k, composer, 0, 0, 65534);
                    }
                    composer.p(false);
                    composer.U(851761700);
                    composer.p(false);
                    composer.p(true);
                    break;
                } else {
                    composer.P();
                    break;
                }
            default:
                q_2 composer2 = (q_2) obj;
                if ((((Number) obj2).intValue() & 11) != 2 || !composer2.B()) {
                    G.d_2 rounded = G.e_2.a(28);
                    long surfaceColor = ((c0_2) composer2.k(e0_2.a)).p;
                    // The content is a fresh AddonStatusContent with caseIndex 0 that shares this
                    // state, so both levels render the same AddonStatus.
                    k2_2.a(androidx.compose.foundation.layout.b_2.k(g0.n.a, 2), rounded, surfaceColor, 0L, 6, 0.0f, c0.f_2.b(-989153456, new AddonStatusContent(addonStatus, 0), composer2), composer2, 12607494, 104);
                    break;
                } else {
                    composer2.P();
                    break;
                }
        }
        return unit;
    }
}
