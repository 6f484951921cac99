package core

/** An audio output of the device, as the bridge lists and selects it. */
typealias AudioDevice = participants.AudioDeviceInfo
