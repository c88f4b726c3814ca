package app.task

import kotlinx.coroutines.CompletableDeferred

/** The outcome a worker hands back to the coroutine that scheduled it. */
typealias TaskResult = CompletableDeferred<Unit>
