/*
 * Calls b with argument 1 on the supplied scheduler, nothing more.
 */
package app.diagnostics

import R.M2_2

suspend fun runEveryTask(scheduler: M2_2) {
    scheduler.b(1)
}
