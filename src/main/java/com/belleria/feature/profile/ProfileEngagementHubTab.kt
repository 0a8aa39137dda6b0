/*
 * Two tabs mapped to indices 0 and 1; fromTabIndex maps 1 to LIKES_RECEIVED and any other index to
 * LIKED_BY_ME.
 */
package com.belleria.feature.profile

enum class ProfileEngagementHubTab {
    LIKED_BY_ME,
    LIKES_RECEIVED,
    ;

    fun toTabIndex(): Int = when (this) {
        LIKED_BY_ME -> 0
        LIKES_RECEIVED -> 1
    }

    companion object {
        fun fromTabIndex(index: Int): ProfileEngagementHubTab = if (index == 1) LIKES_RECEIVED else LIKED_BY_ME
    }
}
