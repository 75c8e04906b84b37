/*
 * Watches for external audio outputs (wired headset, Bluetooth A2DP and SCO) and the proximity
 * sensor, and tells registered HeadsetListener observers about changes. It also requests or
 * abandons audio focus and routes playback either to the speaker or to an external device. A
 * broadcast receiver, a device callback and a sensor listener all feed the same observer set under
 * one lock. The first addObserver registers all three and the removeObserver that empties the set
 * unregisters them. setCategory stores audioMode, which requestFocus reads later, and most methods
 * throw IllegalStateException when SdkCore.context is null.
 */
package audio

import android.bluetooth.BluetoothA2dp
import android.bluetooth.BluetoothProfile
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.media.AudioAttributes
import android.media.AudioDeviceCallback
import android.media.AudioDeviceInfo
import android.media.AudioFocusRequest
import android.media.AudioManager
import android.os.Build
import logging.Logger
import sdk.SdkCore
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

object AudioRouteManager {
    /**
     * Set only by addObserver when the first observer registers. Until then findDeviceByType finds
     * nothing.
     */
    private var audioManager: AudioManager? = null
    /**
     * Stored by requestFocus on API 26 and above so that abandonFocus can release the same
     * request; cleared once it is abandoned.
     */
    private var focusRequest: AudioFocusRequest? = null
    /**
     * Starts as STREAM_MUSIC and changes only through setCategory. requestFocus derives the focus
     * usage or stream type from it.
     */
    var audioMode = AudioManager.STREAM_MUSIC
        private set

    /**
     * True when any of the three external output types is present. It goes through getDeviceState,
     * so it needs SdkCore.context.
     */
    fun hasExternalDevice(): Boolean {
        val state = getDeviceState()
        return state.bluetoothA2dpOn || state.wiredHeadsetOn || state.bluetoothScoOn
    }

    /**
     * Returns the first output device of the given type, or null when audioManager is unset or no
     * device matches.
     */
    fun findDeviceByType(type: Int): AudioDeviceInfo? {
        val devices = audioManager?.getDevices(AudioManager.GET_DEVICES_OUTPUTS)
        devices?.forEach { device ->
            if (type == device.type) {
                return device
            }
        }

        return null
    }

    /**
     * Being a set, it ignores duplicate adds. An empty set means no system receiver, callback or
     * sensor listener is registered.
     */
    private val observers = mutableSetOf<HeadsetListener>()
    /**
     * Guards the observer set and the register and unregister steps. It is also held while
     * observers are notified, so listener callbacks run with it held.
     */
    private val lock = ReentrantLock()
    private var proximitySensor: Sensor? = null
    private var sensorManager: SensorManager? = null

    /**
     * Turns the A2DP connection broadcast and the wired headset plug broadcast into
     * onHeadsetStateChanged(true or false).
     */
    private class HeadsetReceiver : BroadcastReceiver() {

        override fun onReceive(context: Context, intent: Intent) {
            when (intent.action) {
                BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED -> {
                    // A missing extra falls back to STATE_DISCONNECTED, so such a broadcast
                    // notifies observers with false.
                    val state = intent.getIntExtra(BluetoothProfile.EXTRA_STATE, BluetoothProfile.STATE_DISCONNECTED)
                    when (state) {
                        // CONNECTING only logs. Any state other than the three listed is ignored.
                        BluetoothProfile.STATE_CONNECTING -> {
                            Logger.debug(message = "Connecting Bluetooth A2DP.", tag = HeadsetReceiver::class.simpleName)
                        }

                        BluetoothProfile.STATE_CONNECTED -> {
                            Logger.debug(message = "Connected Bluetooth A2DP.", tag = HeadsetReceiver::class.simpleName)

                            lock.withLock {
                                observers.forEach { listener ->
                                    listener.onHeadsetStateChanged(true)
                                }
                            }
                        }

                        BluetoothProfile.STATE_DISCONNECTED -> {
                            Logger.debug(message = "Disconnected Bluetooth A2DP.", tag = HeadsetReceiver::class.simpleName)
                            lock.withLock {
                                observers.forEach { listener ->
                                    listener.onHeadsetStateChanged(false)
                                }
                            }
                        }
                    }
                }

                AudioManager.ACTION_HEADSET_PLUG -> {
                    // Without this check a missing extra would read as 0 and be taken as an
                    // unplug. Values other than 0 and 1 are ignored.
                    if (intent.hasExtra("state")) {
                        when (intent.getIntExtra("state", 0)) {
                            1 -> {
                                Logger.debug(message = "Plug headset", tag = HeadsetReceiver::class.simpleName)
                                lock.withLock {
                                    observers.forEach { listener ->
                                        listener.onHeadsetStateChanged(true)
                                    }
                                }
                            }
                            0 -> {
                                Logger.debug(message = "Unplug headset", tag = HeadsetReceiver::class.simpleName)
                                lock.withLock {
                                    observers.forEach { listener ->
                                        listener.onHeadsetStateChanged(false)
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    private val headsetReceiver = HeadsetReceiver()

    /**
     * Recomputes the whole device state instead of reading the changed devices. For example,
     * removing a wired headset while A2DP stays connected still reports true.
     */
    private class DeviceCallback : AudioDeviceCallback() {

        override fun onAudioDevicesAdded(addedDevices: Array<out AudioDeviceInfo>?) {
            Logger.debugLazy { "onAudioDevicesAdded " + addedDevices?.let { it.firstOrNull() } }
            super.onAudioDevicesAdded(addedDevices)
            val hasDevice = hasExternalDevice()
            lock.withLock {
                observers.forEach { listener ->
                    listener.onHeadsetStateChanged(hasDevice)
                }
            }
        }

        override fun onAudioDevicesRemoved(removedDevices: Array<out AudioDeviceInfo>?) {
            Logger.debugLazy { "onAudioDevicesRemoved " + removedDevices?.let { it.firstOrNull() } }
            super.onAudioDevicesRemoved(removedDevices)
            val hasDevice = hasExternalDevice()
            lock.withLock {
                observers.forEach { listener ->
                    listener.onHeadsetStateChanged(hasDevice)
                }
            }
        }
    }

    /**
     * Created on first use, so register and unregister get the same instance.
     */
    val deviceCallback: AudioDeviceCallback by lazy {
        DeviceCallback()
    }

    /**
     * A reading at or above the sensor's maximum range calls onStopped, and anything lower calls
     * onRelease. For example, with a range of 5.0, a reading of 5.0 gives onStopped and 0.0 gives
     * onRelease. Events that arrive after proximitySensor is cleared are ignored.
     */
    private class SensorListener : SensorEventListener {
        override fun onSensorChanged(event: SensorEvent) {
            val proximitySensor = proximitySensor ?: return
            if (event.values.first() >= proximitySensor.maximumRange) {
                lock.withLock {
                    observers.forEach { listener -> listener.onStopped() }
                }
            } else {
                lock.withLock {
                    observers.forEach { listener -> listener.onRelease() }
                }
            }
        }

        override fun onAccuracyChanged(sensor: Sensor, accuracy: Int) {
            // no-op
        }
    }

    private val sensorListener = SensorListener()

    /**
     * Gets a fresh AudioManager from the context on every call instead of the cached field. The
     * HeadsetStatus arguments are positional in the order wired, SCO, A2DP, which differs from the
     * order of the locals.
     */
    fun getDeviceState(): HeadsetStatus {
        val context = checkNotNull(SdkCore.context) {
            "CameraSDK not initialized."
        }

        val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        val audioDevices = audioManager.getDevices(AudioManager.GET_DEVICES_OUTPUTS).toList()
        val wiredHeadsetOn = audioDevices.any { it.type == AudioDeviceInfo.TYPE_WIRED_HEADSET }
        val bluetoothA2dpOn = audioDevices.any { it.type == AudioDeviceInfo.TYPE_BLUETOOTH_A2DP }
        val bluetoothScoOn = audioDevices.any { it.type == AudioDeviceInfo.TYPE_BLUETOOTH_SCO }
        return HeadsetStatus(wiredHeadsetOn, bluetoothScoOn, bluetoothA2dpOn)
    }

    /**
     * Reads the headset state on the calling thread, then applies the routing on an IO coroutine,
     * so it returns before the route changes and logs failures instead of throwing. On API 31 and
     * above the lookups use the audioManager field set by addObserver.
     */
    fun updateCommunicationDevice(speakerOn: Boolean) {
        val context = checkNotNull(SdkCore.context) {
            "CameraSDK not initialized."
        }
        val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        val headsetStatus = getDeviceState()
        GlobalScope.launch(Dispatchers.IO) {
            runCatching {
                if (speakerOn) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                        // When no built-in speaker is found, the communication device is left
                        // unchanged.
                        findDeviceByType(AudioDeviceInfo.TYPE_BUILTIN_SPEAKER)?.let {
                            audioManager.setCommunicationDevice(it)
                        }
                    } else {
                        audioManager.isSpeakerphoneOn = true
                    }
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                        // SCO is preferred over A2DP when both are present. With neither, the
                        // communication device is cleared.
                        val deviceInfo = findDeviceByType(AudioDeviceInfo.TYPE_BLUETOOTH_SCO)
                            ?: findDeviceByType(AudioDeviceInfo.TYPE_BLUETOOTH_A2DP)
                        if (deviceInfo != null) {
                            audioManager.setCommunicationDevice(deviceInfo)
                        } else {
                            audioManager.clearCommunicationDevice()
                        }
                    } else {
                        audioManager.isSpeakerphoneOn = false
                        // The headset state was captured before launch, so a device that changes
                        // in between is not seen here.
                        if (headsetStatus.bluetoothScoOn || headsetStatus.wiredHeadsetOn) {
                            audioManager.startBluetoothSco()
                            audioManager.isBluetoothScoOn = true
                        } else {
                            audioManager.stopBluetoothSco()
                            audioManager.isBluetoothScoOn = false
                        }
                    }
                }
            }.onFailure { error ->
                Logger.warning(message = "setSpeakerOn: $error", tag = this::class.simpleName)
            }
        }
    }

    /**
     * Only the first observer triggers registration of the receiver, the device callback and the
     * proximity listener, and the context is checked only then. Later calls just add to the set.
     */
    fun addObserver(observer: HeadsetListener) {
        lock.withLock {
            if (observers.isEmpty()) {
                val context = checkNotNull(SdkCore.context) {
                    "CameraSDK not initialized."
                }

                val intentFilter = IntentFilter().apply {
                    addAction(BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED)
                    addAction(AudioManager.ACTION_HEADSET_PLUG)
                }
                context.registerReceiver(headsetReceiver, intentFilter)
                audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager?
                audioManager?.registerAudioDeviceCallback(deviceCallback, null)
                val systemSensorManager = context.getSystemService(Context.SENSOR_SERVICE) as SensorManager?
                if (systemSensorManager != null) {
                    val sensor = systemSensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY)
                    systemSensorManager.registerListener(
                        sensorListener,
                        sensor,
                        SensorManager.SENSOR_DELAY_NORMAL,
                    )
                    // Both are kept so that removeObserver can unregister the same listener and
                    // SensorListener can read the range.
                    sensorManager = systemSensorManager
                    proximitySensor = sensor
                }
            }
            observers.add(observer)
        }
    }

    /**
     * Returns at once when there are no observers. Removing an unknown observer leaves the set as
     * it was. When the last observer goes, everything registered in addObserver is undone.
     */
    fun removeObserver(observer: HeadsetListener) {
        lock.withLock {
            if (observers.isEmpty()) {
                return
            }
            checkNotNull(SdkCore.context) {
                "CameraSDK not initialized."
            }

            observers.remove(observer)
            if (observers.isEmpty()) {
                audioManager?.unregisterAudioDeviceCallback(deviceCallback)
                SdkCore.context?.unregisterReceiver(headsetReceiver)
            }

            if (observers.isEmpty()) {
                val systemProximitySensor = proximitySensor
                val systemSensorManager = sensorManager
                if (systemProximitySensor != null && systemSensorManager != null) {
                    systemSensorManager.unregisterListener(sensorListener, systemProximitySensor)
                }
                // Clearing these makes late sensor events return early in SensorListener and lets
                // the next first observer register again.
                proximitySensor = null
                sensorManager = null
            }
        }
    }

    /**
     * On API 26 and above only a stored request is abandoned, so a second call does nothing. Older
     * versions abandon by listener.
     */
    fun abandonFocus() {
        val context = checkNotNull(SdkCore.context) {
            "CameraSDK not initialized."
        }

        val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            focusRequest?.let { request ->
                audioManager.abandonAudioFocusRequest(request)
                focusRequest = null
            }
        } else {
            audioManager.abandonAudioFocus(focusListener)
        }
    }

    /**
     * One listener is shared by both API paths, so the listener-based abandon matches the
     * listener-based request.
     */
    private val focusListener = AudioManager.OnAudioFocusChangeListener { focusChange ->
        onFocusChanged(focusChange)
    }

    /**
     * Only logs. Focus changes do not alter routing or notify observers.
     */
    private fun onFocusChanged(focusChange: Int) {
        when (focusChange) {
            AudioManager.AUDIOFOCUS_GAIN -> {
                Logger.debug(message = "AudioFocus change to AUDIOFOCUS_GAIN", tag = this::class.simpleName)
            }
            AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK -> {
                Logger.debug(message = "AudioFocus change to AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK", tag = this::class.simpleName)
            }
            AudioManager.AUDIOFOCUS_LOSS_TRANSIENT -> {
                Logger.debug(message = "AudioFocus change to AUDIOFOCUS_LOSS_TRANSIENT", tag = this::class.simpleName)
            }
            AudioManager.AUDIOFOCUS_LOSS -> {
                Logger.debug(message = "AudioFocus change to AUDIOFOCUS_LOSS", tag = this::class.simpleName)
            }
        }
    }

    /**
     * Returns the AudioManager request result. On API 26 and above the usage is voice
     * communication only when audioMode is STREAM_VOICE_CALL, and media otherwise. Each call
     * replaces focusRequest.
     */
    fun requestFocus(): Int {

        val context = checkNotNull(SdkCore.context) {
            "CameraSDK not initialized."
        }

        val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        val result = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val focusUsage = if (audioMode == AudioManager.STREAM_VOICE_CALL) {
                AudioAttributes.USAGE_VOICE_COMMUNICATION
            } else {
                AudioAttributes.USAGE_MEDIA
            }

            val request = AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN).apply {
                setAudioAttributes(
                    AudioAttributes.Builder().apply {
                        setUsage(focusUsage)
                        setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                    }.build(),
                )
                // Accepting delayed gain means the result can be AUDIOFOCUS_REQUEST_DELAYED as
                // well as granted or failed.
                setAcceptsDelayedFocusGain(true)
                setOnAudioFocusChangeListener(focusListener)
            }.build().also {
                focusRequest = it
            }
            audioManager.requestAudioFocus(request)
        } else {
            audioManager.requestAudioFocus(focusListener, audioMode, AudioManager.AUDIOFOCUS_GAIN)
        }

        return result
    }

    /**
     * Request playback audio focus and route to external device or speaker.
     *
     * @param hasFocus True if request focus, otherwise abandon focus.
     */
    fun updateFocus(hasFocus: Boolean) {
        // Abandoning focus also routes away from the speaker, to SCO or A2DP when present or to a
        // cleared device.
        if (hasFocus == false) {
            abandonFocus()
            updateCommunicationDevice(false)
            return
        }

        // The result is only logged, so routing below happens even when the request fails.
        when (requestFocus()) {
            AudioManager.AUDIOFOCUS_REQUEST_FAILED -> {
                Logger.debug(message = "Request AudioFocus failed.", tag = this::class.simpleName)
            }
            AudioManager.AUDIOFOCUS_REQUEST_GRANTED -> {
                Logger.debug(message = "Request AudioFocus granted", tag = this::class.simpleName)
            }
            AudioManager.AUDIOFOCUS_REQUEST_DELAYED -> {
                Logger.debug(message = "Request AudioFocus delayed", tag = this::class.simpleName)
            }
        }
        val state = getDeviceState()
        // The speaker is chosen only when no external output exists. For example, with just a
        // wired headset plugged in, speaker is false.
        val speaker = if (state.bluetoothA2dpOn || state.wiredHeadsetOn || state.bluetoothScoOn) {
            false
        } else {
            true
        }
        updateCommunicationDevice(speaker)
    }

    /**
     * Call before enable audio focus.
     *
     * @param category Default is [SessionMode.Playback].
     */
    fun setCategory(category: SessionMode) {
        val context = checkNotNull(SdkCore.context) {
            "CameraSDK not initialized."
        }
        val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        val mode = when (category) {
            SessionMode.Playback -> {
                audioManager.mode = AudioManager.MODE_NORMAL
                AudioManager.STREAM_MUSIC
            }

            SessionMode.PlaybackAndRecord -> {
                audioManager.mode = AudioManager.MODE_IN_COMMUNICATION
                AudioManager.STREAM_VOICE_CALL
            }
        }
        audioMode = mode
    }
}
