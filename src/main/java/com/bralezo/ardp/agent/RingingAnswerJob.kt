/*
 * Sends an answer event for the caller's sid with Activity screen-lock mode, then finishes the
 * activity passed as context.
 */
package com.bralezo.ardp.agent

import android.app.Activity
import android.content.Context

import app.rtc.AnswerCallEvent

import app.session.ScreenLockMode

suspend fun RingingAnswerJob(caller: RingingActivity.CallerInfo, context: Context) {
    AgentApp.events.send(
        AnswerCallEvent(
            caller.sid,
            ScreenLockMode.Activity
        )
    )
    (context as Activity).finish()
}
