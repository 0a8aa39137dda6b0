package com.belleria.core.network.api

/**
 * GET /member/mobile/memberRealNameAuth/status
 */
data class MemberRealNameStatusDto(
    val status: Int? = null,
    val verified: Boolean? = null,
    val maskedName: String? = null,
    val agreementRequired: Boolean? = null,
    val agreementAccepted: Boolean? = null,
    /**
     * When non-null, used for GoPlay publish eligibility instead of
     * combining verified + agreement locally.
     */
    val gatePassed: Boolean? = null,
)
