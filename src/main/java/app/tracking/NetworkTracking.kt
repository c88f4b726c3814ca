/*
 * Registers a ConnectivityManager callback on the default network and turns each of its three
 * callbacks into a NetworkEvent for TriggeredEventTracker.trackNetworkChanged. Only a capabilities
 * change carries a detail; availability and loss pass null.
 */
package app.tracking

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities

/** A change of the default network (network_changed event, "event"). */
enum class NetworkEvent { Available, Lost, CapabilitiesChanged }

/** Reports every change of the default network through [TriggeredEventTracker.trackNetworkChanged]. */
fun registerNetworkTracking(context: Context) {
    // The !! throws if the system returns no ConnectivityManager.
    context.getSystemService(ConnectivityManager::class.java)!!.registerDefaultNetworkCallback(object : ConnectivityManager.NetworkCallback() {
        override fun onAvailable(network: Network) =
            TriggeredEventTracker.trackNetworkChanged(NetworkEvent.Available, null)

        override fun onLost(network: Network) =
            TriggeredEventTracker.trackNetworkChanged(NetworkEvent.Lost, null)

        // The detail is the whole text of caps.toString(), so each capabilities change produces
        // one event with the full capabilities text.
        override fun onCapabilitiesChanged(network: Network, caps: NetworkCapabilities) =
            TriggeredEventTracker.trackNetworkChanged(NetworkEvent.CapabilitiesChanged, caps.toString())
    })
}
