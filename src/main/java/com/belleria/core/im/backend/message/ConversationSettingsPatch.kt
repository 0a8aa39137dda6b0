/*
 * Each field is nullable and defaults to null, so an instance can carry any subset of five
 * conversation settings.
 */
package com.belleria.core.im.backend.message

data class ConversationSettingsPatch(
    val draftContent: String? = null,
    val isDeleted: Boolean? = null,
    val isTopOverride: Boolean? = null,
    val lastReadSeqOverride: Long? = null,
    val muteOverride: Boolean? = null
)
