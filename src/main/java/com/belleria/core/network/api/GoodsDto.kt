/*
 * Holds one goods record as decoded from JSON by Moshi, with each property bound to the JSON key
 * in its @Json annotation. Most properties are typed Any?, so they take whatever JSON value
 * arrives instead of failing on an unexpected type. Every property defaults to null, so a missing
 * key leaves that property null. Several properties overlap, such as id, skuId and commodityId,
 * name and title, mainPic and mainImage, and skuList and commoditySkuList. Code that reads this
 * class has to check each of them.
 */
package com.belleria.core.network.api

import com.squareup.moshi.Json

/**
 * Moshi's standard adapter for Any? turns JSON numbers into Double, objects into Map, arrays into
 * List and strings into String. For example, "price": 12 arrives as the Double 12.0 and "id": "A1"
 * as the String "A1". Callers must therefore check the runtime type before converting a value.
 * Only the String? and DTO-typed properties are held to a fixed shape.
 */
data class GoodsDto(
    @Json(name = "id") val id: Any? = null,
    @Json(name = "skuId") val skuId: Any? = null,
    @Json(name = "commodityId") val commodityId: Any? = null,
    @Json(name = "name") val name: Any? = null,
    @Json(name = "title") val title: Any? = null,
    @Json(name = "price") val price: Any? = null,
    @Json(name = "ladderPrice") val ladderPrice: Any? = null,
    @Json(name = "preferentialPrice") val preferentialPrice: Any? = null,
    @Json(name = "mainPic") val mainPic: Any? = null,
    @Json(name = "mainImage") val mainImage: Any? = null,
    @Json(name = "mainVideo") val mainVideo: Any? = null,
    @Json(name = "skuList") val skuList: List<SkuDto>? = null,
    @Json(name = "commoditySkuList") val commoditySkuList: List<SkuDto>? = null,

    @Json(name = "banner") val banner: Any? = null,
    @Json(name = "bannerList") val bannerList: Any? = null,
    @Json(name = "carouselList") val carouselList: Any? = null,
    @Json(name = "backPicList") val backPicList: Any? = null,
    @Json(name = "slogan") val slogan: Any? = null,
    @Json(name = "sellingPoint") val sellingPoint: Any? = null,
    @Json(name = "sold") val sold: Any? = null,
    @Json(name = "recommendReason") val recommendReason: Any? = null,
    @Json(name = "relationCommodity") val relationCommodity: Any? = null,

    @Json(name = "commodityRemarkList") val commodityRemarkList: List<CommodityRemarkDto>? = null,
    @Json(name = "commodityAttributeList") val commodityAttributeList: List<CommodityAttributeDto>? = null,
    @Json(name = "afterSalesServices") val afterSalesServices: List<NamedTagDto>? = null,

    @Json(name = "storeName") val storeName: String? = null,
    @Json(name = "memberName") val memberName: String? = null,
    @Json(name = "memberId") val memberId: Any? = null,
    @Json(name = "memberRoleId") val memberRoleId: Any? = null,
    @Json(name = "categoryFullId") val categoryFullId: Any? = null,
    @Json(name = "isPublish") val isPublish: Any? = null,
    @Json(name = "minOrder") val minOrder: Any? = null,
    @Json(name = "priceType") val priceType: Any? = null,
    @Json(name = "unitName") val unitName: String? = null,

    @Json(name = "logistics") val logistics: Any? = null,
    @Json(name = "isCrossBorder") val isCrossBorder: Any? = null,

    @Json(name = "brandId") val brandId: Any? = null,
    @Json(name = "brandName") val brandName: String? = null,
    @Json(name = "customerCategoryId") val customerCategoryId: Any? = null,
    @Json(name = "customerCategoryName") val customerCategoryName: String? = null,
    @Json(name = "taxRate") val taxRate: Any? = null,

    @Json(name = "storeId") val storeId: Any? = null,
    @Json(name = "storeLogo") val storeLogo: String? = null,

    @Json(name = "infoResp") val infoResp: InfoRespDto? = null,
)
