/*
 * One member's display result from a batch lookup, carrying its identity tags.
 */
package com.belleria.core.network.api

import com.squareup.moshi.Json

data class SenseNetMemberDisplayBatchItem(
    @Json(name = "memberId") val memberId: String = "",
    @Json(name = "memberIdKind") val memberIdKind: String? = null,
    @Json(name = "identityTags") val identityTags: List<String>? = null,
) {
    /**
     * Absent or null tags read as an empty list.
     */
    val resolvedIdentityTags: List<String>
        get() = identityTags ?: emptyList()
}
