/*
 * Composable callback that replays the l0_2.d composable with a captured string, two composable
 * lambdas, adjusted changed bits and a mask. None of the captured values is null-checked before
 * the call.
 */
package app.diagnostics;

import base.Unit;

import functions.Function2;

import lambdas.ComposableLambda;

import runtime.Composer;
import runtime.StateHelper;

public final class TextColorsContent implements Function2 {
    public final String text;
    public final ComposableLambda primaryColor;
    public final ComposableLambda secondaryColor;
    public final int changed;
    public final int mask;

    public TextColorsContent(String text, ComposableLambda primaryColor, ComposableLambda secondaryColor, int i, int i2) {
        this.text = text;
        this.primaryColor = primaryColor;
        this.secondaryColor = secondaryColor;
        this.changed = i;
        this.mask = i2;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        Composer composer = (Composer) p1;
        ((Integer) p2).intValue();
        ComposableLambda button = this.secondaryColor;
        // Bit 0 is set before updateChangedFlags, e.g. changed 2 becomes 3; mask is forwarded
        // unchanged.
        int changed = StateHelper.updateChangedFlags(this.changed | 1);
        ComposableLambda content = this.primaryColor;
        int mask = this.mask;
        // primaryColor is passed second and secondaryColor third.
        androidx.datastore.preferences.protobuf.l0_2.d(this.text, content, button, composer, changed, mask);
        return Unit.INSTANCE;
    }
}
