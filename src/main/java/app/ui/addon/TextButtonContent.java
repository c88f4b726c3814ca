/*
 * Singleton three-argument function that draws the text button label: string resource 2131689608
 * in the composer's style m and colour f.
 */
package app.ui.addon;

import D.l0_2;

import R.A2_2;
import R.R2_2;
import R.S2_2;
import R.c0_2;
import R.e0_2;

import O0.G_2;

import U.q_2;

import app.util.AppHelpers;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Intrinsics;

public final class TextButtonContent implements Function3 {
    /**
     * Shared instance, wrapped once by ConfirmDialogComposables.textButtonLambda.
     */
    public static final TextButtonContent Instance = new TextButtonContent();

    @Override
    public final Object invoke(Object scope, Object composerObj, Object changedObj) {
        l0_2 TextButton = (l0_2) scope;
        q_2 composer = (q_2) composerObj;
        int intValue = ((Number) changedObj).intValue();
        Intrinsics.checkNotNullParameter(TextButton, "$this$TextButton");
        // Uses mask 81 and skips only when the masked value equals 16 and composer.B() returns
        // true. For example, changed 17 gives 17 & 81 = 17, so it draws.
        if ((intValue & 81) == 16 && composer.B()) {
            composer.P();
        } else {
            String stringResource = AppHelpers.getStringResource(2131689608, composer);
            G_2 textStyle = ((R2_2) composer.k(S2_2.a)).m;
            A2_2.b(stringResource, null, ((c0_2) composer.k(e0_2.a)).f, 0L, null, 0L, null, 0L, 0, false, 0, 0, textStyle, composer, 0, 0, 65530);
        }
        return Unit.INSTANCE;
    }
}
