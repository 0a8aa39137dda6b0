/*
 * Batch display reply whose item list defaults to empty when absent.
 */
package com.belleria.core.network.api

import com.squareup.moshi.Json

data class SenseNetMemberDisplayBatchResponse(
    @Json(name = "items") val items: List<SenseNetMemberDisplayBatchItem> = emptyList(),
)
