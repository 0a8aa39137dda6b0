/*
 * Like and dislike totals plus whether each reaction is currently set.
 */
package com.belleria.feature.profile

data class SenseNetSignalReactionResult(
    val likeCount: Int,
    val dislikeCount: Int,
    val liked: Boolean,
    val disliked: Boolean,
)
