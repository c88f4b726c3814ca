package graphics

import androidx.compose.ui.graphics.Color

/** Builds Compose colours from ARGB values, as the packed value that a Color holds. */
object ColorFactory {
    @JvmStatic
    fun fromArgb(argb: Long): Long = Color(argb).value.toLong()
}
