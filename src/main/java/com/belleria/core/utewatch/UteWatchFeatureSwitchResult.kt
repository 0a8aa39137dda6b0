package com.belleria.core.utewatch

/**
 * 功能开关单次操作结果，原样保存 SDK 出入参快照。
 */
data class UteWatchFeatureSwitchResult(
    val feature: UteWatchFeatureSwitch,
    val enabled: Boolean?,
    val success: Boolean,
    val requestParams: String,
    val responseJson: String,
    val errorMessage: String? = null,
)
