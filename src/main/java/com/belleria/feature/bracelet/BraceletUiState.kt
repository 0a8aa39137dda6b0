/*
 * Holds the bracelet screen's immutable state in one data class whose fields all have defaults, so
 * a fresh instance describes a disconnected, idle screen with no devices, open dialogs or loading
 * markers.
 */
package com.belleria.feature.bracelet

import com.belleria.core.utewatch.UteWatchConnectionState
import com.belleria.core.utewatch.UteWatchFeatureSwitch
import com.belleria.core.utewatch.UteWatchFeatureSwitchState
import com.belleria.core.utewatch.UteWatchScannedDevice

data class BraceletUiState(
    val connectionState: UteWatchConnectionState = UteWatchConnectionState.DISCONNECTED,
    val isScanning: Boolean = false,
    val scannedDevices: List<UteWatchScannedDevice> = emptyList(),
    val connectedAddress: String? = null,
    val connectedName: String? = null,
    val boundDeviceId: String? = null,
    val boundMac: String? = null,
    val statusMessage: String? = null,
    val notifyItems: List<BraceletNotifyUiItem> = emptyList(),
    val historyLoadingId: String? = null,
    val measureLoadingId: String? = null,
    val featureSwitches: List<UteWatchFeatureSwitchState> = UteWatchFeatureSwitch.available().map {
        /**
         * Each switch from UteWatchFeatureSwitch.available() is wrapped in its own state object,
         * and Kotlin evaluates this default anew for every instance built without this argument.
         */
        UteWatchFeatureSwitchState(it)
    },
    val featureSwitchesLoading: Boolean = false,
    val historyDialog: BraceletHistoryDialogState? = null,
    val notifyPipelineHint: String = "Notify: 尚未收到",
    val autoSyncDialog: BraceletAutoSyncDialogState? = null,
)
