package org.acra.scheduler

import android.app.job.JobInfo
import android.app.job.JobScheduler
import android.content.ComponentName
import android.content.Context
import android.os.PersistableBundle
import org.acra.builder.LastActivityManager
import org.acra.config.getPluginConfiguration
import org.acra.config.CoreConfiguration
import org.acra.config.ReportingAdministrator
import org.acra.config.SchedulerConfiguration
import org.acra.plugins.HasConfigPlugin

/**
 * The part of acra-advanced-scheduler (not served) that starts [RestartingService]: when a crash
 * finishes the activities and [SchedulerConfiguration.restartAfterCrash] is set, it schedules the
 * service with the class name of the last activity.
 */
class RestartingAdministrator : HasConfigPlugin(SchedulerConfiguration::class.java), ReportingAdministrator {
    override fun shouldFinishActivity(context: Context, config: CoreConfiguration, lastActivityManager: LastActivityManager): Boolean {
        val schedulerConfig = config.getPluginConfiguration(SchedulerConfiguration::class.java)
        val activity = lastActivityManager.lastActivity
        if (schedulerConfig.restartAfterCrash && activity != null) {
            val extras = PersistableBundle().apply { putString("lastActivity", activity.javaClass.name) }
            context.getSystemService(JobScheduler::class.java)!!.schedule(
                JobInfo.Builder(1, ComponentName(context, RestartingService::class.java))
                    .setExtras(extras)
                    .setOverrideDeadline(100)
                    .build()
            )
        }
        return true
    }
}
