/*
 * Moshi maps content and activity statistics into this holder; either part stays null when its
 * JSON key is missing.
 */
package com.belleria.core.network.api

import com.squareup.moshi.Json

data class SenseNetMineStatisticsDto(
    @param:Json(name = "content") val content: SenseNetMineContentStatisticsDto? = null,
    @param:Json(name = "activity") val activity: SenseNetMineActivityStatisticsDto? = null
)
