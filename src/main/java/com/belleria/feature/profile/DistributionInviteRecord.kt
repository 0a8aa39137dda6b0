/*
 * One invite entry: the phone is required, and the time and status default to empty strings.
 */
package com.belleria.feature.profile

data class DistributionInviteRecord(
    val phone: String,
    val time: String = "",
    val status: String = ""
)
