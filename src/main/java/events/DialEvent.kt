package events

/** A caller dials this device: the call number, the call's signalling address and the caller's alias. */
data class DialEvent(val cno: String, val sip: String, val alias: String)
