/*
 * Lists the ways an update can reach the device.
 */
package com.belleria.core.common.integration

/**
 * 更新分发方式。
 */
enum class UpdateDeliveryType {
    FULL_APK,
    INCREMENTAL_PATCH,
    MARKET,
}
