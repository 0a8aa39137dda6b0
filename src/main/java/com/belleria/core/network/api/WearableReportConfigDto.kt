package com.belleria.core.network.api

import com.squareup.moshi.Json

/** 上报配置 */
data class WearableReportConfigDto(
    @Json(name = "vendor") val vendor: String = "",
    @Json(name = "allowedNotifyTypes") val allowedNotifyTypes: List<Int> = emptyList(),
    @Json(name = "allowedMessageTypes") val allowedMessageTypes: List<String> = emptyList(),
    @Json(name = "syncPolicy") val syncPolicy: List<WearableHistorySyncItemDto> = emptyList(),
    @Json(name = "fetchedAt") val fetchedAt: Long = 0L,
    /** Unix 秒，配置失效时间；<=0 表示始终有效 */
    @Json(name = "validateAt") val validateAt: Long = 0L,
) {
    /** 是否在 validateAt 之前仍有效（validateAt<=0 视为永久有效） */
    fun isValidAt(nowSec: Long = System.currentTimeMillis() / 1000): Boolean =
        validateAt <= 0L || nowSec < validateAt
}
