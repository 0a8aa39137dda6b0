package com.belleria.feature.order.ui.returngoods

/**
 * 退货退款列表项数据
 */
data class ReturnGoodsListItemUi(
    val id: String,
    val shopName: String,
    val shopLogo: String,
    val statusText: String,
    val quantity: Int,
    val refundAmount: String,
    val products: List<ReturnGoodsListProductUi>
)
