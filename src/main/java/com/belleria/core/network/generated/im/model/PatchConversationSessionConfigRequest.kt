/*
 * A Moshi JSON model holding five optional conversation values, each tied to its JSON key by its
 * @Json name.
 */
package com.belleria.core.network.generated.im.model

import com.squareup.moshi.Json

/**
 * Every property defaults to null, so a caller sets only the values it needs and leaves the rest
 * null.
 */
data class PatchConversationSessionConfigRequest(
    @Json(name = "draftContent")
    val draftContent: String? = null,
    @Json(name = "isDeleted")
    val isDeleted: Boolean? = null,
    @Json(name = "lastReadSeqOverride")
    val lastReadSeqOverride: Long? = null,
    @Json(name = "notifyMuted")
    val notifyMuted: Boolean? = null,
    @Json(name = "pinned")
    val pinned: Boolean? = null
)
