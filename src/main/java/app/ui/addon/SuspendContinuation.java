package app.ui.addon;

import tasks.PendingTask;

/**
 * Resumption object for PendingTask.execute. It stores the resumed result and re-enters execute
 * with itself as the continuation.
 */
public final class SuspendContinuation extends Y5.c_2 {
    public Object result;
    public int labelState;
    public final PendingTask owner;

    public SuspendContinuation(PendingTask owner, Y5.c_2 completion) {
        this.owner = owner;
        super(completion);
    }

    @Override
    public final Object u(Object result) {
        this.result = result;
        // Mark the continuation as resumed before re-entering the suspend function
        labelState |= 0x80000000;
        return owner.execute(null, this);
    }
}
