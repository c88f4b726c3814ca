/*
 * Composable body for a tooltip box: it receives the tooltip scope, the composer and changed bits,
 * and draws a Scaffold tooltip coloured from the palette's tooltipColor whose content is a
 * remembered MessageContent holding the captured text. The three kinds differ only in the
 * MessageContent variant, 3, 5 or 6, and the remember key, so each kind keeps its own remembered
 * lambda.
 */
package app.diagnostics;

import app.ui.addon.MessageContent;

import base.Unit;

import checks.Checks;

import functions.ComposableFunction3;

import lambdas.LambdaFactory;

import material.ColorPalette;
import material.ContentColors;
import material.LocalColors;
import material.Scaffold;
import material.TooltipScope;

import runtime.Composer;

public final class TooltipContent implements ComposableFunction3 {
    /**
     * 0 and 1 pick variants 3 and 5; any other value picks variant 6.
     */
    public final int kind;
    public final String text;

    public TooltipContent(String str, int i) {
        this.kind = i;
        this.text = str;
    }

    @Override
    public final Object invoke(Object p1, Object p2, Object p3) {
        // p3 is unboxed only as a cast check; its value is not forwarded.
        Composer composer = (Composer) p2;
        ((Number) p3).intValue();
        Unit unit = Unit.INSTANCE;
        String text = this.text;
        switch (this.kind) {
            case 0: {
                // p1 must be a TooltipScope or the cast throws, and a null scope fails the check
                // below.
                TooltipScope tooltipScope = (TooltipScope) p1;
                Checks.checkNotNullParameter(tooltipScope, "$this$TooltipBox");
                int tooltipDefault = ContentColors.DEFAULT;
                // Colours are read from LocalColors on each call, so a palette change reaches the
                // tooltip on recomposition.
                Scaffold.tooltip(tooltipScope, null, 0L, null, ContentColors.colors(((ColorPalette) composer.consume(LocalColors.local)).tooltipColor, 0L, composer, 14), 0.0f, 0.0f, LambdaFactory.remember(882388800, new MessageContent(text, 3), composer), composer, 805306376);
                break;
            }
            case 1: {
                TooltipScope tooltipScope = (TooltipScope) p1;
                Checks.checkNotNullParameter(tooltipScope, "$this$TooltipBox");
                int tooltipDefault = ContentColors.DEFAULT;
                Scaffold.tooltip(tooltipScope, null, 0L, null, ContentColors.colors(((ColorPalette) composer.consume(LocalColors.local)).tooltipColor, 0L, composer, 14), 0.0f, 0.0f, LambdaFactory.remember(-370156876, new MessageContent(text, 5), composer), composer, 805306376);
                break;
            }
            default: {
                TooltipScope tooltipScope = (TooltipScope) p1;
                Checks.checkNotNullParameter(tooltipScope, "$this$TooltipBox");
                int tooltipDefault = ContentColors.DEFAULT;
                Scaffold.tooltip(tooltipScope, null, 0L, null, ContentColors.colors(((ColorPalette) composer.consume(LocalColors.local)).tooltipColor, 0L, composer, 14), 0.0f, 0.0f, LambdaFactory.remember(1548985644, new MessageContent(text, 6), composer), composer, 805306376);
                break;
            }
        }
        return unit;
    }
}
