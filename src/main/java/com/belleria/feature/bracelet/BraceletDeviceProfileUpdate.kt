/*
 * Reports the bracelet's current hardware and status details to the wearable backend once the
 * device is ready. The device id comes from the caller when it is non-blank, otherwise from the
 * bound BLE address. With no id the update is skipped and a skip message is returned as a success.
 * Any failure, including a failed device-info fetch, ends up inside the returned Result.
 */
package com.belleria.feature.bracelet

import android.util.Log
import com.belleria.core.network.api.WearableUpdateDeviceRequestDto
import com.belleria.core.utewatch.UteWatchDeviceInfoClient
import com.belleria.core.utewatch.UteWatchRequestClient

internal suspend fun BraceletRepository.updateDeviceProfileAfterReady(
    knownDeviceId: String?,
): Result<String> {
    return runCatching {
        // A blank or whitespace-only id counts as absent: for example "  " becomes null and
        // triggers the address lookup.
        var resolvedDeviceId = knownDeviceId?.trim()?.takeIf { it.isNotBlank() }
        if (resolvedDeviceId == null) {
            // The live connected address wins, and the last saved address is the fallback.
            val boundAddress = (UteWatchRequestClient.connectedAddress.value
                ?: UteWatchRequestClient.lastSavedAddress())
                .trim()
            resolvedDeviceId = resolveBoundDeviceId(boundAddress)
        }
        val deviceId = resolvedDeviceId
        if (deviceId.isNullOrBlank()) {
            val skip = "跳过 UpdateDevice：未找到绑定 deviceID"
            Log.i("BraceletDeviceUpdate", skip)
            skip
        } else {
            // getOrThrow turns a failed fetch into an exception, which runCatching captures as a
            // failed Result.
            val p = UteWatchDeviceInfoClient.fetch().getOrThrow()
            val connectState = if (UteWatchRequestClient.isConnected()) "ONLINE" else "OFFLINE"
            wearableApi.updateDevice(
                deviceId = deviceId,
                body = WearableUpdateDeviceRequestDto(
                    model = p.model,
                    serialNo = p.serialNumber,
                    version = p.deviceVersion,
                    softwareVersion = p.systemVersion,
                    battery = p.batteryPercent,
                    protocol = "BLE",
                    status = connectState,
                ),
            )
            val summary = buildString {
                append("UpdateDevice ok")
                append(" deviceId=$deviceId")
                append(" model=${p.model}")
                append(" serialNo=${p.serialNumber}")
                append(" version=${p.deviceVersion}")
                append(" softwareVersion=${p.systemVersion}")
                append(" battery=${p.batteryPercent}")
                append(" status=$connectState")
            }
            Log.i("BraceletDeviceUpdate", summary)
            summary
        }
    }
}
