/*
 * One Moshi-mapped sync record labelled by a dataFrom string, with syncedAt, latestDataTime and
 * updateAt as Long values.
 */
package com.belleria.core.network.api

import com.squareup.moshi.Json

data class WearableSyncTimeItemDto(
    @Json(name = "dataFrom") val dataFrom: String = "",
    @Json(name = "syncedAt") val syncedAt: Long = 0L,
    @Json(name = "latestDataTime") val latestDataTime: Long = 0L,
    @Json(name = "updateAt") val updateAt: Long = 0L
)
