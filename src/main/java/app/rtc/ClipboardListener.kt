package app.rtc

import android.content.ClipboardManager
import android.content.Context

/** Hands the device's clipboard text to [onText] each time the clipboard changes. */
class ClipboardListener(private val context: Context, private val onText: (String) -> Unit) :
    ClipboardManager.OnPrimaryClipChangedListener {

    override fun onPrimaryClipChanged() {
        val clip = context.getSystemService(ClipboardManager::class.java)?.primaryClip ?: return
        if (clip.itemCount == 0) return
        onText(clip.getItemAt(0).coerceToText(context).toString())
    }
}
