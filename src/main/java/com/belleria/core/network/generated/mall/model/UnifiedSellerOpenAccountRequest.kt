package com.belleria.core.network.generated.mall.model

import com.squareup.moshi.Json

/**
 * 商家开户请求
 *
 */
data class UnifiedSellerOpenAccountRequest(
    /* 商家类型 */
    @Json(name = "sellerSubjectType")
    val sellerSubjectType: Int,

    /* 银行账号 */
    @Json(name = "accountNo")
    val accountNo: String,

    /* 开户行支行ID */
    @Json(name = "bankBranchId")
    val bankBranchId: Long,

    /* 交易密码 */
    @Json(name = "tradePassword")
    val tradePassword: String,

    /* 联系人姓名 */
    @Json(name = "contactName")
    val contactName: String,

    /* 联系人手机 */
    @Json(name = "contactPhone")
    val contactPhone: String,

    /* 结算账户名称 */
    @Json(name = "withdrawAccountName")
    val withdrawAccountName: String? = null,

    /* 商户扩展信息 */
    @Json(name = "merchantExtra")
    val merchantExtra: MerchantExtra? = null,

    /* 个人扩展信息 */
    @Json(name = "personalExtra")
    val personalExtra: PersonalExtra? = null,
)
