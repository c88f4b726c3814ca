package app.ui.addon

import android.content.Context
import android.os.BatteryManager

/** The device's battery, as the events report it. */
object ReleaseFlags {
    fun isCharging(context: Context): Boolean =
        context.getSystemService(BatteryManager::class.java)!!.isCharging

    /** The battery level in percent. */
    fun batteryLevel(context: Context): Int =
        context.getSystemService(BatteryManager::class.java)!!.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY)
}
