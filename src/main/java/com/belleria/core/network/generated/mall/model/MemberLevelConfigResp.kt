/*
 * Holds one member level config decoded by Moshi; missing JSON keys leave null.
 */
package com.belleria.core.network.generated.mall.model

import com.squareup.moshi.Json

data class MemberLevelConfigResp(
    @Json(name = "configId")
    val configId: Long? = null,
    @Json(name = "levelName")
    val levelName: String? = null
)
