package core

import com.bralezo.ardp.agent.def.v2.DataSub
import com.bralezo.ardp.agent.def.v2.PushMsgEvent
import kotlinx.coroutines.flow.MutableSharedFlow

/** What the push connection receives and the data subscription the backend gave this device. */
object AgentStore {
    val pushEvents = MutableSharedFlow<PushMsgEvent>(extraBufferCapacity = 64)

    @Volatile
    var subscription: DataSub? = null
}
