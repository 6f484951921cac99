// Stand-in for the listener of InCallManager (a Java port of react-native-incall-manager, not on
// Maven Central): told of audio events by name ("onAudioDeviceChanged", ...).
package ab

interface InCallListener {
    fun handleEvent(event: String)
}
