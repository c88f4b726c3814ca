/*
 * Renders one string in one of eleven fixed ways, picked by the variant set at construction, when
 * called with a composer and a changed-flags int. Most variants pass the text straight to A2_2.b,
 * differing only in which theme style or colour they read from the composer and whether a padding
 * modifier is added. Variant 2 wraps the text in its own layout node, variant 8 falls back to a
 * string resource when the text is null, and variant 9 hands the text to AppUtils.showStatusPanel.
 */
package app.ui.addon;

import R.A2_2;
import R.R2_2;
import R.S2_2;
import R.c0_2;
import R.e0_2;

import U.h0_2;
import U.q_2;

import O0.G_2;

import androidx.compose.foundation.layout.FillElement;

import app.agent.actions.AppViewModel;
import app.util.AppHelpers;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

import app.util3.AppUtils;

public final class MessageContent implements Function2 {
    /**
     * Values 0 to 9 select the matching case; any other value takes the default branch, which
     * draws the text with no style or colour arguments.
     */
    public final int variant;
    public final String text;

    public MessageContent(String str, int i) {
        this.variant = i;
        this.text = str;
    }

    @Override
    public final Object invoke(Object composerObj, Object changedObj) {
        switch (this.variant) {
            case 0:
                q_2 composer = (q_2) composerObj;
                int i = ((Number) changedObj).intValue();
                // Each branch draws only when (changed & 11) != 2 or composer.B() returns false,
                // otherwise it calls composer.P(). For example, changed 2 gives 2 & 11 = 2, so B()
                // decides, while changed 3 gives 3 and always draws.
                if ((i & 11) != 2 || !composer.B()) {
                    // Colour comes from field d and style from field f of the values the composer
                    // returns for e0_2.a and S2_2.a.
                    long textColor = ((c0_2) composer.k(e0_2.a)).d;
                    G_2 textStyle = ((R2_2) composer.k(S2_2.a)).f;
                    A2_2.b(this.text, null, textColor, 0L, null, 0L, null, 0L, 0, false, 0, 0, textStyle, composer, 0, 0, 65530);
                } else {
                    composer.P();
                }
                return Unit.INSTANCE;
            case 1:
                q_2 composer2 = (q_2) composerObj;
                int i2 = ((Number) changedObj).intValue();
                if ((i2 & 11) != 2 || !composer2.B()) {
                    G_2 textStyle2 = ((R2_2) composer2.k(S2_2.a)).f;
                    // Same style as variant 0, but it passes 0L instead of a theme colour.
                    A2_2.b(this.text, null, 0L, 0L, null, 0L, null, 0L, 0, false, 0, 0, textStyle2, composer2, 0, 0, 65534);
                } else {
                    composer2.P();
                }
                return Unit.INSTANCE;
            case 2:
                q_2 composer3 = (q_2) composerObj;
                int i3 = ((Number) changedObj).intValue();
                if ((i3 & 11) != 2 || !composer3.B()) {
                    // Variant 2 builds a node from fillElement. It reads i4 from composer3.P, then
                    // calls either l(nodeFactory) or h0() depending on composer3.O, and sets the
                    // measure policy, composition locals and modifier in that order before drawing
                    // the text and closing with p(true).
                    FillElement fillElement = androidx.compose.foundation.layout.c_2.c;
                    D0.I_2 measurePolicy = D.o_2.e(g0.b_2.e, false);
                    int i4 = composer3.P;
                    h0_2 currentCompositionLocals = composer3.m();
                    g0.q_2 modifierMaterialize = g0.a_2.d(composer3, fillElement);
                    F0.k_2.D.getClass();
                    F0.i_2 nodeFactory = F0.j.b;
                    T1.s_2 applier = composer3.a;
                    composer3.Y();
                    if (composer3.O) {
                        composer3.l(nodeFactory);
                    } else {
                        composer3.h0();
                    }
                    U.d_2.U(composer3, F0.j.g, measurePolicy);
                    U.d_2.U(composer3, F0.j.f, currentCompositionLocals);
                    F0.h_2 keyHashSetter = F0.j.j;
                    // U.m_2.n runs only when composer3.O is true or the value from K() differs
                    // from i4.
                    if (composer3.O || !Intrinsics.areEqual(composer3.K(), Integer.valueOf(i4))) {
                        U.m_2.n(i4, composer3, i4, keyHashSetter);
                    }
                    U.d_2.U(composer3, F0.j.d, modifierMaterialize);
                    // Text size is m3.a_2.y(20), passed as the fourth argument.
                    long size = m3.a_2.y(20);
                    A2_2.b(this.text, null, 0L, size, null, 0L, null, 0L, 0, false, 0, 0, null, composer3, 3072, 0, 131062);
                    composer3.p(true);
                } else {
                    composer3.P();
                }
                return Unit.INSTANCE;
            case 3:
                q_2 composer4 = (q_2) composerObj;
                int i5 = ((Number) changedObj).intValue();
                if ((i5 & 11) != 2 || !composer4.B()) {
                    G_2 textStyle3 = ((R2_2) composer4.k(S2_2.a)).k;
                    long textColor2 = ((c0_2) composer4.k(e0_2.a)).m;
                    // Variants 3, 5 and 6 are identical: style k, colour m and a 16 padding
                    // modifier built on g0.n.a, with 48 as the flags.
                    g0.q_2 modifierPadding = androidx.compose.foundation.layout.b_2.f(g0.n.a, 16);
                    A2_2.b(this.text, modifierPadding, textColor2, 0L, null, 0L, null, 0L, 0, false, 0, 0, textStyle3, composer4, 48, 0, 65528);
                } else {
                    composer4.P();
                }
                return Unit.INSTANCE;
            case 4:
                q_2 composer5 = (q_2) composerObj;
                int i6 = ((Number) changedObj).intValue();
                if ((i6 & 11) != 2 || !composer5.B()) {
                    // Variant 4 differs from variant 1 only in using style n.
                    G_2 textStyle4 = ((R2_2) composer5.k(S2_2.a)).n;
                    A2_2.b(this.text, null, 0L, 0L, null, 0L, null, 0L, 0, false, 0, 0, textStyle4, composer5, 0, 0, 65534);
                } else {
                    composer5.P();
                }
                return Unit.INSTANCE;
            case 5:
                q_2 composer6 = (q_2) composerObj;
                int i7 = ((Number) changedObj).intValue();
                if ((i7 & 11) != 2 || !composer6.B()) {
                    G_2 textStyle5 = ((R2_2) composer6.k(S2_2.a)).k;
                    long textColor3 = ((c0_2) composer6.k(e0_2.a)).m;
                    g0.q_2 modifierPadding2 = androidx.compose.foundation.layout.b_2.f(g0.n.a, 16);
                    A2_2.b(this.text, modifierPadding2, textColor3, 0L, null, 0L, null, 0L, 0, false, 0, 0, textStyle5, composer6, 48, 0, 65528);
                } else {
                    composer6.P();
                }
                return Unit.INSTANCE;
            case 6:
                q_2 composer7 = (q_2) composerObj;
                int i8 = ((Number) changedObj).intValue();
                if ((i8 & 11) != 2 || !composer7.B()) {
                    G_2 textStyle6 = ((R2_2) composer7.k(S2_2.a)).k;
                    long textColor4 = ((c0_2) composer7.k(e0_2.a)).m;
                    g0.q_2 modifierPadding3 = androidx.compose.foundation.layout.b_2.f(g0.n.a, 16);
                    A2_2.b(this.text, modifierPadding3, textColor4, 0L, null, 0L, null, 0L, 0, false, 0, 0, textStyle6, composer7, 48, 0, 65528);
                } else {
                    composer7.P();
                }
                return Unit.INSTANCE;
            case 7:
                q_2 composer8 = (q_2) composerObj;
                int i9 = ((Number) changedObj).intValue();
                if ((i9 & 11) != 2 || !composer8.B()) {
                    // Variant 7 repeats variant 1 exactly.
                    G_2 textStyle7 = ((R2_2) composer8.k(S2_2.a)).f;
                    A2_2.b(this.text, null, 0L, 0L, null, 0L, null, 0L, 0, false, 0, 0, textStyle7, composer8, 0, 0, 65534);
                } else {
                    composer8.P();
                }
                return Unit.INSTANCE;
            case 8:
                q_2 composer9 = (q_2) composerObj;
                if ((((Number) changedObj).intValue() & 11) != 2 || !composer9.B()) {
                    // A null text shows string resource 2131689590 instead. Each branch wraps its
                    // single draw in its own U(...) call and a matching p(false), so the two must
                    // stay paired if a branch changes.
                    if (this.text == null) {
                        composer9.U(19142910);
                        A2_2.b(AppHelpers.getStringResource(2131689590, composer9), g0.n.a, 0L, 0L, null, 0L, null, 0L, 0, false, 0, 0, null, composer9, 0, 0, 131068);
                        composer9.p(false);
                    } else {
                        composer9.U(19562681);
                        A2_2.b(this.text, null, 0L, 0L, null, 0L, null, 0L, 0, false, 0, 0, null, composer9, 0, 0, 131070);
                        composer9.p(false);
                    }
                    return Unit.INSTANCE;
                }
                composer9.P();
                return Unit.INSTANCE;
            case 9:
                q_2 composer10 = (q_2) composerObj;
                int i10 = ((Number) changedObj).intValue();
                if ((i10 & 11) != 2 || !composer10.B()) {
                    // Draws nothing itself; the text and composer are passed to
                    // AppUtils.showStatusPanel with 0 flags.
                    AppUtils.showStatusPanel(this.text, composer10, 0);
                } else {
                    composer10.P();
                }
                return Unit.INSTANCE;
            default:
                q_2 composer11 = (q_2) composerObj;
                if ((((Number) changedObj).intValue() & 11) != 2 || !composer11.B()) {
                    A2_2.b(this.text, null, 0L, 0L, null, 0L, null, 0L, 0, false, 0, 0, null, composer11, 0, 0, 131070);
                } else {
                    composer11.P();
                }
                return Unit.INSTANCE;
        }
    }

    /**
     * Always sets variant 8, so the text may be null and the resource fallback applies; the
     * AppViewModel argument is not stored.
     */
    public MessageContent(String str, AppViewModel appViewModel) {
        this.variant = 8;
        this.text = str;
    }
}
