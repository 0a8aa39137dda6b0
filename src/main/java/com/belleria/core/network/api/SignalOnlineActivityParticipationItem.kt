/*
 * Describes one online activity with its links, matched tags and effect data; every field defaults
 * to empty or zero.
 */
package com.belleria.core.network.api

data class SignalOnlineActivityParticipationItem(
    val onlineActivityId: String = "",
    val title: String = "",
    val thumbnailUrl: String = "",
    val h5Url: String = "",
    val matchedTags: List<String> = emptyList(),
    val effectTag: Int = 0,
    val effectImageUrls: List<String> = emptyList(),
)
