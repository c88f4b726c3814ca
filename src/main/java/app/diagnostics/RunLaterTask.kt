/*
 * Only calls b(1) on the given scheduler and then returns.
 */
package app.diagnostics

import R.M2_2

suspend fun runLaterTask(scheduler: M2_2) {
    scheduler.b(1)
}
