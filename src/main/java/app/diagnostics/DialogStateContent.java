/*
 * Composable callback that draws one of two dialogs bound to a shared boolean state flow, chosen
 * by a kind code fixed at construction. Kind 0 renders the show-state content through
 * CommonUtils.renderShowState; any other kind renders the privacy dialog through
 * TaskScreens.privacyDialog. Both branches hand over the same flow and the composer received in
 * invoke.
 */
package app.diagnostics;

import app.collections.CommonUtils;
import app.notification.task.TaskScreens;

import base.Unit;

import checks.Checks;

import stateflow.StateFlow;

import functions.Function2;

import runtime.Composer;
import runtime.StateHelper;

public final class DialogStateContent implements Function2 {
    public final int kind;
    public final StateFlow flag;

    public DialogStateContent(StateFlow stateFlag, int i, int kind) {
        this.kind = kind;
        this.flag = stateFlag;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        int i = this.kind;
        // p2 is unboxed only as a cast check; both render calls pass updateChangedFlags(9) instead
        // of its value.
        Composer composer = (Composer) p1;
        ((Integer) p2).intValue();
        switch (i) {
            case 0:
                StateFlow iconError = this.flag;
                Checks.checkNotNullParameter(iconError, "$showState");
                CommonUtils.renderShowState(iconError, composer, StateHelper.updateChangedFlags(9));
                break;
            default:
                StateFlow isVisible = this.flag;
                Checks.checkNotNullParameter(isVisible, "$showPrivacyDialog");
                TaskScreens.privacyDialog(isVisible, composer, StateHelper.updateChangedFlags(9));
                break;
        }
        return Unit.INSTANCE;
    }
}
