/*
 * Returns the trimmed, non-blank effect image URLs of the first LIKE-tagged item that has any;
 * null, empty or unmatched input gives an empty list.
 */
package com.belleria.core.network.api

const val ONLINE_ACTIVITY_EFFECT_TAG_LIKE = 1

fun resolveLikeBurstEffectImageUrls(items: List<SignalOnlineActivityParticipationItem>?): List<String> {
    if (items.isNullOrEmpty()) return emptyList()
    for (item in items) {
        if (item.effectTag == ONLINE_ACTIVITY_EFFECT_TAG_LIKE) {
            val imgs = item.effectImageUrls.mapNotNull { s -> s.trim().takeIf { it.isNotEmpty() } }
            if (imgs.isNotEmpty()) {
                return imgs
            }
        }
    }
    return emptyList()
}
