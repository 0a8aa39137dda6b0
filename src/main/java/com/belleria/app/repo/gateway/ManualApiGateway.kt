package com.belleria.app.repo.gateway

/** 默认商家/店铺 ID。 */
private const val DEFAULT_SHOP_ID: Long = 16L

/** 店铺环境。 */
private const val SHOP_ENVIRONMENT: Int = 4

/** 价格踪迹的目标商品 ID。 */
private const val PRICE_TRACE_TARGET_GOODS_ID: String = "368566246375616"
