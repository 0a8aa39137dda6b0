/*
 * Groups three city-partner counts, each defaulting to zero when omitted.
 */
package com.belleria.feature.profile

data class DistributionCityPartnerStats(
    val inactiveCount: Int = 0,
    val totalCount: Int = 0,
    val firstActiveCount: Int = 0
)
