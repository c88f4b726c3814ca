/*
 * Stores a modifier, title, height, width, color, c0.a_2 content and flag value. On invoke it
 * passes them with the composer to ItemComponents.SectionHeader and returns Unit; the second
 * invoke argument is not read.
 */
package app.diagnostics;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class TextFieldContentLambda implements Function2 {
    public final g0.q_2 modifier;
    public final String title;
    public final float height;
    public final float width;
    public final long color;
    public final c0.a_2 content;
    public final int changed;

    public TextFieldContentLambda(g0.q_2 modifier, String title, float height, float width, long color, c0.a_2 content, int changed) {
        this.modifier = modifier;
        this.title = title;
        this.height = height;
        this.width = width;
        this.color = color;
        this.content = content;
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        U.q_2 composer = (U.q_2) composerArg;
        g0.q_2 modifier = this.modifier;
        c0.a_2 content = this.content;
        // Bit 1 is set on the stored flags before U.d_2.Y, and SectionHeader receives that result;
        // height precedes width in its argument list.
        int updatedFlags = U.d_2.Y(changed | 1);
        float width = this.width;
        long color = this.color;
        ItemComponents.SectionHeader(modifier, title, this.height, width, color, content, composer, updatedFlags);
        return Unit.INSTANCE;
    }
}
