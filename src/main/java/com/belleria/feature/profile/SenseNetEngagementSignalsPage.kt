/*
 * One page of signal DTOs together with a total count that defaults to zero.
 */
package com.belleria.feature.profile

import com.belleria.core.network.api.SenseNetSignalDto

data class SenseNetEngagementSignalsPage(
    val items: List<SenseNetSignalDto>,
    val total: Int = 0
)
