/*
 * Every field is nullable, so a missing key becomes null; times and the deadline stay unparsed
 * strings here.
 */
package com.belleria.feature.lumi.data

data class GoPlayActivityAiParseResponse(
    val title: String?,
    val summary: String?,
    val description: String?,
    val startTime: String?,
    val endTime: String?,
    val deadline: String?,
    val categories: List<String>?,
    val location: String?,
    val maxMembers: Int?,
)
