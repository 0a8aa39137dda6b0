/*
 * Groups a managed circle ID, a conversation ID and a name, each nullable and with no default.
 */
package com.belleria.feature.lumi.data

data class GoPlayActivitySocialCircleDto(
    val managedCircleID: String?,
    val conversationId: String?,
    val name: String?,
)
