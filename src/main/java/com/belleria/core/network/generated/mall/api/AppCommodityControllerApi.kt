package com.belleria.core.network.generated.mall.api

import com.belleria.core.network.generated.mall.model.AppPublishedCommodityQueryReq
import com.belleria.core.network.generated.mall.model.CommodityLocalLifeReq
import com.belleria.core.network.generated.mall.model.CommodityShopReq
import com.belleria.core.network.generated.mall.model.CommonIdListReq
import com.belleria.core.network.generated.mall.model.DeleteCommodityImageReq
import com.belleria.core.network.generated.mall.model.PreCalculateCommodityCommissionReq
import com.belleria.core.network.generated.mall.model.ShareCommodityReq
import com.belleria.core.network.generated.mall.model.WrapperRespBoolean
import com.belleria.core.network.generated.mall.model.WrapperRespListCommoditySkuStockResp
import com.belleria.core.network.generated.mall.model.WrapperRespLong
import com.belleria.core.network.generated.mall.model.WrapperRespMapLongListAppPublishedCommodityPriceResp
import com.belleria.core.network.generated.mall.model.WrapperRespPageDataRespCommodityLocalLifePageResp
import com.belleria.core.network.generated.mall.model.WrapperRespPreCalculateCommodityCommissionResp
import com.belleria.core.network.generated.mall.model.WrapperRespShareCommodityResp
import com.belleria.core.network.generated.mall.model.WrapperRespVoid

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface AppCommodityControllerApi {
    /**
     * 删除SKU场景商品图
     * 删除扫码购等SKU场景下默认图片或者详情图
     * Responses:
     *  - 200: OK
     *  - 201: Created
     *  - 401: Unauthorized
     *  - 403: Forbidden
     *
     * @param deleteCommodityImageReq  (optional)
     */
    @POST("product/app/commodity/deleteCommodityPic")
    suspend fun appCommodityDeleteCommodityPic(@Body deleteCommodityImageReq: DeleteCommodityImageReq): Response<WrapperRespVoid>

    /**
     * 生成商品图
     * 根据商品ID生成商品图并返回链接
     * Responses:
     *  - 200: OK
     *  - 201: Created
     *  - 401: Unauthorized
     *  - 403: Forbidden
     *
     * @param shareCommodityReq  (optional)
     */
    @POST("product/app/commodity/genCommodityPic")
    suspend fun appCommodityGenCommodityPic(@Body shareCommodityReq: ShareCommodityReq): Response<WrapperRespShareCommodityResp>

    /**
     * 生成商品分享图
     * 根据商品ID生成商品分享图并返回链接
     * Responses:
     *  - 200: OK
     *  - 201: Created
     *  - 401: Unauthorized
     *  - 403: Forbidden
     *
     * @param shareCommodityReq  (optional)
     */
    @POST("product/app/commodity/genCommodityPicV2")
    suspend fun appCommodityGenCommodityPicV2(@Body shareCommodityReq: ShareCommodityReq): Response<WrapperRespShareCommodityResp>

    /**
     * 根据SKU id列表获取SKU信息列表
     * 根据SKU id列表获取SKU信息列表
     * Responses:
     *  - 200: OK
     *  - 401: Unauthorized
     *  - 403: Forbidden
     *  - 404: Not Found
     *
     * @param commonIdListReq  (optional)
     */
    @POST("product/app/commodity/getCommodityByCommoditySkuIdList")
    suspend fun appCommodityGetCommodityByCommoditySkuIdList(@Body commonIdListReq: CommonIdListReq): Response<WrapperRespListCommoditySkuStockResp>

    /**
     * 获得local life商品分页
     * 商家发布/编辑页调用，包含所有状态（Draft/Published/Offline/Inactive）
     * Responses:
     *  - 200: OK
     *  - 401: Unauthorized
     *  - 403: Forbidden
     *  - 404: Not Found
     *
     * @param current 当前页码
     * @param pageSize 每页数量
     * @param keyword 搜索关键词
     * @param name 商品名称
     * @param merchantName 商户名称（服务端注入）
     * @param memberId 所属商家会员ID
     * @param status 商品状态（ALL/DRAFT/PUBLISHED/OFFLINE/INACTIVE）
     * @param hasStock 是否有库存
     * @param localLifeType 本地生活商品类型（-1查询全部）
     * @param currentOffset 
     */
    @GET("product/app/commodity/local-life/getCommodityList")
    suspend fun appCommodityGetLocalLifeCommodityList(@Query("current") current: kotlin.Int? = null, @Query("pageSize") pageSize: kotlin.Int? = null, @Query("keyword") keyword: kotlin.String? = null, @Query("name") name: kotlin.String? = null, @Query("merchantName") merchantName: kotlin.String? = null, @Query("memberId") memberId: kotlin.Long? = null, @Query("status") status: kotlin.Int? = null, @Query("hasStock") hasStock: kotlin.Boolean? = null, @Query("localLifeType") localLifeType: kotlin.Int? = null, @Query("currentOffset") currentOffset: kotlin.Int? = null): Response<WrapperRespPageDataRespCommodityLocalLifePageResp>

    /**
     * 按会员分组获取本地生活商品价格
     * 查询指定会员的本地团购/外卖商品价格（商家侧管理费用）
     * Responses:
     *  - 200: OK
     *  - 401: Unauthorized
     *  - 403: Forbidden
     *  - 404: Not Found
     *
     * @param appPublishedCommodityQueryReq  (optional)
     */
    @POST("product/app/commodity/publishedCommodityPrice/groupByMember")
    suspend fun appCommodityGetPublishedCommodityPriceGroupByMember(@Body appPublishedCommodityQueryReq: AppPublishedCommodityQueryReq): Response<WrapperRespMapLongListAppPublishedCommodityPriceResp>

    /**
     * 商品是否正在使用该素材
     * 商品是否正在使用该素材
     * Responses:
     *  - 200: OK
     *  - 201: Created
     *  - 401: Unauthorized
     *  - 403: Forbidden
     *
     * @param idList 待查询的素材ID列表
     */
    @GET("product/app/commodity/materielUsing")
    suspend fun appCommodityMaterielUsing(@Query("idList") idList: kotlin.collections.List<kotlin.Long>): Response<WrapperRespBoolean>

    /**
     * 商品预计算佣金
     * 在用户下单或展示商品卡片时，计算商品详细的佣金信息，包括实际支付及分润、销售额等，并返回佣金信息
     * Responses:
     *  - 200: OK
     *  - 201: Created
     *  - 401: Unauthorized
     *  - 403: Forbidden
     *  - 404: Not Found
     *
     * @param preCalculateCommodityCommissionReq  (optional)
     */
    @POST("product/app/commodity/preCalculateCommission")
    suspend fun appCommodityPreCalculateCommission(@Body preCalculateCommodityCommissionReq: PreCalculateCommodityCommissionReq): Response<WrapperRespPreCalculateCommodityCommissionResp>

    /**
     * 商家保存或者编辑local life商品
     * Responses:
     *  - 200: OK
     *  - 201: Created
     *  - 401: Unauthorized
     *  - 403: Forbidden
     *  - 404: Not Found
     *
     * @param commodityLocalLifeReq  (optional)
     */
    @POST("product/app/commodity/local-life/saveOrUpdateCommodity")
    suspend fun appCommoditySaveOrUpdateCommodity(@Body commodityLocalLifeReq: CommodityLocalLifeReq): Response<WrapperRespLong>

    /**
     * 商家发布local life商品
     * Responses:
     *  - 200: OK
     *  - 201: Created
     *  - 401: Unauthorized
     *  - 403: Forbidden
     *  - 404: Not Found
     *
     * @param commodityShopReq  (optional)
     */
    @POST("product/app/commodity/local-life/publish")
    suspend fun appCommoditySaveOrUpdateCommodity_0(@Body commodityShopReq: CommodityShopReq): Response<WrapperRespLong>

}
