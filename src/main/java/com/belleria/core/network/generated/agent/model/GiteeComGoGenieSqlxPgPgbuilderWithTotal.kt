package com.belleria.core.network.generated.agent.model

import com.squareup.moshi.Json

/**
 * Carries a total count, read from the JSON key total as a required Int.
 */
data class GiteeComGoGenieSqlxPgPgbuilderWithTotal(
    /**
     * 总数
     */
    @Json(name = "total") val total: Int
)
