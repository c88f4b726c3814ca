package screen

import android.content.Context
import com.bralezo.ardp.libdevicecomm.rtc.Size

/** A display: the context made for it and its size. */
class ScreenInfo(val context: Context, val size: Size)
