/*
 * Holds one membership record's id with its start and end dates as strings.
 */
package com.belleria.feature.profile

data class MemberRecordItem(
    val id: String,
    val startDate: String,
    val endDate: String,
)
