package com.belleria.core.network.generated.agent.model

import com.squareup.moshi.Json

/** List of member IDs to summarize. */
data class PostSummaryRequest(
    @Json(name = "memberIDs") val memberIDs: List<Long>,
)
