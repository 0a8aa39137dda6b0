/*
 * Pairs a remark title with its lines of info text.
 */
package com.belleria.core.network.generated.mall.model

import com.squareup.moshi.Json

data class LocalLifeRemarksDTO(

		@Json(name="title")
		val title: String? = null,

		@Json(name="infos")
		val infos: List<String>? = null
)
