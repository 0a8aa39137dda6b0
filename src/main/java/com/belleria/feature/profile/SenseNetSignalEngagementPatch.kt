/*
 * Carries one signal's like, dislike and comment counts plus a like type.
 */
package com.belleria.feature.profile

data class SenseNetSignalEngagementPatch(
    val signalId: String,
    val likeCount: Int,
    val dislikeCount: Int,
    val likeType: Int,
    val commentCount: Int,
)
