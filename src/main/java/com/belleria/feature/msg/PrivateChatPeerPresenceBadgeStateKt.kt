/*
 * Maps a peer's online status and online platform ids to a badge state; any status other than 1 or
 * 0 gives no badge.
 */
package com.belleria.feature.msg

/** OpenIM 人类用户多端平台 id */
private val HUMAN_PLATFORM_IDS = setOf(1, 2, 3, 4, 11)

/**
 * @param status 1=在线，0=离线；为 null 时不展示角标
 * @param platformIds 当前在线的多端平台 id
 */
fun resolvePrivateChatPeerPresenceBadgeState(
    status: Int?,
    platformIds: List<Int> = emptyList(),
): PrivateChatPeerPresenceBadgeState? =
    when (status) {
        1 -> {
            // Status 1 alone is not enough: some platform id must be in HUMAN_PLATFORM_IDS, e.g.
            // status 1 with an empty list gives OFFLINE.
            val humanOnline =
                platformIds.any { it in HUMAN_PLATFORM_IDS }
            if (humanOnline) {
                PrivateChatPeerPresenceBadgeState.ONLINE
            } else {
                PrivateChatPeerPresenceBadgeState.OFFLINE
            }
        }
        0 -> PrivateChatPeerPresenceBadgeState.OFFLINE
        else -> null
    }
