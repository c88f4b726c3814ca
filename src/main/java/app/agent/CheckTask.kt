/*
 * Runs shareViaWxMiniProgram as a suspend task, returning its Boolean result while isCopying is
 * held true.
 */
package app.agent

import android.content.Context
import app.signin.MainViewModel
import app.ui.addon.SignInRepository
import kotlinx.coroutines.CoroutineScope

class CheckTask(private val manager: MainViewModel,
                 private val context: Context,
                 private val request: SignInRepository) : suspend (CoroutineScope) -> Boolean {

    override suspend fun invoke(scope: CoroutineScope): Boolean {
        manager.isCopying.value = true
        try {
            return manager.shareViaWxMiniProgram(context, request)
        } finally {
            manager.isCopying.value = false
        }
    }
}
