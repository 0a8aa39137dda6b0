/*
 * Moshi reads a purchase commodity JSON object into PurchaseCommodityDto, with each JSON key bound
 * to one property by its @Json name. Nested objects go to PurchaseCommodityLogisticsDto and
 * PurchaseSalesAreaTemplateDto, while commodityAreaList stays as raw string-keyed maps with no
 * further typing.
 */
package com.belleria.core.network.api

import com.squareup.moshi.Json

/**
 * Every property is nullable with a null default, so an absent key leaves null rather than failing
 * the parse. Properties typed Any? accept whatever JSON type arrives; under Moshi's standard
 * handling a number such as 12 becomes the Double 12.0, so readers must check the runtime type
 * before casting.
 */
data class PurchaseCommodityDto(
    @Json(name = "id") val id: Any? = null,
    @Json(name = "name") val name: String? = null,
    @Json(name = "brandId") val brandId: Any? = null,
    @Json(name = "brandName") val brandName: String? = null,
    @Json(name = "isMemberPrice") val isMemberPrice: Boolean? = null,
    @Json(name = "memberId") val memberId: Any? = null,
    @Json(name = "memberRoleId") val memberRoleId: Any? = null,
    @Json(name = "memberName") val memberName: String? = null,
    @Json(name = "minOrder") val minOrder: Any? = null,
    @Json(name = "mainPic") val mainPic: String? = null,
    @Json(name = "unitName") val unitName: String? = null,
    @Json(name = "logistics") val logistics: PurchaseCommodityLogisticsDto? = null,
    @Json(name = "storeLogo") val storeLogo: String? = null,
    @Json(name = "storeName") val storeName: String? = null,
    @Json(name = "storeId") val storeId: Any? = null,
    @Json(name = "customerCategoryId") val customerCategoryId: Any? = null,
    @Json(name = "customerCategoryName") val customerCategoryName: String? = null,
    @Json(name = "upperCommodityId") val upperCommodityId: Any? = null,
    @Json(name = "upperMemberId") val upperMemberId: Any? = null,
    @Json(name = "upperMemberName") val upperMemberName: String? = null,
    @Json(name = "upperMemberRoleId") val upperMemberRoleId: Any? = null,
    @Json(name = "upperMemberRoleName") val upperMemberRoleName: String? = null,
    @Json(name = "taxRate") val taxRate: Any? = null,
    @Json(name = "priceType") val priceType: Int? = null,
    @Json(name = "commodityAreaList") val commodityAreaList: List<Map<String, Any?>>? = null,
    @Json(name = "salesAreaTemplate") val salesAreaTemplate: PurchaseSalesAreaTemplateDto? = null,
    @Json(name = "isAllArea") val isAllArea: Boolean? = null,
    @Json(name = "isCrossBorder") val isCrossBorder: Any? = null,
    @Json(name = "sendCycle") val sendCycle: String? = null
)
