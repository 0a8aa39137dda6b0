/*
 * Reads device details and battery level from the watch that is connected now, on the IO
 * dispatcher, and merges them into one snapshot wrapped in a Result. The two reads are
 * independent: each failure is only logged, so either read can still fill the snapshot when the
 * other fails. The outer Result fails when there is no connection, or when neither read produced
 * any usable data.
 */
package com.belleria.core.utewatch

import android.util.Log
import com.yc.nadalsdk.bean.DeviceInfoRequest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object UteWatchDeviceInfoClient {
    private const val TAG = "UteWatchDeviceInfo"

    suspend fun fetch(): Result<UteWatchDeviceSnapshot> = withContext(Dispatchers.IO) {
        runCatching {
            // A null connection throws here, and the outer runCatching turns it into a failed
            // Result.
            val connection = UteWatchRequestClient.currentConnection()
                ?: error("设备未连接，无法读取设备信息")

            var snapshot = UteWatchDeviceSnapshot()

            // A failure anywhere in this block leaves the text fields as empty strings and does
            // not abort the fetch.
            runCatching {
                val request = DeviceInfoRequest().apply {
                    deviceVersion = true
                    model = true
                    serialNumber = true
                    protocolVersion = true
                    systemVersion = true
                    deviceType = true
                }
                val response = connection.getDeviceInfo(request)
                if (!response.isSuccess) {
                    error("getDeviceInfo 失败 errorCode=${response.errorCode}")
                }
                val info = response.data ?: error("getDeviceInfo data 为空")
                // Null values become empty and surrounding whitespace is trimmed, so the blank
                // checks below treat missing and whitespace-only fields the same way.
                snapshot = snapshot.copy(
                    deviceVersion = info.deviceVersion.orEmpty().trim(),
                    systemVersion = info.systemVersion.orEmpty().trim(),
                    model = info.model.orEmpty().trim(),
                    serialNumber = info.serialNumber.orEmpty().trim(),
                    sdkProtocolVersion = info.protocolVersion.orEmpty().trim()
                )
            }.onFailure {
                Log.w(TAG, "getDeviceInfo failed: ${it.message}")
            }

            runCatching {
                val response = connection.getBatteryInfo()
                if (!response.isSuccess) {
                    error("getBatteryInfo 失败 errorCode=${response.errorCode}")
                }
                val battery = response.data ?: error("getBatteryInfo data 为空")
                // The percentage is clamped, so 120 becomes 100 and -5 becomes 0; the status is
                // stored unchanged.
                snapshot = snapshot.copy(
                    batteryPercent = battery.percents.coerceIn(0, 100),
                    batteryStatus = battery.status
                )
            }.onFailure {
                Log.w(TAG, "getBatteryInfo failed: ${it.message}")
            }

            // sdkProtocolVersion and batteryStatus are not checked, so a snapshot that holds only
            // those still counts as a total failure.
            if (
                snapshot.deviceVersion.isBlank() &&
                snapshot.systemVersion.isBlank() &&
                snapshot.model.isBlank() &&
                snapshot.serialNumber.isBlank() &&
                snapshot.batteryPercent == null
            ) {
                error("设备信息与电量均读取失败")
            }

            Log.i(
                TAG,
                "fetched version=${snapshot.deviceVersion} system=${snapshot.systemVersion} " +
                    "model=${snapshot.model} sn=${snapshot.serialNumber} battery=${snapshot.batteryPercent}"
            )
            // As the last expression of runCatching, this becomes the success value.
            snapshot
        }
    }
}
