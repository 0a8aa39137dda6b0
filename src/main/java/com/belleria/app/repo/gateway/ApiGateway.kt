/*
 * Declares the suspend-function contract the app uses to reach its backend for sign-in, profile,
 * goods, cart, orders and payment, after-sale, addresses, chat, flights and bargain sessions.
 * Every member is a suspend function, so each call must come from a coroutine. Results are DTOs or
 * gateway items from the core network module. Many results are nullable, Boolean or lists, so
 * callers must handle null, false and empty outcomes. The interface itself imposes no call order.
 */
package com.belleria.app.repo.gateway

import com.belleria.core.common.result.SendSmsResult
import com.belleria.core.network.api.BargainBulletDto
import com.belleria.core.network.api.BargainEligibilityDto
import com.belleria.core.network.api.BargainHistoryPageDto
import com.belleria.core.network.api.BargainProductPageDto
import com.belleria.core.network.api.BargainProductStatisticsDto
import com.belleria.core.network.api.BargainSessionDto
import com.belleria.core.network.api.ContentDto
import com.belleria.core.network.api.FlightChangeFlightDto
import com.belleria.core.network.api.FlightCreateOrderBody
import com.belleria.core.network.api.FlightCreateOrderResultDto
import com.belleria.core.network.api.FlightDto
import com.belleria.core.network.api.FlightFeeInfoDto
import com.belleria.core.network.api.FlightInsuranceProductDto
import com.belleria.core.network.api.FlightOrderDetailDto
import com.belleria.core.network.api.FlightOrderPageDto
import com.belleria.core.network.api.FlightSearchRequestDto
import com.belleria.core.network.api.FlightSubmitChangeBody
import com.belleria.core.network.api.FlightSubmitRefundBody
import com.belleria.core.network.api.InviteRecordDto
import com.belleria.core.network.api.MsgTypeDto
import com.belleria.core.network.api.OrderCreateData
import com.belleria.core.network.api.PageRelationTagDto
import com.belleria.core.network.api.QualificationDto
import com.belleria.core.network.api.UserInfoDto
import com.belleria.core.network.gateway.ActivityQuantityLimitCheckGatewayResult
import com.belleria.core.network.gateway.AddToCartBatchGatewayItem
import com.belleria.core.network.gateway.AfterSaleOrderProductGatewayItem
import com.belleria.core.network.gateway.AfterSaleSubmitGatewayPayload
import com.belleria.core.network.gateway.AfterSaleSubmitResult
import com.belleria.core.network.gateway.AreaGatewayItem
import com.belleria.core.network.gateway.CancelReasonGatewayItem
import com.belleria.core.network.gateway.CountryAreaGatewayItem
import com.belleria.core.network.gateway.EchatInitInfoGatewayItem
import com.belleria.core.network.gateway.GoodsEvaluateGatewayItem
import com.belleria.core.network.gateway.GoodsEvaluateSummaryGatewayItem
import com.belleria.core.network.gateway.GoodsGatewayItem
import com.belleria.core.network.gateway.LoginGatewayResult
import com.belleria.core.network.gateway.LogisticsProgressGatewayItem
import com.belleria.core.network.gateway.OrderDetailGatewayItem
import com.belleria.core.network.gateway.PayResultGatewayStatus
import com.belleria.core.network.gateway.PaySubmitGatewayResult
import com.belleria.core.network.gateway.PayTypeGatewayItem
import com.belleria.core.network.gateway.ReceiverAddressEditGatewayPayload
import com.belleria.core.network.gateway.ReceiverAddressGatewayItem
import com.belleria.core.network.gateway.WeChatLoginGatewayResult

import okhttp3.ResponseBody

/**
 * Declares only functions and no properties, so any session state lives in the implementing class.
 * Kotlin forbids overrides from redeclaring default values, so the defaults written here apply to
 * every call made through this type.
 */
interface ApiGateway {
    /**
     * The phone-based logins return a nullable result, while loginByWeChat returns a non-null
     * WeChatLoginGatewayResult of its own type.
     */
    suspend fun loginWithCode(phone: String, code: String): LoginGatewayResult?
    suspend fun loginByPassword(phone: String, password: String): LoginGatewayResult?
    suspend fun loginByPhone(phone: String): LoginGatewayResult?
    suspend fun loginByWeChat(authCode: String): WeChatLoginGatewayResult
    /**
     * Returns the same nullable LoginGatewayResult as the phone-based logins, not the WeChat
     * result type.
     */
    suspend fun bindPhoneByWeChat(authId: String, phone: String, code: String): LoginGatewayResult?
    suspend fun register(phone: String, password: String, inviteCode: String): LoginGatewayResult?
    suspend fun sendSms(phone: String): SendSmsResult
    /**
     * Takes no user id, so the implementation decides whose profile is read. In updateUserInfo
     * every field is nullable, and desc defaults to null so callers may omit it.
     */
    suspend fun getUserInfo(): UserInfoDto?
    suspend fun updateUserInfo(
        nickname: String?,
        avatar: String?,
        gender: String?,
        birthday: String?,
        desc: String? = null,
    ): Boolean
    /**
     * Returns a plain list of strings, so an empty list is the only way to show that there are no
     * hot keys.
     */
    suspend fun getHotKeys(): List<String>
    /**
     * The defaults ask for the first page of 20. For example, searchGoods("shoes") is the same
     * call as searchGoods("shoes", 1, 20).
     */
    suspend fun searchGoods(keyword: String, page: Int = 1, pageSize: Int = 20): List<GoodsGatewayItem>
    /**
     * Has no paging parameters, unlike searchGoods and getLifeFeed.
     */
    suspend fun getGoodsFeed(): List<GoodsGatewayItem>
    /**
     * Both detail lookups, by goods id and by SKU id, return a nullable item, so callers must
     * handle null.
     */
    suspend fun getGoodsDetail(goodsId: String): GoodsGatewayItem?
    suspend fun getGoodsDetailBySkuId(skuId: String): GoodsGatewayItem?
    suspend fun getGoodsEvaluateList(
        goodsId: String,
        starLevel: Int,
        page: Int,
        pageSize: Int = 20,
    ): List<GoodsEvaluateGatewayItem>
    /**
     * Returns a non-null summary, while the evaluate list above is paged by page, pageSize
     * (default 20) and a required starLevel filter.
     */
    suspend fun getGoodsEvaluateSummary(goodsId: String): GoodsEvaluateSummaryGatewayItem
    /**
     * operateType is a bare Int whose meaning this contract does not define. The three trailing
     * ids default to null, so they can be left out.
     */
    suspend fun checkActivityQuantityLimit(
        productId: String,
        skuId: String?,
        operateType: Int,
        quantity: Int,
        shopId: String? = null,
        upperMemberId: String? = null,
        upperRoleId: String? = null,
    ): ActivityQuantityLimitCheckGatewayResult
    /**
     * purchaseCommodityType defaults to 1, and the optional activity and source ids default to
     * null.
     */
    suspend fun addToCart(
        goodsId: String,
        skuId: String?,
        quantity: Int,
        activityType: String? = null,
        purchaseCommodityType: Int = 1,
        fromMemberId: String? = null,
        fromContentId: String? = null,
    ): Boolean
    /**
     * Adds several products in one call and returns a single Boolean for the whole batch.
     */
    suspend fun addToCartBatch(products: List<AddToCartBatchGatewayItem>): Boolean
    /**
     * page and pageSize have no defaults here, so every caller must pass both.
     */
    suspend fun getLifeFeed(page: Int, pageSize: Int): List<ContentDto>
    /**
     * Returns null when no tag is supplied for the given page id.
     */
    suspend fun getPageRelationTag(pageId: String): PageRelationTagDto?
    suspend fun getMsgTypes(): List<MsgTypeDto>
    /**
     * Looks up areas by a parent code, so walking a region hierarchy takes one call per level.
     */
    suspend fun getAreaByPcode(pcode: String): List<AreaGatewayItem>
    /**
     * Takes no arguments and returns the list of country areas to choose from.
     */
    suspend fun getCountryAreaOptions(): List<CountryAreaGatewayItem>
    /**
     * The count is nullable, and outerStatus may be null.
     */
    suspend fun getShoppingOrderListTotalCount(outerStatus: String?): Int?
    suspend fun getOrderList(status: String, keyword: String? = null): List<OrderDetailGatewayItem>
    /**
     * getOrderList needs a status, and its keyword defaults to null. confirmReceive defaults
     * batchNo to 1.
     */
    suspend fun getOrderDetail(orderId: String): OrderDetailGatewayItem?
    suspend fun getOrderLogisticsProgress(orderId: String): LogisticsProgressGatewayItem?
    suspend fun confirmReceive(orderId: String, batchNo: Int = 1): Boolean
    /**
     * Changes the consignee of an order that has not shipped. The region codes, area code and
     * telephone may be null.
     */
    suspend fun updateOrderConsignee(
        orderId: String,
        consigneeId: String,
        consignee: String,
        phone: String,
        address: String,
        country: String,
        provinceCode: String?,
        cityCode: String?,
        districtCode: String?,
        streetCode: String?,
        areaCode: String?,
        telephone: String?,
    ): Boolean
    /**
     * Takes the reason as free text, while saveByCancelOrder takes an Int reason type.
     */
    suspend fun cancelOrder(orderId: String, reason: String): Boolean
    /**
     * returnReasonType is a bare Int whose allowed values this contract does not define.
     */
    suspend fun saveByCancelOrder(orderId: String, returnReasonType: Int): Boolean
    /**
     * Reports the outcome only as a Boolean, with no error detail.
     */
    suspend fun deleteOrder(orderId: String): Boolean
    /**
     * Overloaded by parameter type: a String argument selects this by-order-id form.
     */
    suspend fun getOrderPayTypes(orderId: String): List<PayTypeGatewayItem>
    /**
     * A Map argument selects this overload. Its keys and values are untyped, so the compiler
     * cannot check them.
     */
    suspend fun getOrderPayTypes(beforePayment: Map<String, Any?>): List<PayTypeGatewayItem>
    /**
     * Takes no order or map, unlike the two getOrderPayTypes overloads.
     */
    suspend fun getMemberPayTypes(): List<PayTypeGatewayItem>
    /**
     * fundMode and inviterMemberId may be null; a null one is left out of the request.
     */
    suspend fun submitMemberPay(
        payType: Int,
        payChannel: Int,
        fundMode: Int?,
        inviterMemberId: String?,
    ): PaySubmitGatewayResult?
    suspend fun submitOrderPay(
        orderIds: List<String>,
        payType: Int,
        payChannel: Int,
        fundMode: Int?,
    ): PaySubmitGatewayResult?
    suspend fun getOrderPayResult(tradeNo: String): PayResultGatewayStatus?
    suspend fun createBuyerOrder(payload: Map<String, Any?>): OrderCreateData?
    suspend fun createGroupOrder(payload: Map<String, Any?>): OrderCreateData?
    suspend fun createB2bOrder(payload: Map<String, Any?>): OrderCreateData?
    suspend fun getAfterSaleOrderProducts(
        orderId: String,
        shopId: String,
        afterSalesType: Int,
        orderProductId: String,
    ): List<AfterSaleOrderProductGatewayItem>
    /**
     * Unlike most writes here, which return Boolean, this returns a nullable result object.
     */
    suspend fun submitAfterSale(payload: AfterSaleSubmitGatewayPayload): AfterSaleSubmitResult?
    suspend fun getCancelReasons(): List<CancelReasonGatewayItem>
    /**
     * Both ids are required Strings.
     */
    suspend fun getQualificationList(memberId: String, categoryFullId: String): List<QualificationDto>
    /**
     * Takes no arguments and lists the receiver addresses.
     */
    suspend fun getReceiverAddressListDefault(): List<ReceiverAddressGatewayItem>
    /**
     * Add and update take the same payload type.
     */
    suspend fun addReceiverAddress(payload: ReceiverAddressEditGatewayPayload): Boolean
    /**
     * Uses the same payload type as addReceiverAddress.
     */
    suspend fun updateReceiverAddress(payload: ReceiverAddressEditGatewayPayload): Boolean
    /**
     * Takes a Long id, while the other ids in this contract are Strings.
     */
    suspend fun deleteReceiverAddress(id: Long): Boolean
    /**
     * Takes no flight or order argument.
     */
    suspend fun getInsuranceProducts(): List<FlightInsuranceProductDto>
    /**
     * customerType is required, and shopMemberId may be null.
     */
    suspend fun getEchatInitInfo(customerType: String, shopMemberId: String?): EchatInitInfoGatewayItem?
    suspend fun sendAiChatMessage(message: String): ResponseBody?
    suspend fun getServiceBanners(): List<String>
    /**
     * Takes no arguments and returns the invite records.
     */
    suspend fun getInviteRecords(): List<InviteRecordDto>
    /**
     * date is a plain String, so its format is not fixed by the type.
     */
    suspend fun getFlights(depCity: String, arrCity: String, date: String): List<FlightDto>
    /**
     * getFlightOrderPage names its page index current rather than page. Its defaults are status
     * null, keyword "", current 1 and pageSize 20.
     */
    suspend fun createFlightOrder(body: FlightCreateOrderBody): FlightCreateOrderResultDto?
    suspend fun getFlightOrderPage(
        status: String? = null,
        keyword: String = "",
        current: Int = 1,
        pageSize: Int = 20,
    ): FlightOrderPageDto?
    suspend fun getFlightOrderDetail(orderId: String): FlightOrderDetailDto?
    suspend fun cancelFlightOrder(orderId: String): Boolean
    /**
     * ruleType is a free String that selects which fee trial is computed.
     */
    suspend fun getFlightFeeTrial(orderId: String, ruleType: String): List<FlightFeeInfoDto>
    /**
     * Takes a request body and reports the outcome only as a Boolean.
     */
    suspend fun submitFlightRefund(body: FlightSubmitRefundBody): Boolean
    /**
     * Takes the same request type as getChangeFlightDetail but returns a list.
     */
    suspend fun searchChangeFlights(body: FlightSearchRequestDto): List<FlightChangeFlightDto>
    /**
     * Takes the same request as searchChangeFlights but returns one nullable flight.
     */
    suspend fun getChangeFlightDetail(body: FlightSearchRequestDto): FlightChangeFlightDto?
    suspend fun submitFlightChange(body: FlightSubmitChangeBody): Boolean
    /**
     * Returns null when the video id cannot be resolved to a URL.
     */
    suspend fun resolveVideoPlayUrl(videoId: String): String?

    // ── Bargain (砍价) ──
    /** 检查是否可砍价。 */
    suspend fun canBargain(sessionId: String): Boolean
    /** 创建砍价会话。 */
    suspend fun createBargainSession(productId: String, skuId: String, activityId: String, quantity: Int = 1): BargainSessionDto?
    /** 终止砍价会话。 */
    suspend fun terminateBargainSession(sessionId: String): Boolean
    /** 砍价专题页配置。 */
    suspend fun getBargainPageConfig(): String?
    /** 砍价商品推荐列表（游标分页）。 */
    suspend fun getBargainProducts(activityId: String? = null, cursor: String? = null, pageSize: Int = 10): BargainProductPageDto?
    /** 检查当前用户是否具备参与该商品砍价活动的资格。 */
    suspend fun checkBargainEligibility(productId: String, skuId: String, activityId: String, quantity: Int = 1): BargainEligibilityDto?
    /** 砍价会话详情。 */
    suspend fun getBargainSession(sessionId: String): BargainSessionDto?
    /** 获取指定活动/SKU 最近一次砍价会话。 */
    suspend fun getLatestBargainSession(activityId: String, skuId: String): BargainSessionDto?
    /** 砍价商品统计。 */
    suspend fun getBargainStatistics(productId: String): BargainProductStatisticsDto?
    /** 砍价历史会话列表。 */
    suspend fun getBargainSessionsHistory(status: Int? = null, page: Int = 1, pageSize: Int = 20): BargainHistoryPageDto?
    /** 砍价弹幕列表。 */
    suspend fun getBargainBullets(productId: String, limit: Int = 10): List<BargainBulletDto>
    /** 砍价弹幕头像 URL 列表。 */
    suspend fun getBargainBulletAvatars(productId: String, limit: Int = 10): List<String>
}
