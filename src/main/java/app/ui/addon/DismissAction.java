/*
 * Hides a dialog by setting its DialogParams showState to false; both variant branches do the same
 * thing, so any variant value gives that result.
 */
package app.ui.addon;

import U.X_2;

import dialog.DialogParams;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class DismissAction implements Function0 {
    public final int variant;
    public final DialogParams dialogParams;

    public DismissAction(DialogParams dialogParams, int i) {
        this.variant = i;
        this.dialogParams = dialogParams;
    }

    @Override
    public final Object invoke() {
        // showState is cast to X_2 to reach setValue; the cast throws if the stored object is of
        // another type.
        switch (this.variant) {
            case 0:
                DialogParams dialogParams = this.dialogParams;
                Intrinsics.checkNotNullParameter(dialogParams, "$params");
                ((X_2) dialogParams.showState).setValue(Boolean.FALSE);
                return Unit.INSTANCE;
            default:
                DialogParams dialogParams2 = this.dialogParams;
                Intrinsics.checkNotNullParameter(dialogParams2, "$params");
                ((X_2) dialogParams2.showState).setValue(Boolean.FALSE);
                return Unit.INSTANCE;
        }
    }
}
