/*
 * Maps the current ReportStatus to a status string and a click callback, writing them into the
 * statusText and clickAction holders that the settings screen reads. Each invoke builds a fresh
 * copy through q with the given continuation and runs invokeSuspend with Unit. invokeSuspend
 * branches on the status ordinal, and for ordinal 1 it changes nothing.
 */
package app.diagnostics;

import android.content.Context;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class SettingsStatusUpdater extends SuspendLambda implements Function2 {
    public final U.X_2 statusState;
    public final U.X_2 statusText;
    public final U.e0_2 errorState;
    public final Context context;
    public final U.X_2 clickAction;
    public final G7.c_2 scope;
    public final U.e0_2 dismissState;

    public SettingsStatusUpdater(U.X_2 statusState, U.X_2 statusText, U.e0_2 errorState, Context context, U.X_2 clickAction, G7.c_2 scope, U.e0_2 dismissState, Continuation continuation) {
        super(2, continuation);
        this.statusState = statusState;
        this.statusText = statusText;
        this.errorState = errorState;
        this.context = context;
        this.clickAction = clickAction;
        this.scope = scope;
        this.dismissState = dismissState;
    }

    @Override
    public final Object invoke(Object scopeArg, Object continuationArg) {
        CoroutineScope coroutineScope = (CoroutineScope) scopeArg;
        // q ignores the coroutine scope value and copies every captured field into a new instance
        // bound to the continuation.
        SettingsStatusUpdater settingsStatusUpdater = (SettingsStatusUpdater) q((Continuation) continuationArg, coroutineScope);
        Unit unit = Unit.INSTANCE;
        settingsStatusUpdater.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Continuation q(Continuation continuation, Object value) {
        G7.c_2 scope = this.scope;
        Context context = this.context;
        U.X_2 clickAction = this.clickAction;
        return new SettingsStatusUpdater(statusState, statusText, errorState, context, clickAction, scope, dismissState, continuation);
    }

    // Updates the status text and the click action to match the current report status
    @Override
    public final Object invokeSuspend(Object result) {
        S5.a_2.g(result);
        U.X_2 statusState = this.statusState;
        int ordinal = ((ReportStatus) statusState.getValue()).ordinal();
        G7.c_2 scope = this.scope;
        U.X_2 clickAction = this.clickAction;
        U.X_2 statusText = this.statusText;
        Context context = this.context;
        if (ordinal != 0) {
            // Ordinal 1 skips every branch, so both holders keep their previous values.
            if (ordinal != 1) {
                if (ordinal != 2) {
                    if (ordinal != 3) {
                        // Any ordinal above 3 throws B2.e_2.
                        throw new B2.e_2();
                    }
                    // Ordinal 3 shows the same string as ordinal 0 with a non-null error and
                    // installs ActionCallback in mode 1.
                    statusText.setValue(context.getString(2131690042));
                    clickAction.setValue(new ActionCallback(scope, context, statusState, 1));
                } else {
                    statusText.setValue(context.getString(2131689609));
                    // Ordinal 2 turns the button into a DialogDismissAction over the same
                    // dismissState that the screen's dismiss button uses, here in mode 4 instead
                    // of 3.
                    clickAction.setValue(new DialogDismissAction(dismissState, 4));
                }
            }
        } else {
            // For ordinal 0 the text depends on errorState: null gives 2131690043 and anything
            // else gives 2131690042. Both cases install ActionCallback in mode 0.
            statusText.setValue(errorState.getValue() == null ? context.getString(2131690043) : context.getString(2131690042));
            clickAction.setValue(new ActionCallback(scope, context, statusState, 0));
        }
        return Unit.INSTANCE;
    }
}
