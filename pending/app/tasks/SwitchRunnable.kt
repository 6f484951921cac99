/*
 * Runs one of several actions on o, chosen by the tag t, and casts o for each branch. Branch 0
 * runs a stored runnable once and then clears it. Branch 6 cancels a worker's coroutine job when
 * its future state has the type c5.a_2.b_2. The default branch handles a Bluetooth SCO connection
 * timeout. It checks whether audio is connected on the headset's first connected device. On
 * success it marks SCO connected and resets the attempt count, otherwise it stops SCO audio. In
 * both cases it then updates the audio device state.
 */
package app.tasks

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothHeadset
import android.media.AudioManager
import android.util.Log

import androidx.media3.exoplayer.dash.DashMediaSource
import androidx.work.CoroutineWorker

import audio.AppRTCBluetoothManager

import app.tasks.j_2

import io.webrtc.ThreadUtils

import unnamed.g_2

class SwitchRunnable(val o: Any?, val t: Int) : Runnable {
    override fun run() {
        when (t) {
            0 -> {
                val runnable = (o as j_2.f_2).b
                if (runnable != null) {
                    // b is cleared only after run() returns, so if run() throws, the runnable
                    // stays stored.
                    runnable.run()
                    (o as j_2.f_2).b = null
                }
            }
            1 -> {
                val mediaSource = o as DashMediaSource
                DashMediaSource.d0
                mediaSource.C(false)
            }
            2 -> {
                ((o as p1.o_2.a_2) as p1.m_2.a_2).b()
            }
            3 -> {
                g_2.o(o)
                throw NullPointerException()
            }
            4 -> {
                o as t3.l_2
                throw NullPointerException()
            }
            5 -> {
                o as t3.n_2
                throw NullPointerException()
            }
            6 -> {
                val worker = o as CoroutineWorker
                // the future was cancelled, so cancel the coroutine job too
                if (worker.f.a is c5.a_2.b_2) {
                    worker.e.cancel(null)
                }
            }
            else -> {
                val manager = o as AppRTCBluetoothManager
                // Asserts that the timeout handler runs on the main thread before it reads or
                // changes manager state.
                ThreadUtils.checkIsOnMainThread()
                val state = manager.bluetoothState
                // If the manager is uninitialised or has no headset, the handler returns without
                // logging or changing anything.
                if (state != AppRTCBluetoothManager.State.UNINITIALIZED && manager.bluetoothHeadset != null) {
                    val attempts = manager.scoConnectionAttempts
                    val audioManager: AudioManager = manager.audioManager!!
                    val bluetoothScoOn = audioManager.isBluetoothScoOn
                    Log.d(
                        "AppRTCBluetoothManager",
                        "bluetoothTimeout: BT state=" + state + ", attempts: " + attempts + ", SCO is on: " +
                            bluetoothScoOn
                    )
                    // Only a pending SCO connection is resolved; in any other state the handler
                    // only logs.
                    if (manager.bluetoothState == AppRTCBluetoothManager.State.SCO_CONNECTING) {
                        val headset: BluetoothHeadset = manager.bluetoothHeadset!!
                        val connectedDevices: List<BluetoothDevice> = headset.connectedDevices
                        val scoConnected: Boolean
                        if (connectedDevices.size > 0) {
                            // Only the first connected device is checked and stored, even when
                            // several are connected.
                            manager.bluetoothDevice = connectedDevices[0]
                            if (manager.bluetoothHeadset!!.isAudioConnected(manager.bluetoothDevice)) {
                                Log.d("AppRTCBluetoothManager", "SCO connected with " + manager.bluetoothDevice!!.name)
                                scoConnected = true
                            } else {
                                Log.d(
                                    "AppRTCBluetoothManager",
                                    "SCO is not connected with " + manager.bluetoothDevice!!.name
                                )
                                scoConnected = false
                            }
                        } else {
                            // An empty device list counts as a failed connection.
                            scoConnected = false
                        }
                        if (scoConnected) {
                            manager.bluetoothState = AppRTCBluetoothManager.State.SCO_CONNECTED
                            // Success resets the attempt counter, so the next connection counts
                            // from zero.
                            manager.scoConnectionAttempts = 0
                        } else {
                            Log.w("AppRTCBluetoothManager", "BT failed to connect after timeout")
                            // On failure SCO audio is stopped, and the state that results is
                            // logged below.
                            manager.stopScoAudio()
                        }
                        // Runs for success and failure alike, after the state has changed.
                        manager.updateAudioDeviceState()
                        Log.d("AppRTCBluetoothManager", "bluetoothTimeout done: BT state=" + manager.bluetoothState)
                    }
                }
            }
        }
    }
}
