/*
 * Callable taking a ComposeSession and an Integer. Depending on variant, it runs JobManager.themed
 * with the content block or SnackbarComposables.baseSnackbar with content as a ServiceLocator,
 * passing enabled either way and returning UnitValue.INSTANCE. The Integer is only null-checked
 * through getClass, and the flag values passed on are fixed.
 */
package ui.theme.colors;

import base.AnyFunction;
import base.UnitValue;

import composables.ComposableBlock;

import state.ComposeSession;
import state.StateHelper;

import functions.ServiceLocator;
import functions.BinaryCallable;

import intrinsics.Checks;

import common.SnackbarComposables;

public final class SnackbarToggleLambda implements BinaryCallable {
    public final int variant;
    public final boolean enabled;
    public final AnyFunction content;

    /**
     * The third int argument is not stored; only the fourth selects the branch.
     */
    public SnackbarToggleLambda(boolean z, AnyFunction anyFunction, int i, int i2) {
        this.variant = i2;
        this.enabled = z;
        this.content = anyFunction;
    }

    @Override // functions.BinaryCallable
    public final Object invoke(Object obj, Object obj2) {
        int i = this.variant;
        ComposeSession composer = (ComposeSession) obj;
        ((Integer) obj2).getClass();
        // Variant 0 runs the themed block; any other value takes the snackbar branch, where
        // content must be a non-null ServiceLocator.
        switch (i) {
            case 0:
                ComposableBlock composableBlock = (ComposableBlock) this.content;
                JobManager.themed(StateHelper.updateChangedFlags(385), composer, composableBlock, this.enabled);
                return UnitValue.INSTANCE;
            default:
                ServiceLocator locator = (ServiceLocator) this.content;
                Checks.checkParameter(locator, "$setOpenBaseSnackbar");
                int flags = StateHelper.updateChangedFlags(1);
                SnackbarComposables.baseSnackbar(this.enabled, locator, composer, flags);
                return UnitValue.INSTANCE;
        }
    }
}
