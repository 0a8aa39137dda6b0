/*
 * Holds one delivery record decoded from JSON through Moshi, where each @Json annotation binds a
 * property to the key of the same name; times stay as raw strings and the goods lines nest as a
 * list of DeliveryGoodsDetailResp.
 */
package com.belleria.core.network.generated.mall.model

import com.squareup.moshi.Json

/**
 * Every property is nullable with a null default, so callers must null-check each field and can
 * construct an instance from any subset of values, such as only deliveryId and batch.
 */
data class DeliveryGoodsResp(
    @Json(name = "deliveryId") val deliveryId: kotlin.Long? = null,
    @Json(name = "batch") val batch: kotlin.Int? = null,
    @Json(name = "deliveryNoId") val deliveryNoId: kotlin.Long? = null,
    @Json(name = "deliveryNo") val deliveryNo: kotlin.String? = null,
    @Json(name = "deliveryTime") val deliveryTime: kotlin.String? = null,
    @Json(name = "logisticsId") val logisticsId: kotlin.Long? = null,
    @Json(name = "logisticsOrderNo") val logisticsOrderNo: kotlin.String? = null,
    @Json(name = "logisticsName") val logisticsName: kotlin.String? = null,
    @Json(name = "logisticsReceiveAddress") val logisticsReceiveAddress: kotlin.String? = null,
    @Json(name = "logisticsReceiveAddressId") val logisticsReceiveAddressId: kotlin.Long? = null,
    @Json(name = "shipperAddressId") val shipperAddressId: kotlin.Long? = null,
    @Json(name = "shipperFullAddress") val shipperFullAddress: kotlin.String? = null,
    @Json(name = "storageNo") val storageNo: kotlin.String? = null,
    @Json(name = "storageId") val storageId: kotlin.Long? = null,
    @Json(name = "storageTime") val storageTime: kotlin.String? = null,
    @Json(name = "innerStatus") val innerStatus: kotlin.Int? = null,
    @Json(name = "innerStatusName") val innerStatusName: kotlin.String? = null,
    @Json(name = "detailList") val detailList: kotlin.collections.List<DeliveryGoodsDetailResp>? = null
)
