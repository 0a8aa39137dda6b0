package com.belleria.core.network.generated.mall.model

import com.squareup.moshi.Json

/**
 * 物流信息视图模型
 *
 * @param deliveryType 发货方式
 * @param carriageType 包邮类型
 * @param weight 重量
 * @param useTemplate 是否使用商品关联的运费模板
 * @param sendAddressId 商品发货地址ID
 * @param companyId 物流公司ID
 * @param companyName 物流公司名称
 */

data class EsLogisticsResp (

    @Json(name = "deliveryType")
    val deliveryType: kotlin.Int? = null,

    @Json(name = "carriageType")
    val carriageType: kotlin.Int? = null,

    @Json(name = "weight")
    val weight: java.math.BigDecimal? = null,

    @Json(name = "useTemplate")
    val useTemplate: kotlin.Boolean? = null,

    @Json(name = "templateId")
    val templateId: kotlin.Long? = null,

    @Json(name = "sendAddressId")
    val sendAddressId: kotlin.Long? = null,

    @Json(name = "sendAddress")
    val sendAddress: kotlin.String? = null,

    @Json(name = "companyId")
    val companyId: kotlin.Int? = null,

    @Json(name = "companyName")
    val companyName: kotlin.String? = null

)
