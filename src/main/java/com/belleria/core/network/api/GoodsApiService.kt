/*
 * Declares the goods, cart, review, share-image and search endpoints as one Retrofit interface
 * whose suspend functions each return an ApiEnvelope wrapping the payload. Every path starts with
 * a slash, so Retrofit resolves it against the host root of the base URL rather than any path the
 * base URL carries. Calls with a Map<String, Any?> body leave the key names to the caller. Calls
 * returning ApiEnvelope<Any?> give back untyped parsed JSON.
 */
package com.belleria.core.network.api

import com.squareup.moshi.Json
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * Keeps Kotlin from writing wildcard types such as Map<String, ?> into the JVM signatures, so
 * Retrofit sees the exact generic parameter and return types.
 */
@JvmSuppressWildcards
interface GoodsApiService {

    /**
     * Payload of the share-image call. Every field is nullable with a null default, so a response
     * missing any key still parses.
     */
    data class CommodityShareImageData(
        @Json(name = "base64Image") val base64Image: String? = null,
        @Json(name = "fileUrl") val fileUrl: String? = null,
        @Json(name = "inviteCode") val inviteCode: String? = null
    )

    @GET("/product/app/shop/store/getCommodityDetailBySkuId")
    suspend fun getCommodityDetailBySkuId(
        @Query("commoditySkuId") commoditySkuId: String
    ): ApiEnvelope<GoodsDto>

    @GET("/product/app/shop/store/getCommodityDetail")
    suspend fun getCommodityDetailByCommodityId(
        @Query("commodityId") commodityId: String
    ): ApiEnvelope<GoodsDto>

    /**
     * Callers that omit the argument send environment=4 in the query string.
     */
    @GET("/commodity/mobile/shopMobile/shopSelect")
    suspend fun getShopSelect(
        @Query("environment") environment: Int = 4
    ): ApiEnvelope<MobileShopSelectDataDto>

    @POST("/marketing/app/activity/goods/check/quantity")
    suspend fun checkActivityQuantityLimit(
        @Body body: Map<String, Any?>
    ): ApiEnvelope<Any?>

    @GET("/member/app/comment/mall/trade/summary")
    suspend fun getMallTradeSummary(
        @Query("productId") productId: String,
        @Query("shopType") shopType: String = "1"
    ): ApiEnvelope<MallTradeSummaryData>

    /**
     * Paging and filter values travel as strings. With all defaults, a call asks for page 1 of 20
     * items with starLevel 0 and shopType 1.
     */
    @GET("/member/app/comment/mall/trade/history/page")
    suspend fun getMallTradeHistoryPage(
        @Query("productId") productId: String,
        @Query("shopType") shopType: String = "1",
        @Query("starLevel") starLevel: String = "0",
        @Query("current") current: String = "1",
        @Query("pageSize") pageSize: String = "20"
    ): ApiEnvelope<MallTradeHistoryPageData>

    @GET("/member/app/qualification/listQualification")
    suspend fun getQualificationList(
        @Query("memberId") memberId: String,
        @Query("fullCategoryId") fullCategoryId: String
    ): ApiEnvelope<List<QualificationDto>>

    @GET("/product/app/shop/purchase/getPurchaseList")
    suspend fun getPurchaseList(
        @Query("channelMemberId") channelMemberId: String? = null
    ): ApiEnvelope<List<PurchaseCartItemDto>>

    @POST("/product/app/shop/purchase/deletePurchase")
    suspend fun deletePurchase(
        @Body body: Map<String, Any?>
    ): ApiEnvelope<Any?>

    @GET("/product/app/purchase/getPurchaseCount")
    suspend fun getPurchaseCount(): ApiEnvelope<Int>

    @POST("/product/app/shop/purchase/saveOrUpdatePurchase")
    suspend fun addToCart(
        @Body body: Map<String, Any?>
    ): ApiEnvelope<Any?>

    @POST("/product/app/purchase/savePurchaseBatch")
    suspend fun addToCartBatch(
        @Body body: Map<String, Any?>
    ): ApiEnvelope<Any?>

    @POST("/product/app/commodity/genCommodityPicV2")
    suspend fun generateCommodityShareImageV2(
        @Body body: Map<String, Any?>
    ): ApiEnvelope<CommodityShareImageData>

    @POST("/product/app/commodity/deleteCommodityPic")
    suspend fun deleteCommodityShareImage(
        @Body body: Map<String, Any?>
    ): ApiEnvelope<Any?>

    /**
     * The response is untyped, so callers must take apart the parsed JSON themselves.
     */
    @GET("/product/app/commodity/businessTypes/select")
    suspend fun getBusinessTypeOptions(): ApiEnvelope<Any?>

    /**
     * A null businessTypeId is dropped from the query, the same as channelMemberId above.
     */
    @GET("/product/app/commodity/businessTypes/category/select")
    suspend fun getBusinessTypeCategoryOptions(
        @Query("businessTypeId") businessTypeId: Long? = null
    ): ApiEnvelope<Any?>

    @GET("/product/app/front-category/tree")
    suspend fun getPlatformCategoryTree(): ApiEnvelope<List<CommodityCategoryNodeDto>>

    @POST("/search/app/recommend")
    suspend fun getRecommendFeed(
        @Body body: Map<String, Any?>
    ): ApiEnvelope<SearchAppRecommendDataDto>

    @POST("/search/product/search")
    suspend fun searchCommodityList(
        @Body body: Map<String, Any?>
    ): ApiEnvelope<PageData<SearchCommodityDto>>

    @POST("/search/app/recommend-by-coupons")
    suspend fun searchAppCommodityListByCoupons(
        @Body body: Map<String, Any?>
    ): ApiEnvelope<SearchAppRecommendByCouponsDataDto>

    /**
     * Unlike the review history page, paging here is typed as Int and has no defaults, so every
     * caller supplies both values.
     */
    @GET("/search/app/search")
    suspend fun searchAppCommodityList(
        @Query("keyword") keyword: String,
        @Query("current") current: Int,
        @Query("pageSize") pageSize: Int
    ): ApiEnvelope<SearchAppResultDataDto>

    @GET("/product/app/shop/common/getHotKeys")
    suspend fun getHotKeys(): ApiEnvelope<List<HotKeyDto>>
}
