/*
 * Callback that dismisses a dialog by writing false into a shared state flow.
 */
package app.diagnostics;

import base.Unit;

import checks.Checks;

import stateflow.StateFlow;

import functions.Function0;

public final class HideStateAction implements Function0 {
    public final int kind;
    public final StateFlow stateFlag;

    public HideStateAction(StateFlow stateFlag, int kind) {
        this.kind = kind;
        this.stateFlag = stateFlag;
    }

    @Override
    public final Object invoke() {
        int i = this.kind;
        StateFlow stateFlag = this.stateFlag;
        // Both kinds perform the same write; the kind only decides which parameter name the null
        // check reports, so a null flow throws before any update.
        switch (i) {
            case 0:
                Checks.checkNotNullParameter(stateFlag, "$showState");
                stateFlag.updateState(null, Boolean.FALSE);
                return Unit.INSTANCE;
            default:
                Checks.checkNotNullParameter(stateFlag, "$showPrivacyDialog");
                stateFlag.updateState(null, Boolean.FALSE);
                return Unit.INSTANCE;
        }
    }
}
