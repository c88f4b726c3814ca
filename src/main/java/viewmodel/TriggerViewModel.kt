package viewmodel

import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import kotlinx.coroutines.flow.MutableStateFlow

/** The helper's screen: the action it was started with and the dialog it shows. */
class TriggerViewModel : ViewModel() {
    val actionState = MutableStateFlow<String?>(null)
    val dialogState = DialogState()

    /** A two-button dialog, filled in by the activity before it is made visible. */
    class DialogState {
        val visible = mutableStateOf(false)
        var title = ""
        var message = ""
            private set
        var confirmText = ""
        var cancelText = ""
        var onConfirm: () -> Unit = {}
        var onCancel: () -> Unit = {}

        fun setMessage(text: String) {
            message = text
        }

        fun reset() {
            visible.value = false
            title = ""
            message = ""
            confirmText = ""
            cancelText = ""
            onConfirm = {}
            onCancel = {}
        }
    }
}
