/*
 * Invokes scheduler.b with the value 1; there is no other logic.
 */
package app.diagnostics

import R.M2_2

suspend fun runOnceTask(scheduler: M2_2) {
    scheduler.b(1)
}
