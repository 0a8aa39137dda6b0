/*
 * Mirrors ConversationSettingsPatch field for field, with Gson keys pinned to the property names
 * so renaming a Kotlin property keeps the JSON key unchanged.
 */
package com.belleria.core.im.backend.message

import com.google.gson.annotations.SerializedName

/**
 * Internal, so this JSON shape stays within the module.
 */
internal data class ConversationSettingsPatchDto(
    @SerializedName("draftContent")
    val draftContent: String? = null,
    @SerializedName("isDeleted")
    val isDeleted: Boolean? = null,
    @SerializedName("isTopOverride")
    val isTopOverride: Boolean? = null,
    @SerializedName("lastReadSeqOverride")
    val lastReadSeqOverride: Long? = null,
    @SerializedName("muteOverride")
    val muteOverride: Boolean? = null
)
