package app.tracking

/** Why a call ended, as the call reports name it. */
enum class CallCause(val value: String) {
    Passive("passive"),
    Manual("manual"),
    NoAnswer("noanswer"),
    LongIdle("longidle"),
    RtcFail("rtcfail"),
    Exception("exception"),
    RtcBusy("rtcbusy"),
}

/** How an active call is connected. */
data class CallInfo(
    val localCandidateType: String,
    val remoteCandidateType: String,
    val localIp: String,
    val remoteIp: String,
    val networkType: String,
)
