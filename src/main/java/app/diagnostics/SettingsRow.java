/*
 * Composable callback that replays ItemComponents.StatusItem with a modifier, task status, icon,
 * title, description and two click handlers captured at construction. Only the title is
 * null-checked; the rest, including both handlers, is forwarded as stored, so null handlers reach
 * StatusItem unchanged.
 */
package app.diagnostics;

import base.Unit;

import checks.Checks;

import functions.Function0;
import functions.Function2;

import graphics.IconImage;

import runtime.Composer;
import runtime.StateHelper;

import ui.Modifier;

public final class SettingsRow implements Function2 {
    public final Modifier modifier;
    public final TaskStatus state;
    public final IconImage icon;
    public final String title;
    public final CharSequence description;
    public final Function0 onClick;
    public final Function0 onLongClick;
    public final int changed;

    public SettingsRow(Modifier modifier, TaskStatus taskStatus, IconImage icon, String title, CharSequence description, Function0 onClick, Function0 onLongClick, int i) {
        this.modifier = modifier;
        this.state = taskStatus;
        this.icon = icon;
        this.title = title;
        this.description = description;
        this.onClick = onClick;
        this.onLongClick = onLongClick;
        this.changed = i;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        Composer composer = (Composer) p1;
        ((Integer) p2).intValue();
        TaskStatus state = this.state;
        String title = this.title;
        Checks.checkNotNullParameter(title, "$title");
        Function0 onClick = this.onClick;
        Function0 onLongClick = this.onLongClick;
        // Bit 0 is ORed into the stored changed bits before conversion, e.g. 8 becomes 9; the
        // incoming p2 value is not used for this.
        int changed = StateHelper.updateChangedFlags(this.changed | 1);
        ItemComponents.StatusItem(this.modifier, state, this.icon, title, this.description, onClick, onLongClick, composer, changed);
        return Unit.INSTANCE;
    }
}
