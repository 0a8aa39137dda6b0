package com.belleria.core.network.generated.mall.model

import com.squareup.moshi.Json

public data class MessageUnreadCountResp(
    @Json(name = "systemMessage")
    public val systemMessage: String? = null,
    @Json(name = "systemUnread")
    public val systemUnread: Long? = null,
    @Json(name = "tradeMessage")
    public val tradeMessage: String? = null,
    @Json(name = "tradeUnread")
    public val tradeUnread: Long? = null,
    @Json(name = "purchaseMessage")
    public val purchaseMessage: String? = null,
    @Json(name = "purchaseUnread")
    public val purchaseUnread: Long? = null,
    @Json(name = "afterSaleMessage")
    public val afterSaleMessage: String? = null,
    @Json(name = "afterSaleUnread")
    public val afterSaleUnread: Long? = null,
    @Json(name = "capitalMessage")
    public val capitalMessage: String? = null,
    @Json(name = "capitalUnread")
    public val capitalUnread: Long? = null,
    @Json(name = "marketingMessage")
    public val marketingMessage: String? = null,
    @Json(name = "marketingUnread")
    public val marketingUnread: Long? = null,
    @Json(name = "noticeMessage")
    public val noticeMessage: String? = null,
    @Json(name = "noticeUnread")
    public val noticeUnread: Long? = null,
)
