/*
 * Adapts MessageRenderer.render to a two-argument function. On every call it forwards the host
 * task, g0.q_2 value, id and R.y_2 holder given at construction, along with the composer passed
 * in.
 */
package app.ui.addon;

import app.settings.ActionLambdas;
import app.settings.OneTapLoginTask;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import message.MessageRenderer;

public final class ConfirmDialogContent implements Function2 {
    public final OneTapLoginTask dialogHost;
    public final g0.q_2 dialogState;
    public final long dialogId;
    public final R.y_2 dialogParams;

    public ConfirmDialogContent(OneTapLoginTask oneTapLoginTask, g0.q_2 modifier, long dialogId, R.y_2 paramsHolder, int i) {
        c0.a_2 composableLambda = ActionLambdas.primaryLambda;
        this.dialogHost = oneTapLoginTask;
        this.dialogState = modifier;
        this.dialogId = dialogId;
        this.dialogParams = paramsHolder;
    }

    @Override
    public final Object invoke(Object composerObj, Object changedObj) {
        U.q_2 composer = (U.q_2) composerObj;
        ((Number) changedObj).intValue();
        OneTapLoginTask oneTapLoginTask = this.dialogHost;
        c0.a_2 composableLambda = ActionLambdas.primaryLambda;
        // The flags passed to render come from U.d_2.Y(197041) on each call, not from changedObj,
        // whose value is read but not passed on.
        int changedFlags = U.d_2.Y(197041);
        MessageRenderer.render(oneTapLoginTask, this.dialogState, this.dialogId, this.dialogParams, composer, changedFlags);
        return Unit.INSTANCE;
    }
}
