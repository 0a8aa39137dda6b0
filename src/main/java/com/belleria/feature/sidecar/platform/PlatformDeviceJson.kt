/*
 * Decodes device JSON into SidecarDevice values. decodeList walks the "devices" array and hands
 * each element to decodeDevice.
 */
package com.belleria.feature.sidecar.platform

import com.belleria.feature.sidecar.domain.SidecarDevice
import org.json.JSONArray
import org.json.JSONObject

object PlatformDeviceJson {
    fun decodeList(payload: String): List<SidecarDevice> {
        val devices = mutableListOf<SidecarDevice>()
        // A payload that is not a JSON object throws JSONException here.
        val json = JSONObject(payload)
        // A missing or non-array "devices" value yields an empty list. An element that is not an
        // object makes getJSONObject throw.
        val array = json.optJSONArray("devices") ?: JSONArray()
        var index = 0
        while (index < array.length()) {
            devices += decodeDevice(array.getJSONObject(index))
            index += 1
        }
        return devices
    }

    fun decodeDevice(json: JSONObject): SidecarDevice {
        // Missing keys become empty strings. Online state and agents are always defaults, never
        // read from the JSON.
        return SidecarDevice(
            deviceId = json.optString("deviceId"),
            deviceGrantId = json.optString("deviceGrantId"),
            name = json.optString("name"),
            platform = json.optString("platform"),
            role = json.optString("role"),
            sidecarVersion = json.optString("sidecarVersion"),
            status = json.optString("status"),
            isOnline = false,
            agentInstances = emptyList(),
        )
    }
}
