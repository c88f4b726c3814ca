package org.acra.scheduler

import android.app.job.JobInfo
import android.content.Context

import lb.c_2
import lb.i_2

import org.acra.plugins.HasConfigPlugin

import tb.a_2

class AdvancedSenderScheduler(context: Context, config: c_2) : a_2(context, config) {
    @JvmField
    val config: i_2 = com.google.gson.internal.i_2.r(config, i_2::class.java) as i_2

    /**
     * @param builder The JobInfo builder to customise.
     */
    override fun b(builder: JobInfo.Builder) {
        builder.apply {
            setRequiredNetworkType(config.k)
            setRequiresCharging(config.l)
            setRequiresDeviceIdle(config.m)
            // The battery flag is set either way; only the unconstrained path also gets a
            // deadline.
            if (config.k != 0 || config.l || config.m) {
                setRequiresBatteryNotLow(config.n)
            } else {
                setRequiresBatteryNotLow(config.n)
                if (!config.n) {
                    // JobScheduler rejects a job with no constraints, so deadline 0 makes it valid
                    // and run at once.
                    setOverrideDeadline(0)
                }
            }
        }
    }

    open class Factory : HasConfigPlugin(i_2::class.java), SenderSchedulerFactory {
        override fun create(context: Context, config: c_2): tb.c_2 = AdvancedSenderScheduler(context, config)
    }
}
