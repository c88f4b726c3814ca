/*
 * Logs a verbose new-user confirmation, then runs the wrapped suspend function; the scope argument
 * is ignored.
 */
package app.agent

import agentstatus.AppLog
import kotlinx.coroutines.CoroutineScope

class SaveUserTask(private val owner: suspend () -> Unit) : suspend (CoroutineScope) -> Unit
{
    override suspend fun invoke(scope: CoroutineScope)
    {
        AppLog.logVerbose("MainFuns", "withNewUserSave, new user confirm")
        owner()
    }
}
