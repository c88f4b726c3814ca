package actions

import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable

/** The wake-up activity's content: nothing, for the moment it is shown before it finishes. */
@Composable
fun WakeupActivityNavigation() {
    Box {}
}
