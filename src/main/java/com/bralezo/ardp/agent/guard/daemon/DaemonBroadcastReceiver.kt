/*
 * Reacts to broadcasts for a background daemon: one action only logs, one wakes the device to ping
 * the daemon over local TCP, and one holds a partial wake lock for a requested number of seconds.
 * The ping reads a stored port and proof, connects via DeviceProxy, sends WS_PING once connected,
 * and asks DaemonService to stop the repeating wake-up when the daemon seems absent.
 */
package com.bralezo.ardp.agent.guard.daemon

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.PowerManager
import android.util.Log
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import agentstatus.Prefs
import java.net.ConnectException

class DaemonBroadcastReceiver :BroadcastReceiver () {
    override fun onReceive(context: Context?, intent: Intent?) {
        if(intent == null) return
        when(intent.action) {
            "top.bralezo.ardp.agentstd.FOO" ->{
                Log.d("DaemonBroadcastReceiver","BAR")
            }
            "top.bralezo.ardp.agentstd.ACTION_WAKEUP_WS_PING" ->{
                Log.d("DaemonBroadcastReceiver","process ACTION_WAKEUP_WS_PING")
                context ?: return
                val wakelock = context.getSystemService(PowerManager::class.java)
                    .newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,"ACMEDESK::ACTION_WAKEUP_WS_PING")
                // The lock lasts at most 2000 ms, but the IO coroutine can run longer because
                // onReceive returns as soon as it is launched.
                wakelock.acquire(2000)//2s
                CoroutineScope(Dispatchers.IO).launch {
                    try {
                        val port = Prefs.readInt(context,10)
                        val proof = Prefs.readString(context,11)
                        // A missing port or proof means the daemon never stored its settings, so
                        // the repeating alarm is stopped instead of firing again.
                        if(port == null || proof == null) {
                            Log.d("DaemonBroadcastReceiver","daemon has not been run, cancel REPEATING_WAKEUP_WS_PING")
                            disableRepeatingWakeup(context)
                            return@launch
                        }
                        // A refused connection counts as the daemon not running and stops the
                        // repeating wake-up; other errors are only logged, so the next wake-up
                        // retries.
                        try {
                            val daemonConn = DeviceProxy(this,DeviceProxy.TcpSocket(port))
                            daemonConn.run(proof).collect {
                                // Other states are skipped; a CONNECTED state sends one WS_PING
                                // and then stops the proxy.
                                if(it != DeviceProxy.ConnectionState.CONNECTED) return@collect
                                daemonConn.request(DeviceProxy.Command.WS_PING,null)
                                daemonConn.stop()
                            }
                        } catch (e: ConnectException) {
                            Log.w("DaemonBroadcastReceiver","daemon is not running $e")
                            disableRepeatingWakeup(context)
                        } catch (e: Throwable) {
                            Log.w("DaemonBroadcastReceiver",e.toString())
                        }
                    } finally {
                        // the 2s timeout may already have released the lock
                        if (wakelock.isHeld) wakelock.release()
                    }
                }
            }
            "top.bralezo.ardp.agentstd.ACTION_ACQUIRE_WAKElOCK_TIMEOUT" ->{
                // A missing or zero "sec" does nothing; sec = 30 gives 30 * 1000L = 30000 ms, the
                // Long multiply avoiding Int overflow, and nothing here releases the lock before
                // then.
                val sec = intent.getIntExtra("sec", 0)
                Log.d("DaemonBroadcastReceiver","ACTION_ACQUIRE_WAKElOCK_TIMEOUT, sec:$sec")
                if(sec == 0) return
                context ?: return
                val wakelock = context.getSystemService(PowerManager::class.java)
                    .newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,"ACMEDESK::WAKELOCK_TIMEOUT_FOR_DAEMON")
                wakelock.acquire(sec * 1000L)
            }

        }

    }

    /**
     * Sends DaemonService its repeating-ping action with enable=false to turn the wake-up off.
     */
    private fun disableRepeatingWakeup(context: Context) {
        val intent = Intent(context,DaemonService::class.java)
        intent.action = "top.bralezo.ardp.agentstd.ACTION_SET_REPEATING_WAKEUP_WS_PING"
        intent.putExtra("enable",false)
        context.startForegroundService(intent)
    }
}
