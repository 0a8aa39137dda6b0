/*
 * Describes the JSON body for updating a local-life merchant, mapping each Kotlin property to the
 * JSON key named in its @Json annotation. Business hours are java.time.LocalTime, which Moshi
 * cannot serialize unless an adapter for that type is added to its builder.
 */
package com.belleria.core.network.generated.mall.model

import com.squareup.moshi.Json
import java.time.LocalTime

/**
 * Only name and logo lack defaults, so every caller must supply them; the other nine fields
 * default to null.
 */
data class LocalLifeUpdateReq(

    /* 本地生活商家名 */
    @Json(name = "name")
    val name: String,

    /* 本地生活商家LOGO */
    @Json(name = "logo")
    val logo: String,

    /* 会员id */
    @Json(name = "memberId")
    val memberId: Long? = null,

    /* 本地生活商家联系电话 */
    @Json(name = "phone")
    val phone: String? = null,

    /* 联系人名称 */
    @Json(name = "personName")
    val personName: String? = null,

    /* 本地生活商家地址 */
    @Json(name = "address")
    val address: String? = null,

    /* 本地生活商家分类ID */
    @Json(name = "categoryIds")
    val categoryIds: List<Long>? = null,

    @Json(name = "id")
    val id: Long? = null,

    /* 营业开始时间 */
    @Json(name = "businessHoursStart")
    val businessHoursStart: LocalTime? = null,

    /* 营业结束时间 */
    @Json(name = "businessHoursEnd")
    val businessHoursEnd: LocalTime? = null,

    /* 休息日 */
    @Json(name = "restDays")
    val restDays: String? = null
)
