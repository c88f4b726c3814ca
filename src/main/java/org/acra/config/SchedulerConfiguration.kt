package org.acra.config

import android.app.job.JobInfo

/**
 * The configuration of acra-advanced-scheduler (not served at 5.11.3), as AdvancedSenderScheduler
 * and RestartingAdministrator read it: the constraints of the job that sends the reports, and
 * whether the last activity is started again after a crash.
 */
class SchedulerConfiguration(
    val enabled: Boolean = true,
    val requiresNetworkType: Int = JobInfo.NETWORK_TYPE_NONE,
    val requiresCharging: Boolean = false,
    val requiresDeviceIdle: Boolean = false,
    val requiresBatteryNotLow: Boolean = false,
    val restartAfterCrash: Boolean = false,
) : Configuration {
    override fun enabled(): Boolean = enabled
}
