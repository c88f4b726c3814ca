/*
 * Wraps a boolean state holder in a no-argument callback whose behaviour is fixed by actionId: ids
 * 0 and 2 flip the value, while 1 and every other id set it to false.
 */
package app.diagnostics;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ToggleClickAction implements Function0 {
    public final int actionId;
    public final U.X_2 state;

    public ToggleClickAction(U.X_2 state, int actionId) {
        this.actionId = actionId;
        this.state = state;
    }

    // Toggles or clears the boolean state, depending on the action id
    @Override
    public final Object invoke() {
        Unit unit = Unit.INSTANCE;
        U.X_2 state = this.state;
        switch (this.actionId) {
            case 0:
                // The cast and unboxing need the holder to contain a non-null Boolean; a null
                // value throws NullPointerException.
                state.setValue(!(Boolean) state.getValue());
                return unit;
            case 1:
                {
                    float boxSize = ItemComponents.boxSize;
                    state.setValue(Boolean.FALSE);
                    return unit;
                }
            case 2:
                state.setValue(!(Boolean) state.getValue());
                return unit;
            default:
                state.setValue(Boolean.FALSE);
                return unit;
        }
    }
}
