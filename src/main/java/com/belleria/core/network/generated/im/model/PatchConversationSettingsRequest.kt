/*
 * A Moshi JSON model of five optional conversation settings, keyed by @Json names matching
 * PatchConversationSettingsBody field for field.
 */
package com.belleria.core.network.generated.im.model

import com.squareup.moshi.Json

/**
 * As a data class, two instances with equal values compare equal; any property left unset stays
 * null.
 */
data class PatchConversationSettingsRequest(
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
