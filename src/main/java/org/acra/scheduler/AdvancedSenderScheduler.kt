/*
 * Extends the default report-sending scheduler by copying the SchedulerConfiguration's network,
 * charging, idle and battery constraints onto the job it builds. The nested Factory builds this
 * scheduler and ties it to SchedulerConfiguration through HasConfigPlugin.
 */
package org.acra.scheduler

import android.app.job.JobInfo
import android.content.Context

import org.acra.config.getPluginConfiguration
import org.acra.config.CoreConfiguration
import org.acra.config.SchedulerConfiguration
import org.acra.plugins.HasConfigPlugin

class AdvancedSenderScheduler(context: Context, config: CoreConfiguration) : DefaultSenderScheduler(context, config) {
    @JvmField
    val config: SchedulerConfiguration = config.getPluginConfiguration(SchedulerConfiguration::class.java)

    /**
     * @param builder The JobInfo builder to customise.
     */
    override fun configureJob(builder: JobInfo.Builder) {
        builder.apply {
            setRequiredNetworkType(config.requiresNetworkType)
            setRequiresCharging(config.requiresCharging)
            setRequiresDeviceIdle(config.requiresDeviceIdle)
            // If no network, charging or idle constraint is set and battery-not-low is also off,
            // the job would have no constraints at all. JobInfo.Builder refuses to build such a
            // job unless it has a deadline, so the zero override deadline both allows the build
            // and lets the job run at once.
            if (config.requiresNetworkType != JobInfo.NETWORK_TYPE_NONE || config.requiresCharging || config.requiresDeviceIdle) {
                setRequiresBatteryNotLow(config.requiresBatteryNotLow)
            } else {
                setRequiresBatteryNotLow(config.requiresBatteryNotLow)
                if (!config.requiresBatteryNotLow) {
                    setOverrideDeadline(0)
                }
            }
        }
    }

    open class Factory : HasConfigPlugin(SchedulerConfiguration::class.java), SenderSchedulerFactory {
        override fun create(context: Context, config: CoreConfiguration): SenderScheduler = AdvancedSenderScheduler(context, config)
    }
}
