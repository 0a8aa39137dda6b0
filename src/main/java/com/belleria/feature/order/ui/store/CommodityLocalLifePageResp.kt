package com.belleria.feature.order.ui.store

import java.math.BigDecimal
import java.time.OffsetDateTime

// 商品数据类
internal data class CommodityLocalLifePageResp(
    val id: Long? = null,
    val name: String? = null,
    val mainPic: String? = null,
    val skuId: Long? = null,
    val unitPrice: BigDecimal? = null,
    val sellingPoint: List<String> = emptyList(),
    val originalPrice: BigDecimal? = null,
    val status: Int? = null,
    val statusName: String? = null,
    val stock: Int? = null,
    val hasStock: Boolean? = null,
    val salesPeriod: Int? = null,
    val limitTimeStart: OffsetDateTime? = null,
    val limitTimeEnd: OffsetDateTime? = null,
    val localLifeType: Int? = null
)
