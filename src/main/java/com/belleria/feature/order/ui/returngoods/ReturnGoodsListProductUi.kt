package com.belleria.feature.order.ui.returngoods

/**
 * 退货退款列表商品卡片数据
 */
data class ReturnGoodsListProductUi(
    val productName: String,
    val spec: String,
    val category: String,
    val imageUrl: String,
    val purchaseCount: Int
)
