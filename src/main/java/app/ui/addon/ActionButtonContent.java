/*
 * Supplies the inner content of the confirm dialog's buttons from one ConfirmDialogParams, with
 * caseIndex choosing the branch in invoke. Cases 0, 1 and the default each pass one label string
 * to A2_2.b, using a style read through composer.k(S2_2.a). Case 2 instead builds a button through
 * O0_2.b, with DialogButtonClick(params, 2) as its click and a new ActionButtonContent of
 * caseIndex 1 as its content, so the confirm label is drawn one level down. ScreenContent creates
 * the case 2 and case 3 instances.
 */
package app.ui.addon;

import D.FlowRowScope;
import D.RowScope;

import R.A2_2;
import R.O0_2;
import R.R2_2;
import R.S2_2;

import U.q_2;

import g6.Function3;

import h6.Intrinsics;

import S5.Unit;

import util.ResourceStrings;

/**
 * Composable content of the confirm dialog's buttons; {@code caseIndex} selects which part is drawn.
 */
public final class ActionButtonContent implements Function3 {
    /**
     * Picks the branch in invoke: 0, 1 and 2 have their own cases, and any other value, such as
     * the 3 passed by ScreenContent, takes the default cancel-label branch.
     */
    public final int caseIndex;
    public final ConfirmDialogParams state;

    public ActionButtonContent(ConfirmDialogParams confirmDialogParams, int i) {
        this.caseIndex = i;
        this.state = confirmDialogParams;
    }

    @Override
    public final Object invoke(Object obj, Object obj2, Object obj3) {
        Unit unit = Unit.INSTANCE;
        ConfirmDialogParams confirmDialogParams = this.state;
        switch (this.caseIndex) {
            case 0:
                // Cases 0, 1 and the default expect a RowScope receiver and case 2 expects a
                // FlowRowScope, so a receiver of the other type fails at this cast.
                RowScope buttonScope = (RowScope) obj;
                q_2 composer = (q_2) obj2;
                int intValue = ((Number) obj3).intValue();
                Intrinsics.checkNotNullParameter(buttonScope, "$this$Button");
                // Skip recomposition when nothing changed and the composer allows skipping.
                if ((intValue & 81) != 16 || !composer.B()) {
                    String str = confirmDialogParams.confirmBtn2Text;
                    // Unlike the other labels, confirmBtn2Text has no fallback: a null value fails
                    // this check instead of drawing a label.
                    Intrinsics.checkNotNull(str);
                    A2_2.b(str, null, 0L, 0L, null, 0L, null, 0L, 0, false, 0, 0, ((R2_2) composer.k(S2_2.a)).m, composer, 0, 0, 65534);
                    break;
                } else {
                    composer.P();
                    break;
                }
            case 1:
                RowScope buttonScope2 = (RowScope) obj;
                q_2 composer2 = (q_2) obj2;
                int intValue2 = ((Number) obj3).intValue();
                Intrinsics.checkNotNullParameter(buttonScope2, "$this$Button");
                // With 81 as the mask, flags 16 or 18 both give 16, so the body can be skipped
                // when composer.B() also returns true; flags 17 give 17 and always run the body.
                if ((intValue2 & 81) != 16 || !composer2.B()) {
                    String str2 = confirmDialogParams.confirmBtnText;
                    composer2.U(780812318);
                    // A null confirmBtnText falls back to the string that
                    // ResourceStrings.stringResource resolves for this fixed resource id, so a
                    // missing custom text still yields a label.
                    if (str2 == null) {
                        str2 = ResourceStrings.stringResource(2131689610, composer2);
                    }
                    composer2.p(false);
                    A2_2.b(str2, null, 0L, 0L, null, 0L, null, 0L, 0, false, 0, 0, ((R2_2) composer2.k(S2_2.a)).m, composer2, 0, 0, 65534);
                    break;
                } else {
                    composer2.P();
                    break;
                }
            case 2:
                FlowRowScope flowRowScope = (FlowRowScope) obj;
                q_2 composer3 = (q_2) obj2;
                int intValue3 = ((Number) obj3).intValue();
                Intrinsics.checkNotNullParameter(flowRowScope, "$this$FlowRow");
                if ((intValue3 & 81) != 16 || !composer3.B()) {
                    composer3.U(1143488104);
                    String str3 = confirmDialogParams.confirmBtn2Text;
                    composer3.p(false);
                    // The nested content uses caseIndex 1, so this button shows confirmBtnText or
                    // its fallback, while its click goes to DialogButtonClick with index 2.
                    ActionButtonContent actionButtonContent = new ActionButtonContent(confirmDialogParams, 1);
                    O0_2.b(new DialogButtonClick(confirmDialogParams, 2), null, false, null, null, null, null, c0.f_2.b(616902349, actionButtonContent, composer3), composer3, 805306368, 510);
                    break;
                } else {
                    composer3.P();
                    break;
                }
            default:
                RowScope buttonScope3 = (RowScope) obj;
                q_2 composer4 = (q_2) obj2;
                int intValue4 = ((Number) obj3).intValue();
                Intrinsics.checkNotNullParameter(buttonScope3, "$this$TextButton");
                if ((intValue4 & 81) != 16 || !composer4.B()) {
                    String str4 = confirmDialogParams.cancelBtnText;
                    composer4.U(1143479709);
                    // Same fallback pattern as case 1, but applied to cancelBtnText with its own
                    // resource id.
                    if (str4 == null) {
                        str4 = ResourceStrings.stringResource(2131689608, composer4);
                    }
                    composer4.p(false);
                    A2_2.b(str4, null, 0L, 0L, null, 0L, null, 0L, 0, false, 0, 0, ((R2_2) composer4.k(S2_2.a)).m, composer4, 0, 0, 65534);
                    break;
                } else {
                    composer4.P();
                    break;
                }
        }
        // Every branch ends in Unit; the lambda is used only for what it emits.
        return unit;
    }
}
