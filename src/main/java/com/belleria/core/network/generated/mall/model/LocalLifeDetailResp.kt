/*
 * Holds a local shop's details (categories, storefront, address, hours, contact), each bound to
 * its JSON key by Moshi.
 */
package com.belleria.core.network.generated.mall.model

import com.squareup.moshi.Json
import java.time.LocalTime

/**
 * The hours are LocalTime values, which Moshi reads only through a registered adapter; every field
 * may be null.
 */
data class LocalLifeDetailResp(

		@Json(name="id")
		val id: Long? = null,

		@Json(name="categoryList")
		val categoryList: List<Category>? = null,

		@Json(name="shopName")
		val shopName: String? = null,

		@Json(name="storefrontPhoto")
		val storefrontPhoto: String? = null,

		@Json(name="address")
		val address: String? = null,

		@Json(name="businessHoursStart")
		val businessHoursStart: LocalTime? = null,

		@Json(name="businessHoursEnd")
		val businessHoursEnd: LocalTime? = null,

		@Json(name="restDays")
		val restDays: String? = null,

		@Json(name="contactName")
		val contactName: String? = null,

		@Json(name="contactPhone")
		val contactPhone: String? = null
)
