/*
 * One page of signal DTOs with a total count and a total like count, both zero by default.
 */
package com.belleria.feature.profile

import com.belleria.core.network.api.SenseNetSignalDto

data class SenseNetMineSignalsPage(
    val items: List<SenseNetSignalDto>,
    val total: Int = 0,
    val totalLikeCount: Int = 0
)
