/*
 * Checks that A11yService registers itself with daemonService once connected and clears the
 * registration once destroyed.
 */
package com.bralezo.ardp.daemon

import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import services.daemonService

@RunWith(RobolectricTestRunner::class)
class A11yServiceTest {
    @Test
    fun connectAndDestroyReachTheDaemon() {
        val controller = Robolectric.buildService(A11yService::class.java).create()
        // What the system calls once the user has turned the service on (protected, so by reflection).
        A11yService::class.java.getDeclaredMethod("onServiceConnected").apply { isAccessible = true }.invoke(controller.get())
        // Submitting and awaiting an empty task lets the registration queued before it on the
        // worker finish, so the value is read only afterwards.
        daemonService.worker.submit {}.get()
        assertSame(controller.get(), daemonService.a11yService.value)

        controller.destroy()
        daemonService.worker.submit {}.get()
        assertNull(daemonService.a11yService.value)
    }
}
