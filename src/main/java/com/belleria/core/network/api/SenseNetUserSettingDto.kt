package com.belleria.core.network.api

import com.squareup.moshi.Json

/**
 * 用户设置对象。
 */
data class SenseNetUserSettingDto(
    @Json(name = "enableTeenMode")
    val enableTeenMode: Boolean = false,

    @Json(name = "enablePersonalized")
    val enablePersonalized: Boolean = true,

    @Json(name = "enablePersonalizedAd")
    val enablePersonalizedAd: Boolean = true,

    @Json(name = "teenModePassword")
    val teenModePassword: String? = null,

    @Json(name = "teenModeContentAge")
    val teenModeContentAge: Int = 16
)
