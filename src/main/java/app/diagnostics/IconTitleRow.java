/*
 * Composable callback that replays ItemComponents.ClickableIconItem with an icon, title,
 * description, a float and a click handler captured at construction. invoke null-checks the icon,
 * title and description, then forwards the float and handler unchecked.
 */
package app.diagnostics;

import base.Unit;

import checks.Checks;

import functions.Function0;
import functions.Function2;

import graphics.IconImage;

import runtime.Composer;
import runtime.StateHelper;

public final class IconTitleRow implements Function2 {
    public final IconImage icon;
    public final String title;
    public final CharSequence description;
    public final float label;
    public final Function0 onClick;
    public final int changed;
    /**
     * Forwarded unchanged as the last argument, unlike changed, which is adjusted first.
     */
    public final int changedBits;

    public IconTitleRow(IconImage icon, String str, CharSequence description, float label, Function0 onClick, int i, int i2) {
        this.icon = icon;
        this.title = str;
        this.description = description;
        this.label = label;
        this.onClick = onClick;
        this.changed = i;
        this.changedBits = i2;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        Composer composer = (Composer) p1;
        ((Integer) p2).intValue();
        IconImage progress = this.icon;
        Checks.checkNotNullParameter(progress, "$icon");
        String value = this.title;
        Checks.checkNotNullParameter(value, "$title");
        CharSequence mediaList = this.description;
        Checks.checkNotNullParameter(mediaList, "$desc");
        Function0 album = this.onClick;
        // Bit 0 is ORed in before updateChangedFlags, e.g. changed 4 becomes 5; the incoming p2
        // value does not contribute.
        int changed = StateHelper.updateChangedFlags(this.changed | 1);
        ItemComponents.ClickableIconItem(progress, value, mediaList, this.label, album, composer, changed, this.changedBits);
        return Unit.INSTANCE;
    }
}
