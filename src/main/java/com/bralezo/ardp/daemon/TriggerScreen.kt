/*
 * Shows the helper app's label in the centre and, on top of it, an AlertDialog whose texts and
 * callbacks come from the activity-scoped TriggerViewModel's dialog state. The activity fills in
 * that state, and this screen only shows it. Both buttons hide the dialog before they run their
 * callback, so a callback can show it again by setting visible back to true. onDismissRequest does
 * nothing, so only the two buttons close the dialog.
 */
package com.bralezo.ardp.daemon

import androidx.activity.ComponentActivity
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.viewmodel.compose.viewModel
import viewmodel.TriggerViewModel

/** The helper's screen: its name, and the dialog that the activity fills in. */
@Composable
fun TriggerScreen() {
    // Throws ClassCastException unless the screen is hosted in a ComponentActivity.
    val activity = LocalContext.current as ComponentActivity
    // Scoped to the activity rather than the composition, so this screen sees the same instance
    // that the activity writes the dialog into.
    val vm: TriggerViewModel = viewModel(viewModelStoreOwner = activity)
    val dialog = vm.dialogState
    MaterialTheme {
        Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
            Text(activity.applicationInfo.loadLabel(activity.packageManager).toString())
        }
        // The dialog is composed only while visible.value is true.
        if (dialog.visible.value) {
            AlertDialog(
                onDismissRequest = {},
                title = { Text(dialog.title) },
                text = { Text(dialog.message) },
                confirmButton = {
                    TextButton(onClick = { dialog.visible.value = false; dialog.onConfirm() }) { Text(dialog.confirmText) }
                },
                dismissButton = {
                    TextButton(onClick = { dialog.visible.value = false; dialog.onCancel() }) { Text(dialog.cancelText) }
                },
            )
        }
    }
}
