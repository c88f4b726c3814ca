/*
 * Coroutine continuation for CallInfo.resolve: on resume it stores the result, marks label and
 * calls resolve again with itself, so resolve continues from the stored label.
 */
package app.ui.addon;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class OwnerContinuation extends ContinuationImpl {
    public int label;
    public final CallInfo owner;
    public Object result;

    public OwnerContinuation(CallInfo callInfo, ContinuationImpl continuation) {
        super(continuation);
        this.owner = callInfo;
    }

    @Override
    public final Object invokeSuspend(Object resumeResult) {
        this.result = resumeResult;
        // the sign bit marks a resumed call
        this.label |= Integer.MIN_VALUE;
        return this.owner.resolve(null, this);
    }
}
