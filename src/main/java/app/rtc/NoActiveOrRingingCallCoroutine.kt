package app.rtc

/** Releases the ringing lock when there is neither an active nor a ringing call. */
internal suspend fun noActiveOrRingingCallCoroutine(owner: RtcAgent) {
    // The reason text passed here identifies this case as the one releasing the lock.
    owner.releaseRingingLock("no activeCall no ringingCall")
}
