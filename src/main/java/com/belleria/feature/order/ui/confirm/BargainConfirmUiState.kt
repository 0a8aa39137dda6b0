package com.belleria.feature.order.ui.confirm

/**
 * 砍价支付预览页 UI 状态。
 */
data class BargainConfirmUiState(
    val isLoading: Boolean = true,
    val isSubmitting: Boolean = false,
    val errorMessage: String? = null,
    /** 商品标题 */
    val productName: String = "",
    /** 主图 URL */
    val productImage: String? = null,
    /** 规格描述 */
    val skuSpec: String = "",
    /** 商品原价 */
    val originalPrice: String = "0.00",
    /** 当前砍价到的价格 */
    val bargainPrice: String = "0.01",
    /** 商家名 */
    val storeName: String = "",
    /** 商家 logo URL */
    val storeAvatar: String? = null,
    /** 收货地址文案 */
    val addressText: String = "",
    /** 收货人姓名 */
    val receiverName: String = "",
    /** 收货人手机号 */
    val phone: String = "",
    /** 下单截止时间 */
    val deadline: String = ""
)
