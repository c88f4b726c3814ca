package app.signin

import android.app.Activity
import android.widget.Toast
import app.ui.addon.TicketFailure

/** Tells the user why a one-click sign-in failed, so that they can retry or sign in otherwise. */
fun tryRetryBasedUponTicketState(activity: Activity, result: TicketFailure) {
    Toast.makeText(activity, result.error.msg, Toast.LENGTH_LONG).show()
}
