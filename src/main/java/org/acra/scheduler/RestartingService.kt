/*
 * Runs as a scheduled job that relaunches the activity whose class name is stored under
 * "lastActivity" in the job extras, and marks the intent with restartAfterCrash. All the work
 * finishes inside onStartJob, so it reports no pending work, and onStopJob asks for no reschedule.
 */
package org.acra.scheduler

import android.app.job.JobParameters
import android.app.job.JobService
import android.content.Intent

import org.acra.ACRA

class RestartingService : JobService() {
    /**
     * @return Always false.
     */
    override fun onStartJob(params: JobParameters): Boolean {
        val lastActivityClassName = params.extras.getString("lastActivity")

        if (lastActivityClassName != null) {
            try {
                val lastActivityClass = Class.forName(lastActivityClassName)
                startActivity(Intent(this, lastActivityClass).apply {
                    // NEW_TASK is required because the activity is started from a service context
                    // rather than from an activity.
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    putExtra("restartAfterCrash", true)
                })
            } catch (e: ClassNotFoundException) {
                ACRA.log.w(ACRA.LOG_TAG, "Unable to find activity class$lastActivityClassName", e)
            }
        }
        return false
    }

    /**
     * @param params Not used.
     * @return Always false.
     */
    override fun onStopJob(params: JobParameters): Boolean {
        return false
    }
}
