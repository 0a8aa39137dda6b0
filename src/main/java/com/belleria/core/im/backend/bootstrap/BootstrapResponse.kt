/*
 * Turns a bootstrap reply into BootstrapData. It uses the nested data object when present and
 * otherwise builds one from the flat top-level fields. errCode, errMsg and requestID are kept but
 * not read here.
 */
package com.belleria.core.im.backend.bootstrap

import com.google.gson.annotations.SerializedName

/**
 * 服务器响应封装
 */
data class BootstrapResponse(
    @SerializedName("errCode")
    val errCode: Int? = null,

    @SerializedName("errMsg")
    val errMsg: String? = null,

    @SerializedName("requestID")
    val requestID: String? = null,

    @SerializedName("data")
    val data: BootstrapData? = null,

    // 兼容平铺字段
    @SerializedName("openimUserID")
    val openimUserID: String? = null,

    @SerializedName("memberId")
    val memberId: Long? = null,

    @SerializedName("imToken")
    val imToken: String? = null,

    @SerializedName("expireAt")
    val expireAt: Long? = null,

    @SerializedName("imApiBaseURL")
    val imApiBaseURL: String? = null,

    @SerializedName("imWsURL")
    val imWsURL: String? = null,

    @SerializedName("imEnabled")
    val imEnabled: Boolean? = null
) {
    fun toBootstrapData(): BootstrapData? {
        // A non-null data wins outright, so the flat fields are ignored whenever both forms are
        // present.
        return data ?: run {
            // Without both openimUserID and imToken the flat form yields null rather than a
            // partial object; the other fields may stay null.
            val openimUserID = openimUserID ?: return null
            val imToken = imToken ?: return null
            // A missing imEnabled becomes false, so a reply carrying only user ID and token gives
            // a disabled entry.
            BootstrapData(
                openimUserID = openimUserID,
                imToken = imToken,
                memberId = memberId,
                expireAt = expireAt,
                imApiBaseURL = imApiBaseURL,
                imWsURL = imWsURL,
                imEnabled = imEnabled ?: false
            )
        }
    }
}
