package app.rtc

import kotlinx.coroutines.CoroutineScope

/** Runs the owner's RTC controller. */
internal suspend fun CoroutineScope.rtcControllerCoroutine(owner: RtcAgent) {
    // Completes only when runRtc returns; the scope receiver is not used here.
    owner.rtcController.runRtc()
}
