package app.rtc

import events.DialEvent

/** A caller dials this device: the call starts here. Filled by the call part. */
fun onDial(event: DialEvent) {
}
