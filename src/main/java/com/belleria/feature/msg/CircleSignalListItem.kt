/*
 * Holds one signal shown in a circle's signal list; only the id, headline and body must be given,
 * and other fields fall back to empty or zero.
 */
package com.belleria.feature.msg

data class CircleSignalListItem(
    val signalId: String,
    val authorMemberId: String = "",
    val authorDisplayName: String = "",
    val headline: String,
    val body: String,
    val coverImageUrl: String = "",
    val tags: List<String> = emptyList(),
    val likeCount: Int = 0,
    val commentCount: Int = 0,
    val createdAtEpochSeconds: Long = 0L,
)
