/*
 * The default network's two possible states, each a single data object.
 */
package app.image.process

/**
 * What ConnectivityMonitor.observeConnectivity reports for the default network.
 */
sealed class ConnectivityState {
    data object Available : ConnectivityState()

    data object Unavailable : ConnectivityState()
}
