/*
 * Pairs a member id with its name, decoded by Moshi; absent keys stay null.
 */
package com.belleria.core.network.generated.mall.model

import com.squareup.moshi.Json

data class MemberNameResp(
    @Json(name = "memberId")
    val memberId: Long? = null,
    @Json(name = "memberName")
    val memberName: String? = null
)
