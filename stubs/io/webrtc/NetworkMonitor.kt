// Stand-in for WebRTC's NetworkMonitor and NetworkChangeDetector (org.webrtc, here io.webrtc): the
// observer of connection-type changes and the connection types it is told of.
package io.webrtc

class NetworkMonitor {
    interface NetworkObserver {
        fun onConnectionTypeChanged(connectionType: NetworkChangeDetector.ConnectionType?)
    }
}

interface NetworkChangeDetector {
    enum class ConnectionType {
        CONNECTION_UNKNOWN, CONNECTION_ETHERNET, CONNECTION_WIFI, CONNECTION_5G, CONNECTION_4G, CONNECTION_3G,
        CONNECTION_2G, CONNECTION_UNKNOWN_CELLULAR, CONNECTION_BLUETOOTH, CONNECTION_VPN, CONNECTION_NONE,
    }
}
