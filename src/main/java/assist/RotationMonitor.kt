package assist

import android.content.Context
import android.hardware.display.DisplayManager
import android.view.Display
import kotlinx.coroutines.CoroutineScope

/**
 * The rotation of the display that is shared. Its owner re-reads it on configuration changes
 * and calls [onRotationChanged] when it differs.
 */
class RotationMonitor(val context: Context, val scope: CoroutineScope) {
    val displayId: Int = Display.DEFAULT_DISPLAY
    var rotation: Int = context.getSystemService(DisplayManager::class.java).getDisplay(displayId).rotation
    var onRotationChanged: ((Int) -> Unit)? = null
}
