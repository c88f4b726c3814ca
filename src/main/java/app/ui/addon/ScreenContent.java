/*
 * Builds the confirm dialog's button area and its dismiss button, each handing its inner content
 * to ActionButtonContent for the same ConfirmDialogParams.
 */
package app.ui.addon;

import D.K_2;
import D.e0_2;

import R.O0_2;
import R.z_2;

import U.q_2;

import g6.Function2;

import theme.ThemeColors;

import S5.Unit;

/**
 * Composable content of the confirm dialog's button row and dismiss button; {@code caseIndex} selects which.
 */
public final class ScreenContent implements Function2 {
    /**
     * 0 selects the layout built by K_2.a; any other value selects the O0_2.g button.
     */
    public final int caseIndex;
    public final ConfirmDialogParams state;

    public ScreenContent(ConfirmDialogParams confirmDialogParams, int i) {
        this.caseIndex = i;
        this.state = confirmDialogParams;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Unit unit = Unit.INSTANCE;
        ConfirmDialogParams confirmDialogParams = this.state;
        switch (this.caseIndex) {
            case 0:
                q_2 composer = (q_2) obj;
                if ((((Number) obj2).intValue() & 11) != 2 || !composer.B()) {
                    // Its content is ActionButtonContent case 2, which adds the confirm button
                    // itself, so the row's buttons come from that class.
                    K_2.a(null, null, null, 0, 0, null, c0.f_2.b(1263265501, new ActionButtonContent(confirmDialogParams, 2), composer), composer, 1572864, 63);
                    break;
                } else {
                    composer.P();
                    break;
                }
            default:
                q_2 composer2 = (q_2) obj;
                if ((((Number) obj2).intValue() & 11) != 2 || !composer2.B()) {
                    e0_2 buttonDefaults = z_2.a;
                    // Content index 3 falls through to ActionButtonContent's default cancel-label
                    // branch, while the click goes to DialogButtonClick with index 3; the content
                    // color comes from ThemeColors.buttonContentColor.
                    O0_2.g(new DialogButtonClick(confirmDialogParams, 3), null, false, null, z_2.d(0L, ThemeColors.buttonContentColor(composer2), 0L, composer2, 13), null, c0.f_2.b(798573495, new ActionButtonContent(confirmDialogParams, 3), composer2), composer2, 805306368, 494);
                    break;
                } else {
                    composer2.P();
                    break;
                }
        }
        return unit;
    }
}
