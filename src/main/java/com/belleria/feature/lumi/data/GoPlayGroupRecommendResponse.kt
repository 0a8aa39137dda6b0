/*
 * Holds a list of recommended groups; the list is nullable, so callers must handle its absence.
 */
package com.belleria.feature.lumi.data

data class GoPlayGroupRecommendResponse(
    val groups: List<GoPlayGroupDto>?,
)
