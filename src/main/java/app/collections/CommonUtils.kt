/*
 * Reads the battery state from the sticky ACTION_BATTERY_CHANGED broadcast. registerReceiver with
 * a null receiver returns that broadcast without registering anything.
 */
package app.collections

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.BatteryManager

/** The device's battery, for the call reports. */
object CommonUtils {
    private fun battery(context: Context): Intent? =
        context.registerReceiver(null, IntentFilter(Intent.ACTION_BATTERY_CHANGED))

    fun isCharging(context: Context): Boolean {
        val status = battery(context)?.getIntExtra(BatteryManager.EXTRA_STATUS, -1) ?: -1
        // A full battery counts as charging too. A missing intent or extra gives -1, which counts
        // as not charging.
        return status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL
    }

    /** The battery level in percent, or -1 when unknown. */
    fun getBatteryLevel(context: Context): Int {
        val intent = battery(context) ?: return -1
        val level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1)
        val scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1)
        // Scales the raw level to percent; for example, level 37 with scale 50 gives 74.
        return if (level < 0 || scale <= 0) -1 else level * 100 / scale
    }
}
