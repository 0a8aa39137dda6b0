package com.belleria.core.network.generated.mall.model

import com.squareup.moshi.Json

/**
 * 第三方支付返回响应
 */
data class OrderPayResultDetailResp(
    /**
     * 二维码链接
     */
    @Json(name = "codeUrl")
    val codeUrl: String? = null,

    /**
     * 第三方交易号
     */
    @Json(name = "tradeNo")
    val tradeNo: String? = null,

    /**
     * 附加信息
     */
    @Json(name = "extras")
    val extras: Map<String, String>? = null
)
