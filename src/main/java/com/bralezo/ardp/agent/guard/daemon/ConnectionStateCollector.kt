/*
 * Watches a DeviceProxy's connection states: on CONNECTED it sends DETACH with no payload and then
 * stops that proxy, and it ignores every other state.
 */
package com.bralezo.ardp.agent.guard.daemon

import kotlinx.coroutines.flow.FlowCollector

class ConnectionStateCollector(
    private val proxy: DeviceProxy
) : FlowCollector<DeviceProxy.ConnectionState>{
    override suspend fun emit(value: DeviceProxy.ConnectionState) {
        if(value == DeviceProxy.ConnectionState.CONNECTED) {
            proxy.request(
                DeviceProxy.Command.DETACH,
                null
            )
            proxy.stop()
        }
    }
}
