package app.rtc

/** Releases the ringing lock once there is an active call. */
internal suspend fun hasActiveCallCoroutine(owner: RtcAgent) {
    // The reason text passed here identifies this case as the one releasing the lock.
    owner.releaseRingingLock("has activeCall")
}
