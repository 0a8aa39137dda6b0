/*
 * Holds one signal's like, dislike and optional comment counts together with the user's reaction
 * code.
 */
package com.belleria.core.common.signal

/**
 * 信号点赞/踩状态同步快照
 */
data class SignalEngagementSnapshot(
    val signalId: String,
    val likeCount: Int,
    val dislikeCount: Int,
    val commentCount: Int?,
    /** 1=赞, 2=踩 */
    val likeType: Int
) {
    /**
     * Maps likeType 1 to "like" and 2 to "dislike"; any other value, such as 0, yields null.
     */
    val reaction: String?
        get() = when (likeType) {
            1 -> "like"
            2 -> "dislike"
            else -> null
        }
}
