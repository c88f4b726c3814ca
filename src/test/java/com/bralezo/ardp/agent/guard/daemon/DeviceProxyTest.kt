/*
 * Tests DeviceProxy directly over TCP to a daemon that expects ticket good and reports version
 * 1500. A refused handshake must fail without a counted connection and leave the proxy reusable.
 * Replies must reach their own requests even when the daemon interleaves unsolicited pushes.
 */
package com.bralezo.ardp.agent.guard.daemon

import kotlinx.coroutines.async
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.daemon.DaemonStandIn

@RunWith(RobolectricTestRunner::class)
class DeviceProxyTest {
    private val daemon = DaemonStandIn("good", version = "1500").start()

    @After
    fun stop() = daemon.stop()

    @Test
    fun aRefusedHandshakeIsAnError() = runBlocking {
        val proxy = DeviceProxy(this, DeviceProxy.TcpSocket(daemon.port))
        val e = runCatching { proxy.run("bad") }.exceptionOrNull()
        assertEquals("invalid handshake result", e?.message)
        assertEquals(0, daemon.connectionCount)
        // The refused run left the proxy stopped: with the right ticket it links.
        assertEquals(DeviceProxy.ConnectionState.CONNECTED, proxy.run("good").first())
        proxy.stop()
    }

    @Test
    fun repliesGoToTheirRequestsPastUnsolicitedMessages() = runBlocking {
        daemon.setReply("answer", 7, listOf("busy"))
        val proxy = DeviceProxy(this, DeviceProxy.TcpSocket(daemon.port))
        assertEquals(DeviceProxy.ConnectionState.CONNECTED, proxy.run("good").first())
        daemon.pushRegister("attached", "ok", "x")
        daemon.pushCalls(listOf(DaemonStandIn.CallEntry(5, "ring", "p1"), DaemonStandIn.CallEntry(6, "init", "p2")))
        daemon.pushGuide(1, 0, 10, 20, 1080, 2400)
        // Both requests are in flight together behind three pushes, so each result shows routing
        // by request, not by arrival: version gets code 0 and 1500, and answer gets the preset 7
        // and busy.
        val version = async { proxy.requestDaemonVersion() }
        val answer = async { proxy.answer(5) }
        assertEquals(0, version.await().first)
        assertEquals(listOf("1500"), version.await().second!!.toList())
        assertEquals(7, answer.await().first)
        assertEquals(listOf("busy"), answer.await().second!!.toList())
        proxy.stop()
        assertTrue(daemon.requests.any { it.cmd == "answer" && it.args == listOf("5") })
    }
}
