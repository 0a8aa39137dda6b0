/*
 * Moshi model for one judgement in a bargain session: the member's identity and profile, the
 * bargain amount, an integer result and a time string.
 */
package com.belleria.core.network.api

import com.squareup.moshi.Json

/**
 * Every field defaults to null, so a key missing from the JSON leaves that property null.
 */
data class BargainSessionJudgementDto(
    @Json(name = "memberId") val memberId: Any? = null,
    @Json(name = "userId") val userId: Any? = null,
    @Json(name = "nickname") val nickname: String? = null,
    @Json(name = "avatar") val avatar: String? = null,
    @Json(name = "bargainAmount") val bargainAmount: Any? = null,
    @Json(name = "result") val result: Int? = null,
    @Json(name = "judgeTime") val judgeTime: String? = null,
)
