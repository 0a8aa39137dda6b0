/*
 * Request body naming every member to look up in one batch.
 */
package com.belleria.core.network.api

import com.squareup.moshi.Json

data class SenseNetMemberDisplayBatchRequest(
    @Json(name = "items") val items: List<SenseNetMemberDisplayBatchRequestItem>,
)
