/*
 * Holds group chat identifiers and a name, all nullable; only groupType defaults to null when
 * omitted at construction.
 */
package com.belleria.feature.lumi.data

data class GoPlayActivityGroupDto(
    val groupChatId: String?,
    val conversationId: String?,
    val groupName: String?,
    val groupType: String? = null,
)
