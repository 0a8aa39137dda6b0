/*
 * Holds an IM user ID, a token and optional connection settings, read from JSON by each field's
 * @SerializedName key.
 */
package com.belleria.core.im.backend.bootstrap

import com.google.gson.annotations.SerializedName

/**
 * Only openimUserID and imToken must be given when constructing in Kotlin; imEnabled defaults to
 * false and the rest to null.
 */
data class BootstrapData(
    @SerializedName("openimUserID")
    val openimUserID: String,
    @SerializedName("imToken")
    val imToken: String,
    @SerializedName("memberId")
    val memberId: Long? = null,
    @SerializedName("expireAt")
    val expireAt: Long? = null,
    @SerializedName("imApiBaseURL")
    val imApiBaseURL: String? = null,
    @SerializedName("imWsURL")
    val imWsURL: String? = null,
    @SerializedName("imEnabled")
    val imEnabled: Boolean = false
)
