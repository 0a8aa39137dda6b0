/*
 * Holds the pick-up application response that Moshi decodes from JSON, with each property bound to
 * its JSON key by @Json. Every property is nullable and defaults to null, so a key missing from
 * the payload decodes to null instead of failing.
 */
package com.belleria.core.network.generated.mall.model

import com.squareup.moshi.Json
import java.time.OffsetDateTime

/**
 * pickUpStartTime and pickUpEndTime decode only if the Moshi instance has an OffsetDateTime
 * adapter registered, because Moshi has no built-in adapter for java.time types.
 */
data class PickUpApplyResp (

    @Json(name = "id")
    val id: Long? = null,

    @Json(name = "memberId")
    val memberId: Long? = null,

    @Json(name = "status")
    val status: Int? = null,

    @Json(name = "innerStatus")
    val innerStatus: Int? = null,

    @Json(name = "afterSalesType")
    val afterSalesType: Int? = null,

    @Json(name = "afterSalesId")
    val afterSalesId: Long? = null,

    @Json(name = "channelType")
    val channelType: Int? = null,

    @Json(name = "channelOrderCode")
    val channelOrderCode: String? = null,

    @Json(name = "channelTradeCode")
    val channelTradeCode: String? = null,

    @Json(name = "receiveGoodsAddress")
    val receiveGoodsAddress: ReceiveGoodsBO? = null,

    @Json(name = "pickUpStartTime")
    val pickUpStartTime: OffsetDateTime? = null,

    @Json(name = "pickUpEndTime")
    val pickUpEndTime: OffsetDateTime? = null,

    @Json(name = "shipperCode")
    val shipperCode: String? = null,

    @Json(name = "stationInfo")
    val stationInfo: StationInfo? = null,

    @Json(name = "courierInfo")
    val courierInfo: CourierInfo? = null,

    @Json(name = "pickUpCode")
    val pickUpCode: String? = null,

    @Json(name = "latestTrace")
    val latestTrace: LogisticsTraceResp? = null

)
