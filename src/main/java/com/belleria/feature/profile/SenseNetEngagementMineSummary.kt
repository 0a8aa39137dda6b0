/*
 * Three engagement counters for the current member, each defaulting to zero.
 */
package com.belleria.feature.profile

data class SenseNetEngagementMineSummary(
    val favoriteCount: Int = 0,
    val commentCount: Int = 0,
    val likedCount: Int = 0
)
