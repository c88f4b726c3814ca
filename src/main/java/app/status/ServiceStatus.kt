package app.status

import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.vector.ImageVector
import app.navigation.ScreenNavigator
import app.settings.SettingsAction

/** The agent's service as the home card shows it. */
enum class ServiceStatus { Idle, Pending, Running }

/** The home card's texts: its title and what it says while idle and while running. */
data class StatusDescription(val title: String, val idleText: String, val runningText: String)

/** The card's history button; it opens the history dialog. */
data class HistoryAction(
    val label: String,
    val icon: ImageVector,
    val enabled: Boolean,
    val showDialog: MutableState<Boolean>,
    val onClear: SettingsAction,
)

/** The card's close button. */
data class CloseAction(val label: String, val icon: ImageVector, val onClick: ScreenNavigator)
