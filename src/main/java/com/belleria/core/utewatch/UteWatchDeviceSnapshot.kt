/*
 * Result of one read; empty strings and null battery fields mean that value wasn't obtained.
 */
package com.belleria.core.utewatch

data class UteWatchDeviceSnapshot(
    val deviceVersion: String = "",
    val systemVersion: String = "",
    val model: String = "",
    val serialNumber: String = "",
    val sdkProtocolVersion: String = "",
    val batteryPercent: Int? = null,
    val batteryStatus: Int? = null
)
