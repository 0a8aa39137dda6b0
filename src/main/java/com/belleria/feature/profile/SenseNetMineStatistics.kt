/*
 * Five content and activity counters for the current member, each zero unless a value is supplied.
 */
package com.belleria.feature.profile

data class SenseNetMineStatistics(
    val contentCreatedCnt: Int = 0,
    val contentRecentAddCnt: Int = 0,
    val activityCreatedCnt: Int = 0,
    val activityJoinedCnt: Int = 0,
    val activityUpcomingCnt: Int = 0
)
