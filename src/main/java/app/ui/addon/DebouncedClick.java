/*
 * Wraps a callback so it runs only when more than debounceMillis have passed since the last
 * accepted click, tracked in a LongRef that several instances can share.
 */
package app.ui.addon;

import app.settings.OneTapLoginTask;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class DebouncedClick implements Function0 {
    public final LongRef lastClickTime;
    public final long debounceMillis;
    public final OneTapLoginTask callback;

    public DebouncedClick(LongRef longRef, long debounceMillis, OneTapLoginTask oneTapLoginTask) {
        this.lastClickTime = longRef;
        this.debounceMillis = debounceMillis;
        this.callback = oneTapLoginTask;
    }

    @Override
    public final Object invoke() {
        LongRef longRef = this.lastClickTime;
        Intrinsics.checkNotNullParameter(longRef, "$lastClickTime");
        OneTapLoginTask oneTapLoginTask = this.callback;
        long currentTimeMillis = System.currentTimeMillis();
        // only fires once the debounce interval has passed since the last accepted click
        if (currentTimeMillis - longRef.value.longValue() > debounceMillis) {
            // With debounceMillis 500 and a stored 1000, a click at 1500 is dropped because 500 is
            // not greater than 500, while one at 1501 fires; dropped clicks leave the stored time
            // unchanged.
            longRef.value = Long.valueOf(currentTimeMillis);
            oneTapLoginTask.invoke();
        }
        return Unit.INSTANCE;
    }
}
