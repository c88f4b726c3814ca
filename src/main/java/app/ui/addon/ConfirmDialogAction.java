/*
 * Runs one of four dialog button behaviours against a shared ConfirmDialogParams, chosen by the
 * variant fixed at construction; every path hides the dialog through showState except a modal
 * dismissal in variant 0.
 */
package app.ui.addon;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class ConfirmDialogAction implements Function0 {
    public final int variant;
    public final ConfirmDialogParams params;

    public ConfirmDialogAction(ConfirmDialogParams confirmDialogParams, int i) {
        this.variant = i;
        this.params = confirmDialogParams;
    }

    @Override
    public final Object invoke() {
        switch (this.variant) {
            case 0:
                ConfirmDialogParams confirmDialogParams = this.params;
                Intrinsics.checkNotNullParameter(confirmDialogParams, "$params");
                // Variant 0 does nothing while isModal is true; otherwise it hides the dialog
                // first and only then calls onCancel, if one is set.
                if (!confirmDialogParams.isModal) {
                    confirmDialogParams.showState.setValue(Boolean.FALSE);
                    Function0 function0 = confirmDialogParams.onCancel;
                    if (function0 != null) {
                        function0.invoke();
                    }
                }
                return Unit.INSTANCE;
            case 1:
                ConfirmDialogParams confirmDialogParams2 = this.params;
                Intrinsics.checkNotNullParameter(confirmDialogParams2, "$params");
                confirmDialogParams2.getClass();
                // Variant 1 only hides the dialog and never calls onConfirm or onCancel.
                confirmDialogParams2.showState.setValue(Boolean.FALSE);
                return Unit.INSTANCE;
            case 2:
                ConfirmDialogParams confirmDialogParams3 = this.params;
                Intrinsics.checkNotNullParameter(confirmDialogParams3, "$params");
                // onConfirm runs before the dialog is hidden, so if it throws, showState stays
                // true.
                confirmDialogParams3.onConfirm.invoke();
                confirmDialogParams3.showState.setValue(Boolean.FALSE);
                return Unit.INSTANCE;
            // Any variant other than 0, 1 or 2 lands here: onCancel, if set, runs before hiding,
            // the reverse of variant 0's order.
            default:
                ConfirmDialogParams confirmDialogParams4 = this.params;
                Intrinsics.checkNotNullParameter(confirmDialogParams4, "$params");
                Function0 function02 = confirmDialogParams4.onCancel;
                if (function02 != null) {
                    function02.invoke();
                }
                confirmDialogParams4.showState.setValue(Boolean.FALSE);
                return Unit.INSTANCE;
        }
    }
}
