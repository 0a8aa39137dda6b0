/*
 * A Moshi JSON model with the same five keys and types as PatchConversationSettingsRequest, each
 * key fixed by @Json.
 */
package com.belleria.core.network.generated.im.model

import com.squareup.moshi.Json

/**
 * All properties default to null, so one instance can carry any subset, such as only muteOverride
 * = true.
 */
data class PatchConversationSettingsBody(
    @Json(name = "draftContent")
    val draftContent: String? = null,
    @Json(name = "isDeleted")
    val isDeleted: Boolean? = null,
    @Json(name = "isTopOverride")
    val isTopOverride: Boolean? = null,
    @Json(name = "lastReadSeqOverride")
    val lastReadSeqOverride: Long? = null,
    @Json(name = "muteOverride")
    val muteOverride: Boolean? = null
)
