/*
 * Moshi-mapped pair of a required file path and an optional file name.
 */
package com.belleria.core.network.generated.mall.model

import com.squareup.moshi.Json

data class ProofFileBO(
  @Json(name = "filePath") val filePath: String,
  @Json(name = "fileName") val fileName: String? = null
)
