/*
 * Checks that ACRA starts with AdvancedSenderScheduler set to restart after a crash, and that the
 * restart path works end to end. RestartingAdministrator schedules a job, and RestartingService,
 * run as that job, starts the last activity again flagged restartAfterCrash.
 */
package org.acra.scheduler

import android.app.job.JobParameters
import android.app.job.JobScheduler
import com.bralezo.ardp.agent.MainActivity
import org.acra.ACRA
import org.acra.builder.LastActivityManager
import org.acra.config.CoreConfigurationBuilder
import org.acra.config.SchedulerConfiguration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CrashHandlingTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun acraStartsWithTheAdvancedSchedulerThatRestartsAfterACrash() {
        assertTrue(ACRA.isInitialised)
        val scheduler = ACRA.errorReporter.reportScheduler as AdvancedSenderScheduler
        assertTrue(scheduler.config.restartAfterCrash)
    }

    @Test
    fun afterACrashTheLastActivityIsStartedAgain() {
        val lastActivities = LastActivityManager(app)
        // Creates and resumes MainActivity so that the LastActivityManager built just before
        // records it as the last activity.
        Robolectric.buildActivity(MainActivity::class.java).setup()
        val config = CoreConfigurationBuilder().withPluginConfigurations(SchedulerConfiguration(restartAfterCrash = true)).build()
        RestartingAdministrator().shouldFinishActivity(app, config, lastActivities)

        // single() fails unless exactly one job was scheduled.
        val job = app.getSystemService(JobScheduler::class.java)!!.allPendingJobs.single()
        Robolectric.buildService(RestartingService::class.java).create().get()
            .onStartJob(JobParameters(null, null, job.id, job.extras, null, null, 0, false, false, false, null, null, null))
        val restart = shadowOf(app).nextStartedActivity
        assertEquals(MainActivity::class.java.name, restart.component!!.className)
        assertTrue(restart.getBooleanExtra("restartAfterCrash", false))
    }
}
