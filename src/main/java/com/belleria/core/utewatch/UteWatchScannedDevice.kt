package com.belleria.core.utewatch

/**
 * 扫描到的一个候选设备（仅供 debug 列表使用）。
 */
data class UteWatchScannedDevice(
    val name: String,
    val address: String,
    val rssi: Int,
)
