package com.bralezo.ardp.agent.def.v2

/** Something that came in by push. */
interface IPushEvent

/** One push message: the JSON object it carries (ardp_type, ardp_cause, ardp_cno, ...). */
class PushMsgEvent(val msg: Map<String, Any?>) : IPushEvent {
    /** The values of ardp_type. */
    enum class PushType(val value: String) {
        Notice("notice"),
        Page("page"),
        Dial("dial"),
    }

    override fun toString() = "PushMsgEvent($msg)"
}
