/*
 * Accessibility service that ignores events and only forwards its lifecycle: connect and destroy
 * are each handed to the shared daemon service as tasks on its worker, and the connected instance
 * is passed along on connect.
 */
package com.bralezo.ardp.daemon

import org.slf4j.LoggerFactory
import services.daemonService

class A11yService : android.accessibilityservice.AccessibilityService() {

    private val logger = LoggerFactory.getLogger(javaClass.simpleName)

    override fun onServiceConnected() {
        logger.info("onServiceConnected called")
        val service = daemonService
        service.worker.execute {
            service.onServiceConnected(this@A11yService)
        }
    }


    override fun onAccessibilityEvent(event: android.view.accessibility.AccessibilityEvent?) {
    }

    override fun onInterrupt() {
        logger.info("onInterrupt called")
    }

    override fun onCreate() {
        logger.info("onCreate called")
        super.onCreate()
    }

    override fun onDestroy() {
        logger.info("onDestroy called")

        val service = daemonService
        // Queued before super.onDestroy() is called.
        service.worker.execute {
            service.onServiceDestroy()
        }

        super.onDestroy()
    }
}
