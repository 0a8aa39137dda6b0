/*
 * Moshi decodes one history entry for a member's outer status, carrying both the numeric
 * outerStatus and its name outerStatusName.
 */
package com.belleria.core.network.generated.mall.model

import com.squareup.moshi.Json

/**
 * createTime stays a raw string rather than a parsed date; each property is nullable and defaults
 * to null.
 */
data class MemberOuterHistoryResp(
    @Json(name = "id")
    val id: Long? = null,
    @Json(name = "createTime")
    val createTime: String? = null,
    @Json(name = "operatorRoleName")
    val operatorRoleName: String? = null,
    @Json(name = "outerStatus")
    val outerStatus: Int? = null,
    @Json(name = "outerStatusName")
    val outerStatusName: String? = null,
    @Json(name = "operation")
    val operation: String? = null,
    @Json(name = "remark")
    val remark: String? = null
)
