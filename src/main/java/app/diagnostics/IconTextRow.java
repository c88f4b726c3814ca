/*
 * Composable callback that replays one of two row composables from ItemComponents with arguments
 * captured at construction. The first constructor sets kind 0 and stores a list and a service
 * locator, which invoke hands to IconTitleDescList; the second sets kind 1 and stores a right-hand
 * icon and a click callback for SettingsRow. The fields trailing and action hold different types
 * per kind, so the casts in invoke rely on kind matching the constructor that ran.
 */
package app.diagnostics;

import base.FunctionBase;
import base.Unit;

import checks.Checks;

import functions.Function0;
import functions.Function2;
import functions.ServiceLocator;

import graphics.IconImage;

import runtime.Composer;
import runtime.StateHelper;

import java.util.List;

public final class IconTextRow implements Function2 {
    public final int kind;
    public final IconImage icon;
    // a List for kind 0, the right-hand icon for kind 1
    public final Object trailing;
    /**
     * Kind 0 passes it through as a row argument; kind 1 uses it as the changed bits.
     */
    public final int value;
    public final String title;
    public final String description;
    public final String label;
    public final FunctionBase action;
    /**
     * Kind 0 uses it as the changed bits; kind 1 passes it as the last argument to SettingsRow.
     */
    public final int flags;

    public IconTextRow(IconImage icon, List trailing, int value, String title, String description, String label, ServiceLocator action, int flags) {
        this.kind = 0;
        this.icon = icon;
        this.trailing = trailing;
        this.value = value;
        this.title = title;
        this.description = description;
        this.label = label;
        this.action = action;
        this.flags = flags;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        int i = this.kind;
        Composer composer = (Composer) p1;
        ((Integer) p2).intValue();
        switch (i) {
            case 0: {
                IconImage icon = this.icon;
                Checks.checkNotNullParameter(icon, "$icon");
                // The list and label are not null-checked, so null can reach IconTitleDescList.
                List items = (List) this.trailing;
                String title = this.title;
                Checks.checkNotNullParameter(title, "$title");
                String description = this.description;
                Checks.checkNotNullParameter(description, "$desc");
                ServiceLocator service = (ServiceLocator) this.action;
                // Bit 0 is set before conversion, e.g. flags 6 becomes 7.
                int changed = StateHelper.updateChangedFlags(this.flags | 1);
                ItemComponents.IconTitleDescList(icon, items, this.value, title, description, this.label, service, composer, changed);
                return Unit.INSTANCE;
            }
            default: {
                IconImage icon = this.icon;
                Checks.checkNotNullParameter(icon, "$icon");
                IconImage iconRight = (IconImage) this.trailing;
                Checks.checkNotNullParameter(iconRight, "$iconRight");
                String title = this.title;
                Checks.checkNotNullParameter(title, "$title");
                String description = this.description;
                Checks.checkNotNullParameter(description, "$desc");
                Function0 onClick = (Function0) this.action;
                // Here value supplies the changed bits instead of flags, e.g. value 4 becomes 5,
                // while flags goes through as given.
                int changed2 = StateHelper.updateChangedFlags(this.value | 1);
                ItemComponents.SettingsRow(icon, iconRight, title, description, this.label, onClick, composer, changed2, this.flags);
                return Unit.INSTANCE;
            }
        }
    }

    public IconTextRow(IconImage icon, IconImage iconRight, String title, String description, String label, Function0 onClick, int value, int flags) {
        this.kind = 1;
        this.icon = icon;
        this.trailing = iconRight;
        this.title = title;
        this.description = description;
        this.label = label;
        this.action = onClick;
        this.value = value;
        this.flags = flags;
    }
}
