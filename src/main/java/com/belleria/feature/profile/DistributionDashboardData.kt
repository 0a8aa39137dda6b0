/*
 * Holds everything one distribution dashboard shows: the role, invite, city-partner and extra
 * statistics, chart points, and product and content rankings.
 */
package com.belleria.feature.profile

/**
 * Every field has a default, so DistributionDashboardData() gives an empty dashboard with role
 * name "分销" and no city-partner status.
 */
data class DistributionDashboardData(
    val roleName: String = "分销",
    val isCityPartner: Boolean = false,
    val inviteStats: DistributionInviteStats = DistributionInviteStats(),
    val cityPartnerStats: DistributionCityPartnerStats = DistributionCityPartnerStats(),
    val additionalStats: DistributionAdditionalStats = DistributionAdditionalStats(),
    val chartData: List<DistributionChartPoint> = emptyList(),
    val productRanking: List<DistributionRankingItem> = emptyList(),
    val contentRanking: List<DistributionRankingItem> = emptyList()
)
