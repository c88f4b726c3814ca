/*
 * Composables for the home screen: plain text parts for the panel title, the hint, and the start
 * and confirm buttons, plus the history dialog body and the status card. The card and the dialog
 * share one MutableState in showDialog. The card's history button sets it to true. The dialog's
 * clear button runs onClear and then sets it back to false. Texts come from string resources,
 * except for the titles and labels that callers pass in.
 */
package app.util3

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Card
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.home.PanelViewModel
import app.navigation.ScreenNavigator
import app.settings.SettingsAction
import app.status.CloseAction
import app.status.HistoryAction
import app.status.ServiceStatus
import app.status.StatusDescription
import top.bralezo.ardp.agentstd.R

// The parts of the home screen that AppUtils.showStatusPanel and showNotificationCard lay out.

@Composable
fun PanelTitle(title: String, vm: PanelViewModel?) {
    Text(title)
}

/**
 * Draws nothing, so the panel gets no navigation icon.
 */
@Composable
fun PanelNavigationIcon(title: String, vm: PanelViewModel?) {
}

@Composable
fun PanelActions(title: String, vm: PanelViewModel?) {
}

@Composable
fun ServiceHint() {
    Text(stringResource(R.string.service_hint), style = MaterialTheme.typography.bodyMedium)
}

@Composable
fun StartButtonContent() {
    Text(stringResource(R.string.start))
}

@Composable
fun DialogConfirmButton() {
    Text(stringResource(android.R.string.ok))
}

/** The history dialog's text, with the button that clears the history when there is one. */
@Composable
fun HistoryDialogText(
    onClear: SettingsAction,
    enabled: Boolean,
    onShowCredits: SettingsAction,
    showDialog: MutableState<Boolean>
) {
    Column {
        // The enabled flag chooses between the two history texts and also decides whether the
        // clear button is shown.
        Text(stringResource(if (enabled) R.string.history_some else R.string.history_none))
        if (enabled) {
            // The clear runs first, then the same click closes the dialog through the state that
            // the card's history button set.
            TextButton(onClick = { onClear.run(); showDialog.value = false }) {
                Text(stringResource(R.string.history_clear))
            }
        }
    }
}

/** The home card: the agent's status with the card's close and history buttons. */
@Composable
fun StatusCard(
    header: StatusDescription,
    onOpen: ScreenNavigator,
    close: CloseAction,
    history: HistoryAction,
    status: ServiceStatus
) {
    Card(modifier = Modifier.fillMaxWidth()) {
        Column(modifier = Modifier.padding(16.dp)) {
            Text(header.title, style = MaterialTheme.typography.titleMedium)
            // Only Idle shows idleText; both Pending and Running show runningText.
            Text(if (status == ServiceStatus.Idle) header.idleText else header.runningText)
            Row {
                // This button only sets showDialog to true; the card itself never draws the
                // dialog.
                TextButton(onClick = { history.showDialog.value = true }) {
                    Icon(history.icon, contentDescription = null)
                    Text(history.label)
                }
                TextButton(onClick = { close.onClick.navigate() }) {
                    Icon(close.icon, contentDescription = null)
                    Text(close.label)
                }
            }
        }
    }
}
