package app.ui.addon

import android.content.Context
import android.os.BatteryManager
import util.mask

/** The device's battery, as the events report it; masks secrets for release logs. */
object ReleaseFlags {
    fun isCharging(context: Context): Boolean =
        context.getSystemService(BatteryManager::class.java)!!.isCharging

    /** The battery level in percent. */
    fun batteryLevel(context: Context): Int =
        context.getSystemService(BatteryManager::class.java)!!.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY)

    /** A push token: [head] and [tail] characters kept, [stars] stars between. */
    fun maskToken(s: String, head: Int, tail: Int, stars: Int): String = s.mask(head, tail, stars)
}
