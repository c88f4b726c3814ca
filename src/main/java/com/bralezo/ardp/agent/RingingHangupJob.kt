/*
 * Sends a manual hangup event for the caller's sid with no extra detail, then finishes the
 * context, which must be an Activity.
 */
package com.bralezo.ardp.agent

import android.app.Activity
import android.content.Context

import rtc.HangupCallEvent

import com.bralezo.ardp.libdevicecomm.rtc.isigv2.HangReport

suspend fun RingingHangupJob(caller: RingingActivity.CallerInfo, context: Context) {
    AgentApp.events.send(
        HangupCallEvent(
            caller.sid,
            HangReport.Manual,
            null
        )
    )
    (context as Activity).finish()
}
