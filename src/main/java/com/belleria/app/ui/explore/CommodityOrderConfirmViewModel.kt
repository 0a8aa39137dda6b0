package com.belleria.app.ui.explore

import org.json.JSONObject

private const val CREATE_BUYER_LOG_TAG = "CommodityCreateBuyer"

private const val MARKETING_COUPON_TYPE_DISCOUNT = 3

/**
 * 网关返回的 [org.json.JSONObject] 正文中的提示文案：
 * 优先 `message`，其次 `msg`；均为空白时返回 null。
 */
internal fun JSONObject.optGatewayMessage(): String? =
    optString("message").takeIf { it.isNotBlank() }
        ?: optString("msg").takeIf { it.isNotBlank() }
