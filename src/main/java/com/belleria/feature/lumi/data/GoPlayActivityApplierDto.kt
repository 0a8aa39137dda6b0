/*
 * Holds one applier's member ID, name and avatar, and any of these may be null.
 */
package com.belleria.feature.lumi.data

data class GoPlayActivityApplierDto(
    val memberID: String?,
    val memberName: String?,
    val avatar: String?,
)
