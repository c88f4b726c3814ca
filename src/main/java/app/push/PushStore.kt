package app.push

import com.bralezo.ardp.agent.def.v2.NotiSub
import kotlinx.coroutines.flow.MutableStateFlow

/** The device's current vendor-push subscription; empty values mean none. */
object PushStore {
    val subscription = MutableStateFlow<NotiSub?>(null)

    fun save(plat: String, sid: String) {
        subscription.value = if (sid.isEmpty()) null else NotiSub(plat, sid)
    }
}
