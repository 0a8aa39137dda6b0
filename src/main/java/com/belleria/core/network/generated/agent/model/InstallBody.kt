package com.belleria.core.network.generated.agent.model

import com.squareup.moshi.Json

/**
 * 按市场插件安装
 */
data class InstallBody(
  @Json(name = "marketID")
  val marketID: String? = null,
  @Json(name = "skillID")
  val skillID: Long? = null
)
