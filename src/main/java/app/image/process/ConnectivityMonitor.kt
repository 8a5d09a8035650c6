/*
 * Reports whether the device is online and turns system network callbacks into a flow of
 * connectivity states. isConnected checks the active network's transports once.
 * observeConnectivity registers a default-network callback whose events are sent into a
 * callbackFlow, then debounced and de-duplicated. Both run helpers check isConnected first and,
 * when needed, collect a single element of that flow in the caller's scope.
 */
package app.image.process

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.take
import kotlinx.coroutines.launch

class ConnectivityMonitor(private val context: Context) {
    private val connectivityManager =
        context.getSystemService(ConnectivityManager::class.java) as ConnectivityManager

    private val networkRequest = NetworkRequest.Builder()
        .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        .addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
        .addTransportType(NetworkCapabilities.TRANSPORT_ETHERNET)
        .build()

    fun isConnected(): Boolean {
        // Either lookup returns null when there is no default network, or when it vanished between
        // the two calls, and both cases count as offline.
        val network = connectivityManager.activeNetwork ?: return false
        val capabilities = connectivityManager.getNetworkCapabilities(network) ?: return false

        // An active network counts only if it uses one of these three transports.
        return capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
                capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)
    }

    /**
     * debounceTimeout is in milliseconds. With 500, Available followed by Unavailable 200 ms later
     * emits only Unavailable, once 500 ms pass with no newer event; distinctUntilChanged then
     * drops a repeat of the last emitted state.
     */
    fun observeConnectivity(debounceTimeout: Long = 500): Flow<ConnectivityState> {
        return callbackFlow<ConnectivityState> {
            val callback = ConnectivityCallback(this)
            // Registration happens when the flow is collected, so each collector gets its own
            // callback.
            connectivityManager.registerDefaultNetworkCallback(callback)

            // The producer stays open until the collector cancels, and the callback is
            // unregistered only then, for example right after take(1) receives its element.
            awaitClose { connectivityManager.unregisterNetworkCallback(callback) }
        }
            .debounce(debounceTimeout)
            .distinctUntilChanged()
    }

    // Only when currently offline: runs the action once on the first connectivity change.
    suspend fun runWhenAvailable(
        scope: CoroutineScope,
        onConnected: suspend () -> Unit
    ) {
        if (isConnected()) return

        observeConnectivity()
            .take(1)
            .onEach { onConnected() }
            .launchIn(scope)
    }

    // Runs the action now when connected, otherwise once on the first connectivity change.
    suspend fun runWhenAvailableSuspend(
        scope: CoroutineScope,
        onConnected: suspend () -> Unit
    ) {
        if (isConnected()) {
            onConnected()
        } else {
            observeConnectivity()
                .take(1)
                .onEach { onConnected() }
                .launchIn(scope)
        }
    }

    /**
     * These callbacks are not coroutines, so each one launches into the producer scope to call the
     * suspending send.
     */
    private class ConnectivityCallback(
        private val scope: ProducerScope<ConnectivityState>
    ) : ConnectivityManager.NetworkCallback() {

        override fun onAvailable(network: Network) {
            super.onAvailable(network)
            scope.launch {
                scope.send(ConnectivityState.Available)
            }
        }

        override fun onUnavailable() {
            super.onUnavailable()
            scope.launch {
                scope.send(ConnectivityState.Unavailable)
            }
        }

        // The default network callback reports a dropped network here; onUnavailable is only
        // called for requestNetwork with a timeout.
        override fun onLost(network: Network) {
            super.onLost(network)
            scope.launch {
                scope.send(ConnectivityState.Unavailable)
            }
        }
    }
}
