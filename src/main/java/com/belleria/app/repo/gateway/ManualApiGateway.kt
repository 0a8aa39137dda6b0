/*
 * Adapts the app's Retrofit service interfaces to ApiGateway. Each method builds a body or query
 * from its arguments, calls one service, unwraps the ApiEnvelope, and maps the DTOs into gateway
 * items with the file-level converters at the bottom. Lookups mostly unwrap through dataOrThrow.
 * Most commands return only the envelope's isSuccess, and a few calls return failure as a value or
 * null instead of throwing. Phone numbers, SMS codes and passwords go through
 * CryptoUtil.encryptAES before sending. Loosely typed JSON is read with the text, int, long,
 * double, bool and textList helpers, and the class holds only its injected services, so calls need
 * no set order.
 */
package com.belleria.app.repo.gateway

import android.util.Log
import com.belleria.core.common.result.SendSmsResult
import com.belleria.core.im.backend.auth.CryptoUtil
import com.belleria.core.network.api.ActivityApiService
import com.belleria.core.network.api.AddressApiService
import com.belleria.core.network.api.AiChatApiService
import com.belleria.core.network.api.AirTicketApiService
import com.belleria.core.network.api.ApiEnvelope
import com.belleria.core.network.api.AuthApiService
import com.belleria.core.network.api.AvailableCouponDto
import com.belleria.core.network.api.BargainApiService
import com.belleria.core.network.api.BargainBulletDto
import com.belleria.core.network.api.BargainEligibilityDto
import com.belleria.core.network.api.BargainHistoryPageDto
import com.belleria.core.network.api.BargainProductPageDto
import com.belleria.core.network.api.BargainProductStatisticsDto
import com.belleria.core.network.api.BargainSessionDto
import com.belleria.core.network.api.CommodityAttributeDto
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
import com.belleria.core.network.api.GoodsApiService
import com.belleria.core.network.api.GoodsDto
import com.belleria.core.network.api.InviteRecordDto
import com.belleria.core.network.api.LifeApiService
import com.belleria.core.network.api.LoginData
import com.belleria.core.network.api.MsgApiService
import com.belleria.core.network.api.MsgTypeDto
import com.belleria.core.network.api.OrderApiService
import com.belleria.core.network.api.OrderCreateData
import com.belleria.core.network.api.OrderDetailData
import com.belleria.core.network.api.PageData
import com.belleria.core.network.api.PageRelationTagDto
import com.belleria.core.network.api.ProfileApiService
import com.belleria.core.network.api.QualificationDto
import com.belleria.core.network.api.SearchCommodityDto
import com.belleria.core.network.api.ServiceApiService
import com.belleria.core.network.api.SkuDto
import com.belleria.core.network.api.UserInfoDto
import com.belleria.core.network.gateway.ActivityQuantityLimitCheckGatewayResult
import com.belleria.core.network.gateway.AddToCartBatchGatewayItem
import com.belleria.core.network.gateway.AfterSaleOrderProductGatewayItem
import com.belleria.core.network.gateway.AfterSaleSubmitGatewayPayload
import com.belleria.core.network.gateway.AfterSaleSubmitResult
import com.belleria.core.network.gateway.AreaGatewayItem
import com.belleria.core.network.gateway.AvailableCouponGatewayItem
import com.belleria.core.network.gateway.CancelReasonGatewayItem
import com.belleria.core.network.gateway.CommodityRemarkGatewayItem
import com.belleria.core.network.gateway.CountryAreaGatewayItem
import com.belleria.core.network.gateway.EchatInitInfoGatewayItem
import com.belleria.core.network.gateway.GoodsAttributeGatewayItem
import com.belleria.core.network.gateway.GoodsEvaluateGatewayItem
import com.belleria.core.network.gateway.GoodsEvaluateSummaryGatewayItem
import com.belleria.core.network.gateway.GoodsGatewayItem
import com.belleria.core.network.gateway.LoginGatewayResult
import com.belleria.core.network.gateway.LogisticsPredictedRouteNodeGatewayItem
import com.belleria.core.network.gateway.LogisticsProgressGatewayItem
import com.belleria.core.network.gateway.LogisticsProgressNodeGatewayItem
import com.belleria.core.network.gateway.LogisticsRouteInfoGatewayItem
import com.belleria.core.network.gateway.LogisticsRoutePointGatewayItem
import com.belleria.core.network.gateway.OrderDetailGatewayItem
import com.belleria.core.network.gateway.OrderProductGatewayItem
import com.belleria.core.network.gateway.PayResultGatewayStatus
import com.belleria.core.network.gateway.PaySubmitGatewayResult
import com.belleria.core.network.gateway.PayTypeGatewayItem
import com.belleria.core.network.gateway.ReceiverAddressEditGatewayPayload
import com.belleria.core.network.gateway.ReceiverAddressGatewayItem
import com.belleria.core.network.gateway.ServiceTagGatewayItem
import com.belleria.core.network.gateway.SkuGatewayItem
import com.belleria.core.network.gateway.SkuSpecValuePairGatewayItem
import com.belleria.core.network.gateway.WeChatLoginGatewayResult
import java.math.BigDecimal
import okhttp3.ResponseBody

/** 默认商家/店铺 ID。 */
private const val DEFAULT_SHOP_ID: Long = 16L

/** 店铺环境。 */
private const val SHOP_ENVIRONMENT: Int = 4

/** 价格踪迹的目标商品 ID。 */
private const val PRICE_TRACE_TARGET_GOODS_ID: String = "368566246375616"

/**
 * ApiGateway over the main-stack Retrofit services. A failed envelope (code not success) or a
 * missing payload throws, so the repositories' runCatching turns it into their fallback.
 */
class ManualApiGateway(
    private val authApi: AuthApiService,
    private val goodsApi: GoodsApiService,
    private val orderApi: OrderApiService,
    private val profileApi: ProfileApiService,
    private val addressApi: AddressApiService,
    private val lifeApi: LifeApiService,
    private val serviceApi: ServiceApiService,
    private val msgApi: MsgApiService,
    private val bargainApi: BargainApiService,
    private val aiChatApi: AiChatApiService,
    private val airTicketApi: AirTicketApiService,
    private val activityApi: ActivityApiService,
) : ApiGateway {

    // ── Auth ──

    override suspend fun loginWithCode(phone: String, code: String): LoginGatewayResult =
        authApi.loginPhoneApp(phoneBody(phone) + ("smsCode" to CryptoUtil.encryptAES(code.trim())))
            .dataOrThrow().toGatewayResult()

    /**
     * Uses the password endpoint. The password is encrypted exactly as given, without the trim
     * that phone numbers and SMS codes get.
     */
    override suspend fun loginByPassword(phone: String, password: String): LoginGatewayResult =
        authApi.loginPwdApp(phoneBody(phone) + ("password" to CryptoUtil.encryptAES(password)))
            .dataOrThrow().toGatewayResult()

    /**
     * Same endpoint as loginWithCode, but the body holds only telCode and the encrypted phone,
     * with no smsCode.
     */
    override suspend fun loginByPhone(phone: String): LoginGatewayResult =
        authApi.loginPhoneApp(phoneBody(phone)).dataOrThrow().toGatewayResult()

    /**
     * Does not use dataOrThrow: a failed envelope or missing data becomes a Failure value. An
     * exception thrown by the service call itself still propagates.
     */
    override suspend fun loginByWeChat(authCode: String): WeChatLoginGatewayResult {
        val envelope = authApi.loginWechatApp(mapOf("authCode" to authCode))
        if (!envelope.isSuccess) return WeChatLoginGatewayResult.Failure(envelope.errorText())
        val data = envelope.data ?: return WeChatLoginGatewayResult.Failure(envelope.errorText())
        // An account not yet bound to a phone comes back unregistered with the auth id to bind.
        if (data.registered == false || data.accessToken.isNullOrBlank()) {
            // Without an authId there is nothing to bind, so the result is a Failure carrying the
            // envelope's message, or the text built from its code.
            return data.authId?.let { WeChatLoginGatewayResult.NeedBind(it) }
                ?: WeChatLoginGatewayResult.Failure(envelope.errorText())
        }
        // accessToken is known to be non-blank here. memberId is read from userInfo rather than
        // from a top-level field as in toGatewayResult, and a missing userId becomes an empty
        // string instead of an error.
        return WeChatLoginGatewayResult.LoggedIn(
            LoginGatewayResult(
                userId = data.userId.orEmpty(),
                accessToken = data.accessToken,
                refreshToken = data.refreshToken.orEmpty(),
                memberId = data.userInfo?.memberId,
                userInfo = data.userInfo,
                leaderInfo = data.leaderInfo,
                isFirstLogin = data.isFirstLogin == true,
            )
        )
    }

    /**
     * Calls the WeChat login endpoint again, now with the phone, the authId and the encrypted SMS
     * code. Unlike loginByWeChat, a failed envelope throws, and a missing userId or accessToken
     * throws IllegalStateException through error, with no fallback to userInfo.
     */
    override suspend fun bindPhoneByWeChat(authId: String, phone: String, code: String): LoginGatewayResult {
        val data = authApi.loginWechatApp(
            phoneBody(phone) + mapOf("authId" to authId, "smsCode" to CryptoUtil.encryptAES(code.trim()))
        ).dataOrThrow()
        return LoginGatewayResult(
            userId = data.userId ?: error("缺少 userId"),
            accessToken = data.accessToken ?: error("缺少 accessToken"),
            refreshToken = data.refreshToken.orEmpty(),
            memberId = data.userInfo?.memberId,
            userInfo = data.userInfo,
            leaderInfo = data.leaderInfo,
            isFirstLogin = data.isFirstLogin == true,
        )
    }

    /**
     * inviteCode is added only when it is non-empty, so "" sends no key while " " is still sent.
     * The password is encrypted untrimmed.
     */
    override suspend fun register(phone: String, password: String, inviteCode: String): LoginGatewayResult =
        authApi.registerApp(phoneBody(phone) + ("password" to CryptoUtil.encryptAES(password)) +
            (if (inviteCode.isEmpty()) emptyMap() else mapOf("inviteCode" to inviteCode)))
            .dataOrThrow().toGatewayResult()

    override suspend fun sendSms(phone: String): SendSmsResult {
        // runCatching wraps the service call, so any exception becomes a Failure with its message,
        // or a fixed fallback text when the exception has none. The method never throws, unlike
        // the login calls.
        val envelope = runCatching { authApi.sendSmsMobile(phoneBody(phone)) }
            .getOrElse { return SendSmsResult.Failure(it.message ?: "验证码发送失败") }
        return if (envelope.isSuccess) SendSmsResult.Success else SendSmsResult.Failure(envelope.errorText())
    }

    /**
     * Throws on a failed envelope or missing data rather than returning null.
     */
    override suspend fun getUserInfo(): UserInfoDto = profileApi.getUserInfo().dataOrThrow()

    override suspend fun updateUserInfo(
        nickname: String?,
        avatar: String?,
        gender: String?,
        birthday: String?,
        desc: String?,
    ): Boolean {
        // Only the fields that are given are sent, so one field can be changed on its own.
        val body = listOf(
            "nickname" to nickname, "avatar" to avatar, "gender" to gender,
            "birthday" to birthday, "desc" to desc,
        ).mapNotNull { (key, value) -> value?.let { key to it as Any } }.toMap()
        // Example: with only nickname "A" given, the body is {nickname=A}; with every field null,
        // an empty map is sent. A failed envelope gives false, not an exception.
        return profileApi.updateUserInfo(body).isSuccess
    }

    // ── Goods ──

    override suspend fun getHotKeys(): List<String> =
        goodsApi.getHotKeys().dataOrThrow().mapNotNull { it.keyword?.takeIf(String::isNotBlank) }

    /**
     * Rows without a readable id are dropped, so a page can hold fewer than pageSize items. A
     * missing commodities block gives an empty list.
     */
    override suspend fun searchGoods(keyword: String, page: Int, pageSize: Int): List<GoodsGatewayItem> =
        goodsApi.searchAppCommodityList(keyword, page, pageSize).dataOrThrow()
            .commodities?.rows().orEmpty().mapNotNull { it.toGatewayItem() }

    /**
     * Always asks for the first page of 20 items from DEFAULT_SHOP_ID. Entries without a commodity
     * or without an id are dropped.
     */
    override suspend fun getGoodsFeed(): List<GoodsGatewayItem> =
        goodsApi.getRecommendFeed(mapOf("shopId" to DEFAULT_SHOP_ID, "current" to 1, "pageSize" to 20))
            .dataOrThrow().list.orEmpty().mapNotNull { it.commodity?.toGatewayItem() }

    /**
     * The also block only logs the price at debug level when the id is
     * PRICE_TRACE_TARGET_GOODS_ID, and it returns the item unchanged.
     */
    override suspend fun getGoodsDetail(goodsId: String): GoodsGatewayItem =
        goodsApi.getCommodityDetailByCommodityId(goodsId).dataOrThrow().toGatewayItem()
            .also { if (goodsId == PRICE_TRACE_TARGET_GOODS_ID) Log.d(TAG, "price trace $goodsId: ${it.price}") }

    /**
     * Same mapping as getGoodsDetail, keyed by SKU, without the price log.
     */
    override suspend fun getGoodsDetailBySkuId(skuId: String): GoodsGatewayItem =
        goodsApi.getCommodityDetailBySkuId(skuId).dataOrThrow().toGatewayItem()

    /**
     * The paging arguments are sent as strings. A missing star counts as 5, the reviewer name
     * falls back through commenterName, memberName and userName to empty, and images is used
     * before pics.
     */
    override suspend fun getGoodsEvaluateList(
        goodsId: String,
        starLevel: Int,
        page: Int,
        pageSize: Int,
    ): List<GoodsEvaluateGatewayItem> =
        goodsApi.getMallTradeHistoryPage(
            productId = goodsId,
            starLevel = starLevel.toString(),
            current = page.toString(),
            pageSize = pageSize.toString(),
        ).dataOrThrow().data.orEmpty().map { row ->
            GoodsEvaluateGatewayItem(
                id = row.id.text().orEmpty(),
                userName = row.commenterName ?: row.memberName ?: row.userName ?: "",
                userAvatar = row.commenterAvatar ?: row.avatar ?: row.logo,
                star = row.star ?: 5,
                comment = row.comment.orEmpty(),
                createTime = row.createTime,
                images = row.images ?: row.pics.orEmpty(),
            )
        }

    override suspend fun getGoodsEvaluateSummary(goodsId: String): GoodsEvaluateSummaryGatewayItem {
        // Example: rows of 5 stars with sum 10, 4 stars with 3, 3 stars with 2, 1 star with 1, and
        // a row with no star with 4 give total 20, good 13, medium 2 and bad 1. Rows with no star,
        // or a star outside 1..5, count only toward the total.
        val rows = goodsApi.getMallTradeSummary(goodsId).dataOrThrow().rows.orEmpty()
        // Four and five stars count as good, three as medium, one and two as bad.
        fun sum(stars: IntRange) = rows.filter { (it.star ?: 0) in stars }.sumOf { it.sum ?: 0 }
        return GoodsEvaluateSummaryGatewayItem(
            totalCount = rows.sumOf { it.sum ?: 0 },
            goodCount = sum(4..5),
            mediumCount = sum(3..3),
            badCount = sum(1..2),
        )
    }

    override suspend fun checkActivityQuantityLimit(
        productId: String,
        skuId: String?,
        operateType: Int,
        quantity: Int,
        shopId: String?,
        upperMemberId: String?,
        upperRoleId: String?,
    ): ActivityQuantityLimitCheckGatewayResult {
        // Nullable fields are sent as null entries. A missing shopId falls back to DEFAULT_SHOP_ID
        // as a string, whereas addToCart sends the Long itself.
        val envelope = goodsApi.checkActivityQuantityLimit(
            mapOf(
                "productId" to productId, "skuId" to skuId, "operateType" to operateType,
                "quantity" to quantity, "shopId" to (shopId ?: DEFAULT_SHOP_ID.toString()),
                "upperMemberId" to upperMemberId, "upperRoleId" to upperRoleId,
            )
        )
        // passed follows the envelope's isSuccess, and message is set only on failure. The
        // envelope data is never read.
        return ActivityQuantityLimitCheckGatewayResult(
            passed = envelope.isSuccess,
            message = if (envelope.isSuccess) null else envelope.errorText(),
        )
    }

    /**
     * Returns only the envelope's isSuccess. The shop is always DEFAULT_SHOP_ID, and a null skuId,
     * activityType or source id is sent as a null entry.
     */
    override suspend fun addToCart(
        goodsId: String,
        skuId: String?,
        quantity: Int,
        activityType: String?,
        purchaseCommodityType: Int,
        fromMemberId: String?,
        fromContentId: String?,
    ): Boolean = goodsApi.addToCart(
        mapOf(
            "shopId" to DEFAULT_SHOP_ID, "commodityId" to goodsId, "commoditySkuId" to skuId,
            "count" to quantity, "activityType" to activityType,
            "purchaseCommodityType" to purchaseCommodityType,
            "fromMemberId" to fromMemberId, "fromContentId" to fromContentId,
        )
    ).isSuccess

    override suspend fun addToCartBatch(products: List<AddToCartBatchGatewayItem>): Boolean =
        goodsApi.addToCartBatch(
            mapOf(
                "shopId" to DEFAULT_SHOP_ID,
                "purchaseList" to products.map {
                    // Each product becomes one purchaseList entry. An empty list still sends a
                    // request with an empty purchaseList.
                    mapOf(
                        "commodityId" to it.productId, "commoditySkuId" to it.skuId,
                        "count" to it.quantity, "priceType" to it.priceType,
                    )
                },
            )
        ).isSuccess

    /**
     * Rows come from items, or from records when items is null, through rows().
     */
    override suspend fun getLifeFeed(page: Int, pageSize: Int): List<ContentDto> =
        lifeApi.getLifeFeed(mapOf("current" to page, "pageSize" to pageSize)).dataOrThrow().rows()

    /**
     * Takes the first non-null tag in the order key, top, oneMinute, bottom. If all four are null
     * the result is null, while a failed envelope throws.
     */
    override suspend fun getPageRelationTag(pageId: String): PageRelationTagDto? =
        bargainApi.getPageRelationsTag(pageId).dataOrThrow().let { it.key ?: it.top ?: it.oneMinute ?: it.bottom }

    override suspend fun getMsgTypes(): List<MsgTypeDto> = msgApi.getMsgTypes().dataOrThrow()

    /**
     * Areas without a code are dropped, and a missing name becomes an empty string.
     */
    override suspend fun getAreaByPcode(pcode: String): List<AreaGatewayItem> =
        orderApi.getManageAreaByPcode(pcode).dataOrThrow().mapNotNull { area ->
            val code = area.code ?: return@mapNotNull null
            AreaGatewayItem(code = code, name = area.name.orEmpty())
        }

    override suspend fun getCountryAreaOptions(): List<CountryAreaGatewayItem> =
        orderApi.getCountryAreaSelectList().dataOrThrow().mapNotNull { area ->
            val code = area.code ?: return@mapNotNull null
            // A missing telCode becomes an empty string, and telLength passes through unchanged,
            // null included.
            CountryAreaGatewayItem(code, area.name.orEmpty(), area.telCode.orEmpty(), area.telLength)
        }

    // ── Orders ──

    override suspend fun getShoppingOrderListTotalCount(outerStatus: String?): Int? {
        // A null status counts orders of every status.
        val params = mutableMapOf("current" to "1", "pageSize" to "1")
        outerStatus?.let { params["outerStatus"] = it }
        // Only the count is used, so the page size is 1. totalCount is used first; otherwise total
        // is narrowed with toInt. If both are missing the result is null.
        return orderApi.getOrderList(params).dataOrThrow().let { it.totalCount ?: it.total?.toInt() }
    }

    override suspend fun getOrderList(status: String, keyword: String?): List<OrderDetailGatewayItem> {
        // Only the first 20 orders of the given status are fetched, and no page argument exists.
        val params = mutableMapOf("outerStatus" to status, "current" to "1", "pageSize" to "20")
        // A blank keyword is left out of the query, so it lists the same orders as no keyword.
        keyword?.takeIf { it.isNotBlank() }?.let { params["keyword"] = it }
        return orderApi.getOrderList(params).dataOrThrow().rows().map { it.toGatewayItem() }
    }

    /**
     * Throws on a failed envelope. The conversion itself never yields null, even though the return
     * type allows it.
     */
    override suspend fun getOrderDetail(orderId: String): OrderDetailGatewayItem? =
        orderApi.getOrderDetail(orderId).dataOrThrow().toGatewayItem()

    override suspend fun getOrderLogisticsProgress(orderId: String): LogisticsProgressGatewayItem? {
        val data = orderApi.getLogisticsProgressByOrderId(orderId).dataOrThrow()
        // Fields are copied one to one. Route points, predicted nodes and progress nodes keep the
        // server's order, and missing lists become empty.
        return LogisticsProgressGatewayItem(
            nu = data.nu, ischeck = data.ischeck, com = data.com, status = data.status,
            state = data.state, condition = data.condition,
            routeInfo = data.routeInfo?.let { route ->
                LogisticsRouteInfoGatewayItem(
                    from = route.from?.let { LogisticsRoutePointGatewayItem(it.number, it.name) },
                    cur = route.cur?.let { LogisticsRoutePointGatewayItem(it.number, it.name) },
                    to = route.to?.let { LogisticsRoutePointGatewayItem(it.number, it.name) },
                )
            },
            predictedRoute = data.predictedRoute.orEmpty().map {
                LogisticsPredictedRouteNodeGatewayItem(
                    it.arriveTime, it.leaveTime, it.province, it.city, it.district, it.name, it.state, it.type,
                )
            },
            nodes = data.data.orEmpty().map {
                // Progress nodes come from the response's data field.
                LogisticsProgressNodeGatewayItem(
                    it.time, it.context, it.ftime, it.areaCode, it.areaName, it.status,
                    it.areaCenter, it.areaPinYin, it.statusCode,
                )
            },
            returnCode = data.returnCode, message = data.message, result = data.result,
            arrivalTime = data.arrivalTime, totalTime = data.totalTime, remainTime = data.remainTime,
            isLoop = data.isLoop,
        )
    }

    /**
     * batchNo is meant to be the receiveBatchNo that OrderDetailData.toGatewayItem takes from the
     * first delivery marked for receipt.
     */
    override suspend fun confirmReceive(orderId: String, batchNo: Int): Boolean =
        orderApi.confirmReceive(mapOf("orderId" to orderId, "batchNo" to batchNo)).isSuccess

    /**
     * The country argument is sent as countryCode and telephone as tel. Null codes are sent as
     * null entries, and only isSuccess comes back.
     */
    override suspend fun updateOrderConsignee(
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
    ): Boolean = orderApi.updateOrderConsignee(
        mapOf(
            "orderId" to orderId, "consigneeId" to consigneeId, "consignee" to consignee,
            "phone" to phone, "address" to address, "countryCode" to country,
            "provinceCode" to provinceCode, "cityCode" to cityCode, "districtCode" to districtCode,
            "streetCode" to streetCode, "areaCode" to areaCode, "tel" to telephone,
        )
    ).isSuccess

    /**
     * Sends the reason as free text, whereas saveByCancelOrder sends a numeric reason type.
     */
    override suspend fun cancelOrder(orderId: String, reason: String): Boolean =
        orderApi.cancelOrder(mapOf("orderId" to orderId, "reason" to reason)).isSuccess

    override suspend fun saveByCancelOrder(orderId: String, returnReasonType: Int): Boolean =
        orderApi.saveByCancelOrder(mapOf("orderId" to orderId, "returnReasonType" to returnReasonType)).isSuccess

    override suspend fun deleteOrder(orderId: String): Boolean =
        orderApi.deleteOrder(mapOf("orderId" to orderId)).isSuccess

    /**
     * Wraps the single id in an orderIds list and reuses the map overload.
     */
    override suspend fun getOrderPayTypes(orderId: String): List<PayTypeGatewayItem> =
        getOrderPayTypes(mapOf("orderIds" to listOf(orderId)))

    /**
     * The map is sent as given, null entries included. Pay types missing payType or payChannel are
     * dropped.
     */
    override suspend fun getOrderPayTypes(beforePayment: Map<String, Any?>): List<PayTypeGatewayItem> =
        orderApi.findOrderPayTypes(beforePayment).dataOrThrow().payTypes.orEmpty().mapNotNull { type ->
            PayTypeGatewayItem(
                payType = type.payType ?: return@mapNotNull null,
                payChannel = type.payChannel ?: return@mapNotNull null,
                payChannelName = type.payChannelName.orEmpty(),
                fundMode = type.fundMode,
            )
        }

    /**
     * Member pay types arrive as raw maps, so int() accepts numbers or numeric strings: 2.0 and
     * "2" both give 2. An entry whose payType or payChannel cannot be read is dropped.
     */
    override suspend fun getMemberPayTypes(): List<PayTypeGatewayItem> =
        profileApi.getMemberSubscribePayTypes().dataOrThrow().mapNotNull { type ->
            PayTypeGatewayItem(
                payType = type["payType"].int() ?: return@mapNotNull null,
                payChannel = type["payChannel"].int() ?: return@mapNotNull null,
                payChannelName = type["payChannelName"].text().orEmpty(),
                fundMode = type["fundMode"].int(),
            )
        }

    override suspend fun submitMemberPay(
        payType: Int,
        payChannel: Int,
        fundMode: Int?,
        inviterMemberId: String?,
    ): PaySubmitGatewayResult {
        val body = mutableMapOf<String, Any>("payType" to payType, "payChannel" to payChannel)
        // inviterMemberId and fundMode are added only when non-null, so this body never holds null
        // entries, unlike the one in submitOrderPay.
        inviterMemberId?.let { body["inviterMemberId"] = it }
        fundMode?.let { body["fundMode"] = it }
        val data = profileApi.submitMemberSubscribeApply(body).dataOrThrow()
        // A missing tradeNo throws, and payUrl uses codeUrl before payUrl. extras keeps only
        // String keys with non-null values, converted with toString, so a value 1.0 becomes "1.0"
        // and not the "1" that text() would give.
        return PaySubmitGatewayResult(
            tradeNo = data["tradeNo"].text() ?: error("缺少 tradeNo"),
            payUrl = data["codeUrl"].text() ?: data["payUrl"].text(),
            extras = (data["extras"] as? Map<*, *>).orEmpty()
                .mapNotNull { (k, v) -> if (k is String && v != null) k to v.toString() else null }.toMap(),
        )
    }

    override suspend fun submitOrderPay(
        orderIds: List<String>,
        payType: Int,
        payChannel: Int,
        fundMode: Int?,
    ): PaySubmitGatewayResult {
        // fundMode is sent even when null.
        val data = orderApi.submitOrderPay(
            mapOf("orderIds" to orderIds, "payType" to payType, "payChannel" to payChannel, "fundMode" to fundMode)
        ).dataOrThrow()
        // payUrl falls back from codeUrl to prePayTn. A missing tradeNo throws
        // IllegalStateException.
        return PaySubmitGatewayResult(
            tradeNo = data.tradeNo ?: error("缺少 tradeNo"),
            payUrl = data.codeUrl ?: data.prePayTn,
            extras = data.extras.orEmpty(),
        )
    }

    /**
     * A missing or false paySuccess gives an unpaid status. Only a failed envelope or absent data
     * throws.
     */
    override suspend fun getOrderPayResult(tradeNo: String): PayResultGatewayStatus =
        PayResultGatewayStatus(orderApi.getOrderPayResult(mapOf("tradeNo" to tradeNo)).dataOrThrow().paySuccess == true)

    /**
     * Null payload entries are removed before sending, here and in the two order calls below.
     */
    override suspend fun createBuyerOrder(payload: Map<String, Any?>): OrderCreateData? =
        orderApi.createBuyerOrder(payload.withoutNulls()).dataOrThrow()

    override suspend fun createGroupOrder(payload: Map<String, Any?>): OrderCreateData? =
        orderApi.createGroupOrder(payload.withoutNulls()).dataOrThrow()

    override suspend fun createB2bOrder(payload: Map<String, Any?>): OrderCreateData? =
        orderApi.createB2bOrder(payload.withoutNulls()).dataOrThrow()

    override suspend fun getAfterSaleOrderProducts(
        orderId: String,
        shopId: String,
        afterSalesType: Int,
        orderProductId: String,
    ): List<AfterSaleOrderProductGatewayItem> {
        // afterSalesType is sent as a string along with the ids.
        val data = orderApi.getOrderAfterSaleProducts(
            mapOf(
                "orderId" to orderId, "shopId" to shopId,
                "afterSalesType" to afterSalesType.toString(), "orderProductId" to orderProductId,
            )
        ).dataOrThrow()
        // The elvis chain picks the first non-null value before the cast. So a non-list value
        // under list gives an empty result, even when records holds a list.
        val rows = (data["list"] ?: data["records"] ?: data["products"]) as? List<*>
        // Rows that are not maps are skipped. maxCount falls back to quantity and then to 0, and
        // text() turns a numeric id such as 123.0 into "123".
        return rows.orEmpty().filterIsInstance<Map<*, *>>().map { row ->
            AfterSaleOrderProductGatewayItem(
                orderRecordId = row["orderRecordId"].text().orEmpty(),
                productId = row["productId"].text().orEmpty(),
                productName = row["productName"].text().orEmpty(),
                spec = row["spec"].text().orEmpty(),
                quantity = row["quantity"].int() ?: 0,
                maxCount = row["maxCount"].int() ?: row["quantity"].int() ?: 0,
                price = row["price"].text().orEmpty(),
                skuPic = row["skuPic"].text(),
            )
        }
    }

    override suspend fun submitAfterSale(payload: AfterSaleSubmitGatewayPayload): AfterSaleSubmitResult? {
        val address = payload.returnGoodsAddress
        // The return address and the proof and goods lists become nested maps and lists in one
        // body. Nothing is stripped, so null fields stay as null entries.
        val envelope = orderApi.submitAfterSale(
            mapOf(
                "orderId" to payload.orderId,
                "afterSaleType" to payload.afterSaleType,
                "returnReasonType" to payload.returnReasonType,
                "problemDesc" to payload.problemDesc,
                "returnGoodsAddress" to mapOf(
                    "deliveryType" to address.deliveryType, "sendId" to address.sendId,
                    "sendAddress" to address.sendAddress, "sendUserName" to address.sendUserName,
                    "sendUserTel" to address.sendUserTel, "sendProvince" to address.sendProvince,
                    "sendCity" to address.sendCity, "sendArea" to address.sendArea,
                ),
                "proofFileList" to payload.proofFileList.map { mapOf("fileName" to it.fileName, "filePath" to it.filePath) },
                "returnGoodsList" to payload.returnGoodsList.map {
                    mapOf("orderRecordId" to it.orderRecordId, "productId" to it.productId, "returnCount" to it.returnCount)
                },
            )
        )
        // A failed envelope becomes errorMessage instead of an exception. On success, returnId is
        // whatever toString gives for the data, and null data gives a null returnId.
        return if (envelope.isSuccess) {
            AfterSaleSubmitResult(returnId = envelope.data?.toString())
        } else {
            AfterSaleSubmitResult(errorMessage = envelope.errorText())
        }
    }

    /**
     * Reasons without an id are dropped, and a missing text becomes empty.
     */
    override suspend fun getCancelReasons(): List<CancelReasonGatewayItem> =
        orderApi.getCancelReasonList().dataOrThrow().mapNotNull { reason ->
            CancelReasonGatewayItem(reason.id ?: return@mapNotNull null, reason.text.orEmpty())
        }

    override suspend fun getQualificationList(memberId: String, categoryFullId: String): List<QualificationDto> =
        goodsApi.getQualificationList(memberId, categoryFullId).dataOrThrow()

    // ── Addresses ──

    override suspend fun getReceiverAddressListDefault(): List<ReceiverAddressGatewayItem> =
        orderApi.getReceiverAddressListDefault().dataOrThrow().mapNotNull { a ->
            ReceiverAddressGatewayItem(
                id = a.id.text() ?: return@mapNotNull null,
                countryCode = a.countryCode.orEmpty(),
                receiverName = a.receiverName.orEmpty(),
                provinceCode = a.provinceCode, cityCode = a.cityCode,
                districtCode = a.districtCode, streetCode = a.streetCode,
                provinceName = a.provinceName, cityName = a.cityName,
                districtName = a.districtName, streetName = a.streetName,
                address = a.address.orEmpty(), postalCode = a.postalCode,
                phone = a.phone.orEmpty(), tel = a.tel, isDefault = a.isDefault,
            )
        }

    /**
     * Sends toBody() as built, nulls included, and returns only isSuccess; updateReceiverAddress
     * below sends the same body shape.
     */
    override suspend fun addReceiverAddress(payload: ReceiverAddressEditGatewayPayload): Boolean =
        orderApi.addReceiverAddress(payload.toBody()).isSuccess

    override suspend fun updateReceiverAddress(payload: ReceiverAddressEditGatewayPayload): Boolean =
        orderApi.updateReceiverAddress(payload.toBody()).isSuccess

    /**
     * Deletion goes through addressApi, while listing, adding and updating use orderApi.
     */
    override suspend fun deleteReceiverAddress(id: Long): Boolean =
        addressApi.deleteAddress(mapOf("id" to id)).isSuccess

    // ── Services, AI chat, activities ──

    override suspend fun getInsuranceProducts(): List<FlightInsuranceProductDto> =
        airTicketApi.getInsuranceProducts().dataOrThrow()

    override suspend fun getEchatInitInfo(customerType: String, shopMemberId: String?): EchatInitInfoGatewayItem? {
        // A null shopMemberId is sent as an empty string.
        val data = serviceApi.getEchatInitInfo(customerType, shopMemberId.orEmpty()).dataOrThrow()
        // Returns null instead of throwing when companyId or platformSign is missing. A failed
        // envelope still throws.
        return EchatInitInfoGatewayItem(
            companyId = data.companyId.text() ?: return null,
            platformSign = data.platformSign ?: return null,
            metaData = data.metaData,
        )
    }

    /**
     * Returns the raw streaming body with no envelope check. Reading and closing the OkHttp body
     * is left to the caller.
     */
    override suspend fun sendAiChatMessage(message: String): ResponseBody? =
        aiChatApi.sendMessageStream(mapOf("message" to message)).body()

    override suspend fun getServiceBanners(): List<String> = serviceApi.getBanners().dataOrThrow()

    override suspend fun getInviteRecords(): List<InviteRecordDto> = activityApi.getInviteRecords().dataOrThrow()

    /**
     * Picks the first play info with a non-blank playUrl, or null when there is none.
     */
    override suspend fun resolveVideoPlayUrl(videoId: String): String? =
        serviceApi.getVodPlayInfo(videoId).dataOrThrow().playInfoList.orEmpty()
            .firstOrNull { !it.playUrl.isNullOrBlank() }?.playUrl

    // ── Flights ──

    override suspend fun getFlights(depCity: String, arrCity: String, date: String): List<FlightDto> =
        airTicketApi.getFlights(depCity, arrCity, date).dataOrThrow()

    override suspend fun createFlightOrder(body: FlightCreateOrderBody): FlightCreateOrderResultDto =
        airTicketApi.createFlightOrder(body).dataOrThrow()

    override suspend fun getFlightOrderPage(
        status: String?,
        keyword: String,
        current: Int,
        pageSize: Int,
    ): FlightOrderPageDto {
        // keyword is always sent, even when empty, and the page numbers are sent as strings.
        val params = mutableMapOf("keyword" to keyword, "current" to current.toString(), "pageSize" to pageSize.toString())
        // status is added only when non-null, so null lists every status.
        status?.let { params["status"] = it }
        return airTicketApi.getFlightOrderPage(params).dataOrThrow()
    }

    override suspend fun getFlightOrderDetail(orderId: String): FlightOrderDetailDto =
        airTicketApi.getFlightOrderDetail(orderId).dataOrThrow()

    override suspend fun cancelFlightOrder(orderId: String): Boolean = airTicketApi.cancelFlightOrder(orderId).isSuccess

    /**
     * Only passInfoFees is kept, and a missing list gives an empty one.
     */
    override suspend fun getFlightFeeTrial(orderId: String, ruleType: String): List<FlightFeeInfoDto> =
        airTicketApi.getFeeTrial(orderId, ruleType).dataOrThrow().passInfoFees.orEmpty()

    override suspend fun submitFlightRefund(body: FlightSubmitRefundBody): Boolean = airTicketApi.submitRefund(body).isSuccess

    override suspend fun searchChangeFlights(body: FlightSearchRequestDto): List<FlightChangeFlightDto> =
        airTicketApi.searchChangeFlights(body).dataOrThrow()

    /**
     * Returns null on a failed envelope instead of throwing, as getLatestBargainSession does.
     */
    override suspend fun getChangeFlightDetail(body: FlightSearchRequestDto): FlightChangeFlightDto? =
        airTicketApi.getChangeFlightDetail(body).let { if (it.isSuccess) it.data else null }

    override suspend fun submitFlightChange(body: FlightSubmitChangeBody): Boolean = airTicketApi.submitChange(body).isSuccess

    // ── Bargain ──

    override suspend fun canBargain(sessionId: String): Boolean = bargainApi.canBargain(sessionId).data == true

    /**
     * quantity goes into the body as an Int. A failed envelope or a missing session throws.
     */
    override suspend fun createBargainSession(productId: String, skuId: String, activityId: String, quantity: Int): BargainSessionDto =
        bargainApi.createBargainSession(
            mapOf("productId" to productId, "skuId" to skuId, "activityId" to activityId, "quantity" to quantity)
        ).dataOrThrow()

    override suspend fun terminateBargainSession(sessionId: String): Boolean =
        bargainApi.terminateBargainSession(sessionId).isSuccess

    /**
     * The page config comes back as a plain string and must be non-null.
     */
    override suspend fun getBargainPageConfig(): String = bargainApi.getBargainPageConfig().dataOrThrow()

    /**
     * activityId and cursor may be null and are passed straight to the service.
     */
    override suspend fun getBargainProducts(activityId: String?, cursor: String?, pageSize: Int): BargainProductPageDto =
        bargainApi.getBargainProducts(activityId, cursor, pageSize).dataOrThrow()

    override suspend fun checkBargainEligibility(productId: String, skuId: String, activityId: String, quantity: Int): BargainEligibilityDto =
        bargainApi.checkBargainEligibility(productId, skuId, activityId, quantity).dataOrThrow()

    override suspend fun getBargainSession(sessionId: String): BargainSessionDto =
        bargainApi.getBargainSession(sessionId).dataOrThrow()

    /**
     * A failed envelope means no latest session and gives null instead of an exception.
     */
    override suspend fun getLatestBargainSession(activityId: String, skuId: String): BargainSessionDto? =
        bargainApi.getLatestBargainSession(activityId, skuId).let { if (it.isSuccess) it.data else null }

    override suspend fun getBargainStatistics(productId: String): BargainProductStatisticsDto =
        bargainApi.getBargainStatistics(productId).dataOrThrow()

    override suspend fun getBargainSessionsHistory(status: Int?, page: Int, pageSize: Int): BargainHistoryPageDto =
        bargainApi.getBargainSessionsHistory(status, page, pageSize).dataOrThrow()

    /**
     * Null entries in the list are removed.
     */
    override suspend fun getBargainBullets(productId: String, limit: Int): List<BargainBulletDto> =
        bargainApi.getBargainBulletScreens(productId, limit).dataOrThrow().filterNotNull()

    /**
     * Reuses getBargainBullets, so it costs the same request. Blank avatars are dropped, and
     * distinct keeps the first occurrence of each, so fewer than limit avatars can come back.
     */
    override suspend fun getBargainBulletAvatars(productId: String, limit: Int): List<String> =
        getBargainBullets(productId, limit).mapNotNull { it.avatar?.takeIf(String::isNotBlank) }.distinct()

    private companion object {
        // Log tag for the price trace in getGoodsDetail.
        const val TAG = "ManualApiGateway"
        // Every phoneBody carries this fixed telCode, so all login, register and SMS calls here
        // send the same one.
        const val TEL_CODE = "86"
    }

    /**
     * Trims the phone before encryption so surrounding spaces are never sent. telCode is sent in
     * plain form.
     */
    private fun phoneBody(phone: String): Map<String, String> =
        mapOf("telCode" to TEL_CODE, "phone" to CryptoUtil.encryptAES(phone.trim()))
}

/**
 * Both the non-success case and the success-without-data case throw IllegalStateException with
 * errorText. Callers get a non-null T or an exception, never null.
 */
private fun <T> ApiEnvelope<T>.dataOrThrow(): T & Any {
    if (!isSuccess) throw IllegalStateException(errorText())
    return data ?: throw IllegalStateException(errorText())
}

/**
 * Uses message, then msg. When both are null, the text names the envelope code, so code 500 with
 * no message gives a text ending in "(code=500)".
 */
private fun ApiEnvelope<*>.errorText(): String = message ?: msg ?: "请求失败 (code=$code)"

/**
 * items is used whenever it is non-null, even if empty, so records is read only when items is
 * absent. If both are absent the result is an empty list.
 */
private fun <T> PageData<T>.rows(): List<T> = items ?: records.orEmpty()

/**
 * Removes entries whose value is null. A map holding only nulls becomes empty and is still sent.
 */
private fun Map<String, Any?>.withoutNulls(): Map<String, Any> =
    mapNotNull { (key, value) -> value?.let { key to it } }.toMap()

/** Numbers read into Any arrive as Double; whole ones are printed without a fraction. */
private fun Any?.text(): String? = when (this) {
    // A whole Double goes through BigDecimal to avoid exponent form: 3.0 gives "3" and 1.0E7 gives
    // "10000000", while 2.5 keeps Double.toString and gives "2.5". Longs, strings and other values
    // use toString.
    null -> null
    is Double -> if (this % 1.0 == 0.0) BigDecimal(this).toPlainString() else toString()
    is Float -> if (this % 1f == 0f) BigDecimal(toDouble()).toPlainString() else toString()
    else -> toString()
}

/**
 * Accepts any Number or numeric string: "12.5" gives 12.5. An empty or non-numeric string, a
 * Boolean or a map gives null.
 */
private fun Any?.double(): Double? = when (this) {
    is Number -> toDouble()
    is String -> toDoubleOrNull()
    else -> null
}

/**
 * Goes through double, so fractions truncate toward zero: 2.9 and "2.9" both give 2. Values beyond
 * Int range clamp to its bounds, as Double.toInt does.
 */
private fun Any?.int(): Int? = double()?.toInt()

/**
 * Unlike int, strings are parsed with toLongOrNull, so "12" gives 12 but "12.0" gives null. A
 * Double 12.0 still gives 12 through Number.toLong.
 */
private fun Any?.long(): Long? = when (this) {
    is Number -> toLong()
    is String -> toLongOrNull()
    else -> null
}

/**
 * Strings count as booleans only when exactly "true" or "false". Otherwise an integer string is
 * used, so "1" gives true, "0" gives false, and "True" or "yes" give null. Numbers truncate first,
 * so 0.5 gives false.
 */
private fun Any?.bool(): Boolean? = when (this) {
    is Boolean -> this
    is Number -> toInt() != 0
    is String -> toBooleanStrictOrNull() ?: toIntOrNull()?.let { it != 0 }
    else -> null
}

/** A list of strings, a single string, or a comma separated string all give a list. */
private fun Any?.textList(): List<String> = when (this) {
    is List<*> -> mapNotNull { it.text()?.takeIf(String::isNotBlank) }
    is String -> split(',').map(String::trim).filter(String::isNotBlank)
    else -> emptyList()
}

/**
 * userId falls back to the one inside userInfo. A missing userId or accessToken throws through
 * error, refreshToken defaults to empty, and isFirstLogin is true only when the server sent true.
 */
private fun LoginData.toGatewayResult() = LoginGatewayResult(
    userId = userId ?: userInfo?.userId ?: error("缺少 userId"),
    accessToken = accessToken ?: error("缺少 accessToken"),
    refreshToken = refreshToken.orEmpty(),
    memberId = memberId,
    userInfo = userInfo,
    memberInfo = memberInfo,
    leaderInfo = leaderInfo,
    isFirstLogin = isFirstLogin == true,
)

/**
 * Used by both add and update. Null fields stay in the map as null entries, unlike the
 * order-creation calls, which strip them with withoutNulls.
 */
private fun ReceiverAddressEditGatewayPayload.toBody(): Map<String, Any?> = mapOf(
    "id" to id, "receiverName" to receiverName, "countryCode" to countryCode,
    "provinceCode" to provinceCode, "provinceName" to provinceName,
    "cityCode" to cityCode, "cityName" to cityName,
    "districtCode" to districtCode, "districtName" to districtName,
    "streetCode" to streetCode, "streetName" to streetName,
    "address" to address, "postalCode" to postalCode, "areaCode" to areaCode,
    "phone" to phone, "tel" to tel, "isDefault" to isDefault,
)

/**
 * Ids that cannot be read as Long are dropped from couponIds, while a missing list stays null.
 * minAmount and denomination accept numbers or numeric strings.
 */
private fun AvailableCouponDto.toGatewayItem() = AvailableCouponGatewayItem(
    skuId = skuId.text().orEmpty(),
    type = type,
    name = name,
    minAmount = minAmount.double(),
    denomination = denomination.double(),
    couponIds = couponIds?.mapNotNull { it.long() },
    effectiveScope = effectiveScope,
    validEndAt = validEndAt,
    invalidDay = invalidDay.int(),
)

/**
 * Attributes without a customer attribute name are skipped. The values of each are joined with
 * "、", so values Red and Blue give "Red、Blue", and an attribute with no values gives an empty
 * string.
 */
private fun List<CommodityAttributeDto>?.toAttributes(): List<GoodsAttributeGatewayItem> =
    orEmpty().mapNotNull { attr ->
        val name = attr.customerAttribute?.name ?: return@mapNotNull null
        GoodsAttributeGatewayItem(name, attr.customerAttributeValueList.orEmpty().mapNotNull { it.value }.joinToString("、"))
    }

/**
 * Returns null for a row without a readable id, which searchGoods and getGoodsFeed filter out with
 * mapNotNull.
 */
private fun SearchCommodityDto.toGatewayItem(): GoodsGatewayItem? {
    val id = id.text() ?: return null
    // The price uses the activity SKU price first, then the preferential price, then min. text()
    // then prints a whole 99.0 as "99", and when all three are missing the price string is empty.
    val price = activitySkuPrice.double() ?: preferentialPrice.double() ?: min.double()
    // shopName and storeName both take storeName, and imageUrl repeats mainPic. minOrder defaults
    // to 1 when it is absent or not numeric.
    return GoodsGatewayItem(
        id = id,
        name = name.orEmpty(),
        price = price.text().orEmpty(),
        preferredSkuId = activitySkuId.text() ?: defaultSkuId.text(),
        originalPrice = activitySkuOriginalPrice.double() ?: defaultSkuOriginalPrice.double() ?: originalPrice.double(),
        activityPrice = activitySkuPrice.double(),
        availableCoupons = availableCoupons.orEmpty().map { it.toGatewayItem() },
        mainVideo = mainVideo,
        mainPic = mainPic,
        imageUrl = mainPic,
        slogan = slogan,
        sellingPoints = sellingPoint.textList(),
        soldText = sold.text(),
        attributes = commodityAttributeList.toAttributes(),
        memberId = memberId.text(),
        memberRoleId = memberRoleId.text(),
        categoryFullId = categoryFullId.text(),
        minOrder = minOrder.int() ?: 1,
        priceType = priceType.int(),
        unitName = unitName,
        brandId = brandId.text(),
        brandName = brandName,
        customerCategoryId = customerCategoryId.text(),
        customerCategoryName = customerCategoryName,
        storeId = storeId.text(),
        storeLogo = storeLogo,
        storeName = storeName,
        shopName = storeName,
    )
}

/**
 * Returns null for a SKU with neither skuId nor id, and GoodsDto.toGatewayItem drops it. skuId
 * wins whenever it is non-null.
 */
private fun SkuDto.toGatewayItem(): SkuGatewayItem? {
    val id = (skuId ?: id).text() ?: return null
    // The name falls back from name to title to the spec names joined by spaces. The price uses
    // price, or else the first value of unitPrice, and stock uses stockCount before stock,
    // defaulting to 0.
    return SkuGatewayItem(
        id = id,
        name = name ?: title ?: specNames.orEmpty().joinToString(" "),
        price = (price ?: unitPrice?.values?.firstOrNull()).text().orEmpty(),
        originalPrice = originalPrice.double(),
        activityPrice = activityPrice.double(),
        vipPrice = vipPrice.double(),
        ladderPrice = ladderPrice.double(),
        couponText = couponText,
        couponIds = couponIds?.mapNotNull { it.long() },
        stock = (stockCount ?: stock).int() ?: 0,
        imageUrl = mainPic ?: commodityPic?.firstOrNull(),
        specNames = specNames.orEmpty(),
        specValuePairs = commoditySkuAttributeList.orEmpty().mapNotNull { pair ->
            val attr = pair.customerAttribute ?: return@mapNotNull null
            // A spec pair is kept only when both the attribute and its value are present and both
            // ids parse as Long. One non-numeric id drops the whole pair.
            val value = pair.customerAttributeValue ?: return@mapNotNull null
            SkuSpecValuePairGatewayItem(
                attrId = attr.id.long() ?: return@mapNotNull null,
                attrName = attr.name.orEmpty(),
                attrValueId = value.id.long() ?: return@mapNotNull null,
                attrValueName = value.value.orEmpty(),
            )
        },
    )
}

/**
 * Throws IllegalStateException when neither commodityId nor id is readable, so getGoodsDetail
 * fails the same way as on a failed envelope.
 */
private fun GoodsDto.toGatewayItem(): GoodsGatewayItem {
    // skuList is used whenever it is non-null, even when empty; commoditySkuList is read only if
    // skuList is null. The first remaining SKU supplies the default prices, coupon data and
    // preferred SKU.
    val skus = (skuList ?: commoditySkuList).orEmpty().mapNotNull { it.toGatewayItem() }
    val mainImage = (mainPic ?: mainImage).text()
    // Banners come from the first non-null of banner, bannerList and carouselList, as a list or a
    // comma-separated string. The first banner becomes the image when there is no main picture.
    val banners = (banner ?: bannerList ?: carouselList).textList()
    // When there is no infoResp, coupons stay empty, the bargain fields null, and
    // isOneCentPurchase and hasActivityInfo false.
    val info = infoResp
    // price falls back from preferentialPrice to price to the first SKU's price. originalPrice
    // uses the first SKU's before the top-level price. isPublish defaults to true and
    // isCrossBorder to false when missing or unreadable.
    return GoodsGatewayItem(
        id = (commodityId ?: id).text() ?: error("缺少商品 id"),
        name = (name ?: title).text().orEmpty(),
        price = (preferentialPrice ?: price ?: skus.firstOrNull()?.price).text().orEmpty(),
        preferredSkuId = skuId.text() ?: skus.firstOrNull()?.id,
        originalPrice = skus.firstOrNull()?.originalPrice ?: price.double(),
        activityPrice = skus.firstOrNull()?.activityPrice,
        vipPrice = skus.firstOrNull()?.vipPrice,
        ladderPrice = ladderPrice.double(),
        couponText = skus.firstOrNull()?.couponText,
        couponIds = skus.firstOrNull()?.couponIds,
        availableCoupons = info?.availableCoupons.orEmpty().map { it.toGatewayItem() },
        skus = skus,
        mainVideo = mainVideo.text(),
        mainPic = mainImage,
        imageUrl = mainImage ?: banners.firstOrNull(),
        bannerUrls = banners,
        slogan = slogan.text(),
        sellingPoints = sellingPoint.textList(),
        soldText = sold.text(),
        recommendReason = recommendReason.text(),
        relationCommodity = relationCommodity.text(),
        detailImages = backPicList.textList(),
        commodityRemarkList = commodityRemarkList.orEmpty().map {
            // An unreadable remark id, type or link type becomes null rather than dropping the
            // remark.
            CommodityRemarkGatewayItem(it.id.long(), it.type.int(), it.content, it.img, it.url, it.linkType.int(), it.link)
        },
        attributes = commodityAttributeList.toAttributes(),
        serviceTags = afterSalesServices.orEmpty().mapNotNull { tag ->
            tag.name?.let { ServiceTagGatewayItem(it, tag.description) }
        },
        shopName = storeName ?: memberName,
        memberId = memberId.text(),
        memberRoleId = memberRoleId.text(),
        categoryFullId = categoryFullId.text(),
        isPublish = isPublish.bool() ?: true,
        minOrder = minOrder.int() ?: 1,
        priceType = priceType.int(),
        unitName = unitName,
        logistics = logistics.text(),
        isCrossBorder = isCrossBorder.bool() ?: false,
        brandId = brandId.text(),
        brandName = brandName,
        customerCategoryId = customerCategoryId.text(),
        customerCategoryName = customerCategoryName,
        taxRate = taxRate.double(),
        storeId = storeId.text(),
        storeLogo = storeLogo,
        storeName = storeName,
        bargainActivityId = info?.activityInfos?.firstOrNull { it.type == "bargain" }?.id.text(),
        bargainCurrentUsers = info?.bargainStatistics?.currentBargainCount.int(),
        isOneCentPurchase = info?.activityInfos.orEmpty().any { it.isOneCentPurchase == true },
        skuMarketingPrice = info?.skuMarketingPrice.double(),
        hasActivityInfo = !info?.activityInfos.isNullOrEmpty(),
    )
}

/**
 * showReceive is true when the order says so or when any delivery is marked for receipt.
 * receiveBatchNo is that delivery's batchNo, the value confirmReceive takes.
 */
private fun OrderDetailData.toGatewayItem(): OrderDetailGatewayItem {
    // The delivery batch still awaiting receipt is the one a confirm-receive applies to.
    val pendingDelivery = deliveries.orEmpty().firstOrNull { it.showReceive == true }
    // Delivery and receipt times come from the order first, and from the pending delivery only
    // when the order's values are null. Every show flag is false unless the server sent true.
    return OrderDetailGatewayItem(
        orderId = orderId.text().orEmpty(),
        orderNo = orderNo.orEmpty(),
        consigneeId = consigneeId.text(),
        vendorMemberId = vendorMemberId.text(),
        outerStatus = outerStatus,
        statusText = outerStatusName,
        productAmount = productAmount.text(),
        freight = freight.text(),
        couponAmount = couponAmount.text(),
        promotionAmount = promotionAmount.text(),
        memberDiscount = memberDiscount.text(),
        pointAmount = pointAmount.text(),
        totalAmount = totalAmount.text(),
        payChannelName = payChannelName,
        createTime = createTime,
        buyerRemark = buyerRemark,
        payTime = payTime,
        showPay = showPay == true,
        showCancel = showCancel == true,
        consignee = consignee,
        phone = phone,
        areaName = areaName,
        address = address,
        deliverTime = deliverTime ?: pendingDelivery?.deliverTime,
        receiptTime = receiptTime ?: pendingDelivery?.receiptTime,
        showModifyConsignee = showModifyConsignee == true,
        showReceive = showReceive == true || pendingDelivery != null,
        showComment = showComment == true,
        showAfterSales = showAfterSales == true,
        showDelete = showDelete == true,
        showBuyAgain = showBuyAgain == true,
        showInvoice = showInvoice == true,
        orderAutoCanceledAt = orderAutoCanceledAt,
        storeId = storeId.text(),
        storeName = storeName,
        storeLogo = storeLogo,
        invoiceId = invoiceId.text(),
        products = products.orEmpty().map {
            // refPrice falls back to the row's price. productId and skuId become empty strings
            // when missing, while orderProductId stays nullable.
            OrderProductGatewayItem(
                orderProductId = it.orderProductId.text(),
                productId = it.productId.text().orEmpty(),
                skuId = it.skuId.text().orEmpty(),
                logo = it.logo,
                name = it.name,
                category = it.category,
                spec = it.spec,
                unit = it.unit,
                quantity = it.quantity,
                refPrice = it.refPrice ?: it.price,
                deliveryType = it.deliveryType,
                deliveryTypeName = it.deliveryTypeName,
                priceType = it.priceType,
                showAfterSale = it.showAfterSale,
            )
        },
        receiveBatchNo = pendingDelivery?.batchNo,
    )
}
