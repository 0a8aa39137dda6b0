/*
 * Carries one update-check result. The delivery type defaults to a full APK and the market URL to
 * empty.
 */
package com.belleria.core.common.integration

data class UpdateInfo(
    val hasUpdate: Boolean,
    val isForce: Boolean,
    val latestVersion: String,
    val downloadUrl: String,
    val updateLog: String,
    val deliveryType: UpdateDeliveryType = UpdateDeliveryType.FULL_APK,
    val marketUrl: String = "",
)
