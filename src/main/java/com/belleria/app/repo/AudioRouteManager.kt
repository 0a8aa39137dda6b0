/*
 * Tracks and switches the voice audio output among Bluetooth, wired headset and speaker. start
 * registers a broadcast receiver for headset, SCO and plug events and asks for the Bluetooth
 * headset profile proxy, which arrives later. Every handled event recomputes the preferred route
 * and passes it to the one listener. Routes rank Bluetooth over wired over speaker. On Android 12
 * and later a route is applied through the communication-device API; if that fails, or on older
 * releases, the older SCO and speakerphone switches are used. stop undoes start and invalidates
 * any proxy callback still pending, so start and stop should be called in pairs.
 */
package com.belleria.app.repo

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothHeadset
import android.bluetooth.BluetoothProfile
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.media.AudioDeviceInfo
import android.media.AudioManager
import android.os.Build
import android.util.Log
import androidx.annotation.RequiresApi

class AudioRouteManager(private val context: Context) {

    /**
     * Only one listener is kept; setListener replaces it, and passing null stops notifications.
     */
    private var listener: AudioRouteChangeListener? = null
    /**
     * Set by the profile proxy callback some time after start; while it is null, every Bluetooth
     * connection check reports false.
     */
    private var bluetoothHeadset: BluetoothHeadset? = null
    private val audioManager =
        context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
    /**
     * Lets stop unregister only a receiver that start actually registered.
     */
    private var isReceiverRegistered = false
    /**
     * Both start and stop increment this; each proxy callback compares the value it captured with
     * the current one to tell whether it is stale.
     */
    private var proxyGeneration = 0
    /**
     * Holds the last SCO broadcast: true only after a SCO_AUDIO_STATE_CONNECTED update, and reset
     * by any other SCO state.
     */
    private var isBluetoothScoOn = false

    /**
     * Every handled action ends in notifyRouteChange, so the listener gets the route preferred by
     * availability, not the route actually in use. A SecurityException from the Bluetooth checks
     * is logged and swallowed so the broadcast does not crash the app.
     */
    private val bluetoothReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            try {
                when (intent.action) {
                    BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED -> {
                        // The state value is only logged; the route is always recomputed from
                        // scratch.
                        val state = intent.getIntExtra(BluetoothHeadset.EXTRA_STATE, BluetoothHeadset.STATE_DISCONNECTED)
                        Log.d(TAG, "Bluetooth connection state: $state")
                        notifyRouteChange()
                    }
                    BluetoothHeadset.ACTION_AUDIO_STATE_CHANGED -> {
                        val audioState = intent.getIntExtra(BluetoothHeadset.EXTRA_STATE, BluetoothHeadset.STATE_AUDIO_DISCONNECTED)
                        Log.d(TAG, "Bluetooth audio state: $audioState")
                        notifyRouteChange()
                    }
                    AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED -> {
                        val state = intent.getIntExtra(AudioManager.EXTRA_SCO_AUDIO_STATE, AudioManager.SCO_AUDIO_STATE_DISCONNECTED)
                        Log.d(TAG, "SCO audio state: $state")
                        // Updated before notifying so the stored SCO flag matches this broadcast.
                        isBluetoothScoOn = state == AudioManager.SCO_AUDIO_STATE_CONNECTED
                        notifyRouteChange()
                    }
                    Intent.ACTION_HEADSET_PLUG -> {
                        Log.d(TAG, "Headset plug state changed")
                        notifyRouteChange()
                    }
                }
            } catch (e: SecurityException) {
                Log.w(TAG, "SecurityException in bluetooth receiver: ${e.message}")
            }
        }
    }

    fun setListener(listener: AudioRouteChangeListener?) {
        this.listener = listener
    }

    /**
     * Registers the receiver right away, but the headset proxy arrives later through the service
     * listener, so Bluetooth reads as disconnected until then.
     */
    fun start() {
        val filter = IntentFilter().apply {
            addAction(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED)
            addAction(BluetoothHeadset.ACTION_AUDIO_STATE_CHANGED)
            addAction(AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED)
            addAction(Intent.ACTION_HEADSET_PLUG)
        }
        try {
            context.registerReceiver(bluetoothReceiver, filter)
            isReceiverRegistered = true
        } catch (e: Exception) {
            Log.w(TAG, "Failed to register bluetooth receiver: ${e.message}")
        }

        try {
            val bluetoothAdapter = BluetoothAdapter.getDefaultAdapter()
            if (bluetoothAdapter != null) {
                // Example: the first start captures 1; if stop runs before the proxy connects,
                // proxyGeneration becomes 2, and the late callback closes the proxy instead of
                // storing it.
                val generation = ++proxyGeneration
                bluetoothAdapter.getProfileProxy(context, object : BluetoothProfile.ServiceListener {
                    override fun onServiceConnected(profile: Int, proxy: BluetoothProfile) {
                        // Other profiles are ignored, since only the headset proxy is requested.
                        if (profile == BluetoothProfile.HEADSET) {
                            if (generation != proxyGeneration) {
                                // The requesting start has since been stopped, so release the proxy.
                                try {
                                    bluetoothAdapter.closeProfileProxy(profile, proxy)
                                } catch (e: SecurityException) {
                                    Log.w(TAG, "Missing bluetooth permission for closeProfileProxy: ${e.message}")
                                }
                                return
                            }
                            bluetoothHeadset = proxy as BluetoothHeadset
                            Log.d(TAG, "Bluetooth headset profile connected")
                        }
                    }
                    override fun onServiceDisconnected(profile: Int) {
                        // A disconnect from a stale request must not clear the proxy stored by a
                        // newer start.
                        if (profile == BluetoothProfile.HEADSET && generation == proxyGeneration) {
                            bluetoothHeadset = null
                        }
                    }
                }, BluetoothProfile.HEADSET)
            }
        } catch (e: SecurityException) {
            Log.w(TAG, "Missing bluetooth permission for profile proxy: ${e.message}")
        }
    }

    /**
     * Also works without a prior start: with nothing registered and no proxy, it only bumps the
     * generation.
     */
    fun stop() {
        if (isReceiverRegistered) {
            try {
                context.unregisterReceiver(bluetoothReceiver)
            } catch (e: Exception) {
                Log.w(TAG, "Failed to unregister bluetooth receiver: ${e.message}")
            }
            isReceiverRegistered = false
        }
        try {
            bluetoothHeadset?.let {
                val bluetoothAdapter = BluetoothAdapter.getDefaultAdapter()
                if (bluetoothAdapter != null) {
                    bluetoothAdapter.closeProfileProxy(BluetoothProfile.HEADSET, it)
                }
            }
        } catch (e: SecurityException) {
            Log.w(TAG, "Missing bluetooth permission for closeProfileProxy: ${e.message}")
        }
        bluetoothHeadset = null
        // Bumping the generation makes any proxy request still pending from start close itself
        // when it arrives.
        proxyGeneration++
    }

    /**
     * Reports the first recognised output device: the loop returns on the first wired or
     * connected-Bluetooth match in getDevices order, and otherwise SPEAKER.
     */
    fun detectCurrentRoute(): AudioRouteProfile {
        return detectCurrentRouteApi23()
    }

    /**
     * Ranks by availability only. Each check that throws SecurityException counts as unavailable,
     * so missing Bluetooth permission yields wired or speaker.
     */
    fun preferredPlaybackRoute(): AudioRouteProfile {
        val bluetoothAvailable = try {
            // On Android 12 and later, one Bluetooth communication device in the list is enough;
            // otherwise the adapter and headset-proxy check decides.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                isBluetoothCommunicationDeviceAvailable()
            } else {
                isBluetoothAvailable()
            }
        } catch (e: SecurityException) {
            Log.w(TAG, "preferredPlaybackRoute bluetooth check failed: ${e.message}")
            false
        }
        val wiredAvailable = try {
            isWiredHeadsetAvailable()
        } catch (e: SecurityException) {
            Log.w(TAG, "preferredPlaybackRoute wired headset check failed: ${e.message}")
            false
        }
        return preferredVoicePlaybackRoute(
            bluetoothAvailable,
            wiredAvailable,
        )
    }

    /**
     * Returns whether the route took effect. On Android 12 and later, a failed
     * communication-device attempt falls back to the legacy path, and that path's result is
     * returned.
     */
    fun applyPlaybackRoute(route: AudioRouteProfile): Boolean {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            applyPlaybackRouteApi31(route)
        } else {
            applyPlaybackRouteLegacy(route)
        }
    }

    /**
     * Clears any app-specific communication device override and stops legacy Bluetooth SCO.
     */
    fun clearRouteOverride() {
        // runCatching logs any failure of clearCommunicationDevice and continues, so legacy SCO is
        // still stopped on every release.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            runCatching { audioManager.clearCommunicationDevice() }
                .onFailure { e ->
                    Log.w(TAG, "Failed to clear communication device: ${e.message}")
                }
        }
        disableBluetoothLegacy()
    }

    /**
     * A Bluetooth output that fails the headset check does not end the loop, so a later wired
     * device can still win. Example: outputs [A2DP, wired] with no connected headset give
     * WIRED_HEADSET.
     */
    private fun detectCurrentRouteApi23(): AudioRouteProfile {
        val outputDevices = audioManager.getDevices(AudioManager.GET_DEVICES_OUTPUTS)

        for (device in outputDevices) {
            when (device.type) {
                AudioDeviceInfo.TYPE_WIRED_HEADPHONES,
                AudioDeviceInfo.TYPE_WIRED_HEADSET,
                AudioDeviceInfo.TYPE_USB_HEADSET -> {
                    return AudioRouteProfile.WIRED_HEADSET
                }
                AudioDeviceInfo.TYPE_BLUETOOTH_A2DP,
                AudioDeviceInfo.TYPE_BLUETOOTH_SCO,
                AudioDeviceInfo.TYPE_BLE_HEADSET,
                AudioDeviceInfo.TYPE_BLE_SPEAKER -> {
                    // A Bluetooth output only counts when the headset profile reports a connected device.
                    try {
                        if (isBluetoothConnected()) {
                            return AudioRouteProfile.BLUETOOTH
                        }
                    } catch (e: SecurityException) {
                        Log.w(
                            TAG,
                            "${bluetoothPermissionDeniedRouteFallbackLog()} error=${e.message}",
                        )
                    }
                }
            }
        }

        return AudioRouteProfile.SPEAKER
    }

    /**
     * True if any available communication device has a Bluetooth voice type; otherwise the result
     * falls back to the adapter and headset-proxy check.
     */
    @RequiresApi(Build.VERSION_CODES.S)
    private fun isBluetoothCommunicationDeviceAvailable(): Boolean {
        return audioManager.availableCommunicationDevices.any {
            isBluetoothVoiceRouteDeviceType(it.type)
        } || isBluetoothAvailable()
    }

    private fun isWiredHeadsetAvailable(): Boolean {
        // Android 12 and later check communication devices, while earlier releases check all
        // outputs; either way, a single wired-type device is enough.
        val devices = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            audioManager.availableCommunicationDevices
        } else {
            audioManager.getDevices(AudioManager.GET_DEVICES_OUTPUTS).toList()
        }
        return devices.any { info -> isWiredVoiceRouteDeviceType(info.type) }
    }

    @RequiresApi(Build.VERSION_CODES.S)
    private fun applyPlaybackRouteApi31(route: AudioRouteProfile): Boolean {
        // The Bluetooth list leaves out A2DP, so only SCO or BLE devices can become the
        // communication device.
        val preferredTypes = when (route) {
            AudioRouteProfile.BLUETOOTH -> listOf(
                AudioDeviceInfo.TYPE_BLUETOOTH_SCO,
                AudioDeviceInfo.TYPE_BLE_HEADSET,
                AudioDeviceInfo.TYPE_BLE_SPEAKER,
            )
            AudioRouteProfile.WIRED_HEADSET -> listOf(
                AudioDeviceInfo.TYPE_WIRED_HEADPHONES,
                AudioDeviceInfo.TYPE_WIRED_HEADSET,
                AudioDeviceInfo.TYPE_USB_HEADSET,
            )
            AudioRouteProfile.SPEAKER,
            AudioRouteProfile.UNKNOWN -> listOf(AudioDeviceInfo.TYPE_BUILTIN_SPEAKER)
        }
        // Picks the first available device whose type is in the list, in the order the system
        // returns devices, not the order of preferredTypes.
        val target = audioManager.availableCommunicationDevices.firstOrNull {
            it.type in preferredTypes
        }
        if (target != null) {
            // setCommunicationDevice returns false when the system refuses; speakerphone and SCO
            // are changed only after it succeeds.
            val applied = audioManager.setCommunicationDevice(target)
            if (applied) {
                // Speakerphone is turned on only for SPEAKER or UNKNOWN, and off for the other
                // routes.
                audioManager.isSpeakerphoneOn = shouldForceSpeakerphoneForVoiceRoute(route)
                // For BLUETOOTH routes, communication device is already set above.
                // For non-BLUETOOTH routes, also stop legacy SCO so no Bluetooth SCO state remains.
                if (route != AudioRouteProfile.BLUETOOTH) {
                    disableBluetoothLegacy()
                }
                Log.d(
                    TAG,
                    "Communication device applied: route=$route type=${target.type} product=${target.productName}",
                )
                return true
            }
            Log.w(
                TAG,
                "Failed to apply communication device for route=$route type=${target.type}",
            )
        } else {
            Log.w(TAG, "No communication device available for route=$route")
        }
        // Reached when no device matches or the system refuses it; the legacy path then decides
        // the result.
        return applyPlaybackRouteLegacy(route)
    }

    private fun detectCurrentRouteLegacy(): AudioRouteProfile {
        return when {
            try {
                isBluetoothConnected()
            } catch (e: SecurityException) {
                Log.w(
                    TAG,
                    "${bluetoothPermissionDeniedRouteFallbackLog()} legacy=true error=${e.message}",
                )
                false
            } && isBluetoothScoOn -> AudioRouteProfile.BLUETOOTH
            isWiredHeadsetAvailable() -> AudioRouteProfile.WIRED_HEADSET
            else -> AudioRouteProfile.SPEAKER
        }
    }

    /**
     * Only BLUETOOTH can report failure. WIRED_HEADSET, SPEAKER and UNKNOWN always return true
     * after stopping SCO and setting speakerphone.
     */
    private fun applyPlaybackRouteLegacy(route: AudioRouteProfile): Boolean {
        return when (route) {
            AudioRouteProfile.BLUETOOTH -> {
                val applied = enableBluetoothLegacy()
                // Speakerphone is left as it was if SCO could not start.
                if (applied) {
                    audioManager.isSpeakerphoneOn = false
                }
                applied
            }
            AudioRouteProfile.WIRED_HEADSET -> {
                disableBluetoothLegacy()
                audioManager.isSpeakerphoneOn = false
                true
            }
            AudioRouteProfile.SPEAKER,
            AudioRouteProfile.UNKNOWN -> {
                disableBluetoothLegacy()
                audioManager.isSpeakerphoneOn = true
                true
            }
        }
    }

    /**
     * Needs an enabled adapter and a headset proxy with a connected device before starting SCO; a
     * permission failure returns false.
     */
    private fun enableBluetoothLegacy(): Boolean {
        if (!isBluetoothAvailable()) {
            Log.w(TAG, "Bluetooth not available")
            return false
        }
        return try {
            @Suppress("DEPRECATION")
            audioManager.startBluetoothSco()
            @Suppress("DEPRECATION")
            audioManager.setBluetoothScoOn(true)
            Log.d(TAG, "Bluetooth SCO started")
            true
        } catch (e: SecurityException) {
            Log.w(TAG, "Missing BLUETOOTH_CONNECT permission for startBluetoothSco: ${e.message}")
            false
        }
    }

    /**
     * Called for every non-Bluetooth route and from clearRouteOverride; a permission failure is
     * logged and otherwise ignored.
     */
    private fun disableBluetoothLegacy() {
        try {
            @Suppress("DEPRECATION")
            audioManager.stopBluetoothSco()
            @Suppress("DEPRECATION")
            audioManager.setBluetoothScoOn(false)
            Log.d(TAG, "Bluetooth SCO stopped")
        } catch (e: SecurityException) {
            Log.w(TAG, "Missing BLUETOOTH_CONNECT permission for stopBluetoothSco: ${e.message}")
        }
    }

    /**
     * False when the adapter is missing or its lookup throws. Otherwise it needs both an enabled
     * adapter and a connected headset device; for example, an enabled adapter with no connected
     * devices gives false.
     */
    fun isBluetoothAvailable(): Boolean {
        val bluetoothAdapter = try {
            BluetoothAdapter.getDefaultAdapter()
        } catch (e: SecurityException) {
            return false
        } ?: return false
        val bluetoothConnected = try {
            isBluetoothConnected()
        } catch (e: SecurityException) {
            false
        }
        return bluetoothAdapter.isEnabled && bluetoothConnected
    }

    /**
     * Reads only the cached proxy, so before its callback arrives or after stop, the answer is
     * false without querying Bluetooth.
     */
    private fun isBluetoothConnected(): Boolean {
        val headset = bluetoothHeadset ?: return false
        return try {
            headset.connectedDevices.isNotEmpty()
        } catch (e: SecurityException) {
            Log.w(
                TAG,
                "${bluetoothPermissionDeniedRouteFallbackLog()} assumingBluetooth=false error=${e.message}",
            )
            false
        }
    }

    /**
     * Runs for each handled broadcast and notifies even when the route has not changed, since no
     * previous route is kept to compare.
     */
    private fun notifyRouteChange() {
        val route = preferredPlaybackRoute()
        Log.d(TAG, "Audio route changed to: $route")
        listener?.onAudioRouteChanged(route)
    }

    companion object {
        private const val TAG = "AudioRouteManager"
    }
}

/**
 * Fixed priority: (true, true) gives BLUETOOTH, (false, true) gives WIRED_HEADSET and (false,
 * false) gives SPEAKER.
 */
internal fun preferredVoicePlaybackRoute(
    bluetoothAvailable: Boolean,
    wiredHeadsetAvailable: Boolean
): AudioRouteProfile {
    return when {
        bluetoothAvailable -> AudioRouteProfile.BLUETOOTH
        wiredHeadsetAvailable -> AudioRouteProfile.WIRED_HEADSET
        else -> AudioRouteProfile.SPEAKER
    }
}

/**
 * True only while playback is active on SPEAKER; UNKNOWN does not qualify here, unlike in
 * shouldForceSpeakerphoneForVoiceRoute.
 */
internal fun shouldApplyVoiceSpeakerLeakSuppression(
    route: AudioRouteProfile,
    playbackActive: Boolean,
): Boolean {
    return playbackActive && route == AudioRouteProfile.SPEAKER
}

/**
 * UNKNOWN is treated like SPEAKER, so an unrecognised route still turns speakerphone on.
 */
internal fun shouldForceSpeakerphoneForVoiceRoute(route: AudioRouteProfile): Boolean {
    return route == AudioRouteProfile.SPEAKER || route == AudioRouteProfile.UNKNOWN
}

/**
 * Counts A2DP as well as SCO, so availability checks accept devices that the Android 12 and later
 * apply step does not select.
 */
internal fun isBluetoothVoiceRouteDeviceType(deviceType: Int): Boolean {
    return deviceType == AudioDeviceInfo.TYPE_BLUETOOTH_SCO ||
        deviceType == AudioDeviceInfo.TYPE_BLUETOOTH_A2DP ||
        deviceType == 26 ||
        deviceType == 27
}

/**
 * Used for availability on both API paths; a single match makes a wired headset available.
 */
internal fun isWiredVoiceRouteDeviceType(deviceType: Int): Boolean {
    return deviceType == AudioDeviceInfo.TYPE_WIRED_HEADSET ||
        deviceType == AudioDeviceInfo.TYPE_WIRED_HEADPHONES ||
        deviceType == 22
}

/**
 * Shared text for the Bluetooth permission catch sites, so their fallback logs read the same.
 */
internal fun bluetoothPermissionDeniedRouteFallbackLog(): String {
    return "permission=bluetooth_denied routeFallback=speaker_or_wired"
}
