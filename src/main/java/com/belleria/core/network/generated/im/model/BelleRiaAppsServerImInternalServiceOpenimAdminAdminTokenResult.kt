package com.belleria.core.network.generated.im.model

import com.squareup.moshi.Json

/**
 * OpenIM 管理员 token。
 */
data class BelleRiaAppsServerImInternalServiceOpenimAdminAdminTokenResult(
    @Json(name = "token") val token: String,
)
