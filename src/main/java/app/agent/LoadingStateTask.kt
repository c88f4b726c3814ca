/*
 * Copies a shared link through the view model while isCopying is held true. On success, it turns
 * the given NoticeState into a copied-confirmation notice and shows it.
 */
package app.agent

import android.content.Context
import app.actions.IndexedAction
import app.signin.MainViewModel
import app.ui.addon.NoticeState
import app.ui.addon.SignInRepository
import com.bralezo.ardp.agent.R
import kotlinx.coroutines.CoroutineScope

class LoadingStateTask(private val manager: MainViewModel,
                       private val context: Context,
                       private val request: SignInRepository,
                       private val state: NoticeState) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        manager.isCopying.value = true
        try {
            val success = manager.copySharedLink(context, request)
            // A false result leaves the notice state unchanged.
            if (success) {
                state.pendingAction = null
                state.setTitle(context.getString(R.string.sharedreceiver_wxmp_copied_title))
                state.setButtonText(context.getString(R.string.sharedreceiver_wxmp_copied_confirm))
                state.onDismiss = IndexedAction(15)
                // Title, button and dismiss action are set before visible is raised, so the notice
                // is complete when it appears.
                state.visible.value = true
            }
        } finally {
            // Cleared in finally so a thrown or cancelled copy does not leave isCopying stuck
            // true.
            manager.isCopying.value = false
        }
    }
}
