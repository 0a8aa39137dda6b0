/*
 * Response model that Moshi fills from JSON; every field is nullable and defaults to null, so
 * absent keys stay null.
 */
package com.belleria.core.network.generated.mall.model

import com.squareup.moshi.Json

/**
 * The flags are nullable Booleans, so callers must handle null apart from false; the ID card
 * number comes in both plain and encrypted forms.
 */
data class MobileLeaderInfoResp(
    /**
     * 推荐人官衔
     */
    @Json(name = "recommendOfficerType") val recommendOfficerType: Int? = null,
    /**
     * 是否实名判断
     */
    @Json(name = "isRealName") val isRealName: Boolean? = null,
    /**
     * 是否签约
     */
    @Json(name = "isSign") val isSign: Boolean? = null,
    /**
     * 是否有领导权限
     */
    @Json(name = "hasLeaderPermission") val hasLeaderPermission: Boolean? = null,
    /**
     * 用户姓名
     */
    @Json(name = "name") val name: String? = null,
    /**
     * 用户身份证号码
     */
    @Json(name = "idCardNo") val idCardNo: String? = null,
    /**
     * 用户身份证号码加密值
     */
    @Json(name = "aesIdCardNo") val aesIdCardNo: String? = null,
)
