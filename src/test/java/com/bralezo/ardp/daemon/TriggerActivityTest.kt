/*
 * Covers TriggerActivity's plain launch, ACTION_ENABLE_NOTI and ACTION_WAKEUP. The notification
 * action finishes with RESULT_OK and a has_noti_perm flag, and the same answer must reach
 * daemonService.notiPermission; returned() checks both. Each such test first seeds notiPermission
 * with the opposite answer, so a stale value cannot pass. Notifications can be off through a
 * blocked channel, which shows a settings dialog, or through a missing POST_NOTIFICATIONS grant,
 * which triggers a permission request.
 */
package com.bralezo.ardp.daemon

import android.Manifest
import android.app.Activity
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Intent
import android.content.pm.PackageManager
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import services.daemonService
import testutil.Screen

@RunWith(RobolectricTestRunner::class)
class TriggerActivityTest {
    /**
     * Getters, so each access reads the application current at that moment rather than one
     * captured when the instance was built.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    private val notificationManager get() = app.getSystemService(NotificationManager::class.java)!!

    private fun launch(action: String): TriggerActivity =
        Robolectric.buildActivity(TriggerActivity::class.java, Intent(action)).setup().get()

    /** The result the activity returned, once the daemon's worker has had its report. */
    private fun returned(activity: TriggerActivity): Boolean {
        // Drains the worker so that a report queued on it by the activity has reached
        // notiPermission before the comparison.
        daemonService.worker.submit {}.get()
        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        val granted = shadowOf(activity).resultIntent.getBooleanExtra("has_noti_perm", false)
        assertEquals(granted, daemonService.notiPermission.value)
        return granted
    }

    @Test
    fun launchShowsTheHelpersScreen() {
        assertTrue(app is DaemonApp)
        val activity = launch(Intent.ACTION_MAIN)
        assertEquals(listOf("ARDP Addon"), Screen.texts(activity))
        assertFalse(activity.isFinishing)
    }

    @Test
    fun enableNotiWithNotificationsAllowedReturnsTrueAtOnce() {
        daemonService.notiPermResult(false)
        // No channel is blocked and notifications are enabled by default, so the activity answers
        // true with no dialog or request.
        assertTrue(returned(launch("com.bralezo.ardp.ACTION_ENABLE_NOTI")))
    }

    @Test
    fun blockedChannelShowsTheSettingsDialogWhoseCancelReturnsFalse() {
        // IMPORTANCE_NONE on this channel counts as notifications off, even though the app-wide
        // switch stays on.
        notificationManager.createNotificationChannel(
            NotificationChannel("daemon_service_channel", "blocked", NotificationManager.IMPORTANCE_NONE)
        )
        daemonService.notiPermResult(true)
        val activity = launch("com.bralezo.ardp.ACTION_ENABLE_NOTI")
        // The answer waits for the dialog, so the activity is still open.
        assertFalse(activity.isFinishing)
        val dialog = ShadowDialog.getLatestDialog()
        val texts = Screen.texts(dialog)
        assertEquals(texts.toString(), "ARDP Addon notifications are off", texts[0])
        assertTrue(texts.toString(), "Go to settings" in texts)

        Screen.click(dialog, "Cancel")
        // Cancel yields false, while notiPermission was seeded true, so the check in returned()
        // proves the report went through.
        assertFalse(returned(activity))
    }

    @Test
    fun missingPermissionIsAskedForAndTheGrantReturned() {
        // From Android 13 notifications are off until POST_NOTIFICATIONS is granted.
        shadowOf(notificationManager).setNotificationsEnabled(false)
        daemonService.notiPermResult(false)
        val activity = launch("com.bralezo.ardp.ACTION_ENABLE_NOTI")
        val request = shadowOf(activity).lastRequestedPermission
        assertArrayEquals(arrayOf(Manifest.permission.POST_NOTIFICATIONS), request.requestedPermissions)
        assertFalse(activity.isFinishing)

        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        // Both the permission and the enabled switch are set before the result is delivered, so
        // whichever one the activity checks reads as granted.
        shadowOf(notificationManager).setNotificationsEnabled(true)
        activity.onRequestPermissionsResult(
            request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED)
        )
        assertTrue(returned(activity))
    }

    @Test
    fun deniedPermissionReturnsFalse() {
        shadowOf(notificationManager).setNotificationsEnabled(false)
        daemonService.notiPermResult(true)
        val activity = launch("com.bralezo.ardp.ACTION_ENABLE_NOTI")
        val request = shadowOf(activity).lastRequestedPermission

        // Denied once: the system would still show the request again, so this is no lasting denial.
        shadowOf(app.packageManager).setShouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS, true)
        activity.onRequestPermissionsResult(
            request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED)
        )
        assertFalse(returned(activity))
    }

    @Test
    fun wakeupWakesTheAgentAndFinishes() {
        val activity = launch("com.bralezo.ardp.ACTION_WAKEUP")
        // Wakeup finishes at once, but the service starts come from the worker, hence the drain
        // before reading them.
        assertTrue(activity.isFinishing)
        daemonService.worker.submit {}.get()

        // Started services are read in order: ForeService first, then the agent's WakeupService.
        val fore = shadowOf(app).nextStartedService
        assertEquals("com.bralezo.ardp.appdaemon.ForeService", fore.component!!.className)
        assertEquals("addon", fore.getStringExtra("work_mode"))
        val agent = shadowOf(app).nextStartedService
        assertEquals("top.bralezo.ardp.agentstd", agent.component!!.packageName)
        assertEquals("com.bralezo.ardp.agent.WakeupService", agent.component!!.className)
        assertEquals("com.bralezo.ardp.ACTION_WAKEUP", agent.action)
        assertEquals("addon", agent.getStringExtra("mode"))
        assertEquals(1420L, agent.getLongExtra("ver", 0))
        assertEquals(android.os.Process.myPid(), agent.getIntExtra("pid", 0))
        // Only a positive value is required for min_app_ver; the exact number is not pinned.
        assertTrue(agent.getLongExtra("min_app_ver", 0) > 0)
        assertEquals(daemonService.binder, agent.getBundleExtra("daemon_bundle")!!.getBinder("daemon_binder"))
        assertEquals("com.bralezo.ardp", agent.getStringExtra("pkg"))
        assertEquals(TriggerActivity::class.java.name, agent.getStringExtra("clz"))
        // The default of true makes this fail when the a11y extra is missing, not only when it is
        // true.
        assertFalse(agent.getBooleanExtra("a11y", true))
    }
}
