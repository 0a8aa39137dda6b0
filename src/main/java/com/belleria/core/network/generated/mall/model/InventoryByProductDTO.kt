/*
 * Carries one product's stock count at a warehouse position, mapped from JSON keys by Moshi.
 */
package com.belleria.core.network.generated.mall.model

import com.squareup.moshi.Json
import java.math.BigDecimal

/**
 * All properties are nullable and default to null.
 */
data class InventoryByProductDTO(

		@Json(name="positionId")
		val positionId: Long? = null,

		@Json(name="warehouseId")
		val warehouseId: Long? = null,

		@Json(name="warehouseName")
		val warehouseName: String? = null,

		@Json(name="warehouseAddress")
		val warehouseAddress: String? = null,

		@Json(name="stockCount")
		val stockCount: BigDecimal? = null
)
