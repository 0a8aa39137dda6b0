/*
 * Distribution member counts and direct GMV, each defaulting to zero when not given.
 */
package com.belleria.feature.profile

data class DistributionAdditionalStats(
    val directMemberCount: Int = 0,
    val directOfficerCount: Int = 0,
    val directGmv: Double = 0.0,
    val indirectMemberCount: Int = 0
)
