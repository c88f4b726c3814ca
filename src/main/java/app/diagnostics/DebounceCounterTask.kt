package app.diagnostics

import U.X_2
import U.b0_2
import kotlinx.coroutines.delay

/** While both flags are set, counts down once a second until zero; otherwise resets the counter. */
suspend fun debounceCounterTask(
    enabledFlow: X_2<Boolean>,
    runningFlow: X_2<Boolean>,
    counter: b0_2,
    config: ConfirmDialogParams,
) {
    // Both flags are read once here, so changes during the countdown do not stop it.
    if (!enabledFlow.value || !runningFlow.value) {
        counter.k(config.maxLines)
        return
    }
    delay(1000)
    while (true) {
        // Starting from 3, the counter goes 2, 1, 0 one second apart.
        counter.k(counter.j() - 1)
        if (counter.j() <= 0) break
        delay(1000)
    }
}
