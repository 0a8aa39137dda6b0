/*
 * Moshi request body for editing an after-sales record; every field is non-nullable, so an
 * instance needs the id, sender and both pickup-window bounds.
 */
package com.belleria.core.network.generated.mall.model

import com.squareup.moshi.Json
import java.time.OffsetDateTime

data class EditAfterSalesReq(
    /* 售后id */
    @Json(name = "id") val id: Long,
    /* 发件人信息 */
    @Json(name = "sender") val sender: SenderInfoReq,
    /* 取货时间开始 */
    @Json(name = "pickupStartTime") val pickupStartTime: OffsetDateTime,
    /* 取货时间截止 */
    @Json(name = "pickupEndTime") val pickupEndTime: OffsetDateTime
)
