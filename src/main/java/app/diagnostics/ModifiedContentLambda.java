/*
 * Stores a modifier, color, ItemStyle and flag value. When invoked with a composer, it forwards
 * them to ItemComponents.ItemDivider and returns Unit; the second invoke argument is not read.
 */
package app.diagnostics;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class ModifiedContentLambda implements Function2 {
    public final g0.q_2 modifier;
    public final long color;
    public final ItemStyle style;
    public final int changed;

    public ModifiedContentLambda(g0.q_2 modifier, long color, ItemStyle style, int changed) {
        this.modifier = modifier;
        this.color = color;
        this.style = style;
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        U.q_2 composer = (U.q_2) composerArg;
        // The stored flags get bit 1 set before U.d_2.Y is applied, and that result is the flag
        // argument ItemDivider receives.
        int updatedFlags = U.d_2.Y(changed | 1);
        long color = this.color;
        ItemStyle style = this.style;
        ItemComponents.ItemDivider(modifier, color, style, composer, updatedFlags);
        return Unit.INSTANCE;
    }
}
