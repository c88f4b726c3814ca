/*
 * Composable callback that replays ItemComponents.ToggleItem with values captured at construction,
 * in the same order the constructor takes them, followed by the composer and two int masks. Only
 * the title is null-checked; the painter, text, style, label and click locator pass through as
 * stored.
 */
package app.diagnostics;

import base.Unit;

import checks.Checks;

import functions.Function2;
import functions.ServiceLocator;

import painting.IconPainter;

import runtime.Composer;
import runtime.StateHelper;

import ui.Modifier;

import widgets.ItemStyle;

public final class TitleTextContent implements Function2 {
    public final Modifier modifier;
    public final IconPainter model;
    public final boolean enabled;
    public final String title;
    public final CharSequence text;
    public final ItemStyle itemStyle;
    public final String label;
    public final boolean visible;
    public final ServiceLocator onClick;
    /**
     * Adjusted before use, whereas flags is forwarded untouched.
     */
    public final int changed;
    public final int flags;

    public TitleTextContent(Modifier modifier, IconPainter model, boolean enabled, String title, CharSequence text, ItemStyle itemStyle, String label, boolean visible, ServiceLocator onClick, int changed, int flags) {
        this.modifier = modifier;
        this.model = model;
        this.enabled = enabled;
        this.title = title;
        this.text = text;
        this.itemStyle = itemStyle;
        this.label = label;
        this.visible = visible;
        this.onClick = onClick;
        this.changed = changed;
        this.flags = flags;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        Composer composer = (Composer) p1;
        ((Integer) p2).intValue();
        String title = this.title;
        // A null title throws here, before ToggleItem runs.
        Checks.checkNotNullParameter(title, "$title");
        ServiceLocator value = this.onClick;
        // Bit 0 is set before updateChangedFlags, e.g. changed 2 becomes 3; p2 does not
        // contribute.
        int changed = StateHelper.updateChangedFlags(this.changed | 1);
        boolean visible = this.visible;
        int flags = this.flags;
        ItemComponents.ToggleItem(this.modifier, this.model, this.enabled, title, this.text, this.itemStyle, this.label, visible, value, composer, changed, flags);
        return Unit.INSTANCE;
    }
}
