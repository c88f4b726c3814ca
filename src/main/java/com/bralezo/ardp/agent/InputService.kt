package com.bralezo.ardp.agent

import android.accessibilityservice.AccessibilityService
import android.view.accessibility.AccessibilityEvent
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Exposes the live connected instance through serviceFlow, so collectors can tell whether the
 * accessibility service is currently bound.
 */
class InputService : AccessibilityService() {
    companion object {
        private val serviceState = MutableStateFlow<InputService?>(null)
        val serviceFlow = serviceState.asStateFlow()
    }

    override fun onAccessibilityEvent(event: AccessibilityEvent?) {
    }

    override fun onInterrupt() {
    }

    override fun onDestroy() {
        super.onDestroy()
        // Reset on destroy so collectors never keep a destroyed service.
        serviceState.value = null
    }

    override fun onServiceConnected() {
        super.onServiceConnected()
        serviceState.value = this
    }
}
