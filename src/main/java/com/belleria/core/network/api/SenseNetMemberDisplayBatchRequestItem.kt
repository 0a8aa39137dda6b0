/*
 * One member to look up; its kind is optional and nullable.
 */
package com.belleria.core.network.api

import com.squareup.moshi.Json

data class SenseNetMemberDisplayBatchRequestItem(
    @Json(name = "memberId") val memberId: String,
    @Json(name = "memberIdKind") val memberIdKind: String? = null,
)
