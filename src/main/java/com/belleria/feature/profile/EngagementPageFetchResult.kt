/*
 * Carries one fetched page of engagement signals, with optional total and likes-received counts.
 */
package com.belleria.feature.profile

import com.belleria.core.network.api.SenseNetSignalDto

internal data class EngagementPageFetchResult(
    val items: List<SenseNetSignalDto>,
    val total: Int? = null,
    val likesReceivedCount: Int? = null
)
