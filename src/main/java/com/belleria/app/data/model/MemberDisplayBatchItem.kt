/*
 * Holds one Moshi-parsed member entry with an id, an optional id kind and optional identity tags.
 */
package com.belleria.app.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class MemberDisplayBatchItem(
    @Json(name = "memberId") val memberId: String = "",
    @Json(name = "memberIdKind") val memberIdKind: String? = null,
    @Json(name = "identityTags") val identityTags: List<String>? = null,
) {
    /**
     * Turns a missing or null identityTags into an empty list, so callers need no null check.
     */
    val resolvedIdentityTags: List<String>
        get() = identityTags ?: emptyList()
}
