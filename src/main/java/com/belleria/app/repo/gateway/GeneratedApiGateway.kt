/*
 * Implements ApiGateway without any network access. Each method ignores its arguments and returns
 * a fixed value, so this class can stand in for ManualApiGateway wherever an ApiGateway is
 * expected. Most lookups return null or an empty list, and most commands return false. Calls with
 * result types of their own return a failure case, an object built from defaults, zero, or, for
 * the activity limit check, a pass. No state is held, so calls may come in any order and from any
 * coroutine.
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
 * The suppressed inspections fit this class's shape: every body is one constant return, so the
 * suspend modifiers never suspend and the parameters are never read.
 */
@Suppress(
    "RedundantSuspendModifier",
    "RedundantNullableReturnType",
    "UNUSED_PARAMETER",
    "RedundantExplicitType",
)
/**
 * Has no fields and no constructor arguments, so one instance can serve every caller. Unlike
 * ManualApiGateway, no method here makes a call that can fail on the network.
 */
class GeneratedApiGateway : ApiGateway {

    override suspend fun sendSms(phone: String): SendSmsResult {
        // Reports failure through SendSmsResult's own Failure case with a fixed message rather
        // than by throwing. ManualApiGateway returns the same Failure type when its request throws
        // or its envelope fails.
        return SendSmsResult.Failure("未实现")
    }

    /**
     * Null means no login result. ManualApiGateway's version throws instead, on a failed envelope
     * or a missing userId or accessToken, so code written against ApiGateway meets both forms.
     */
    override suspend fun loginWithCode(phone: String, code: String): LoginGatewayResult? {
        return null
    }

    override suspend fun loginByWeChat(authCode: String): WeChatLoginGatewayResult {
        // Always the Failure case, never NeedBind or LoggedIn, so a WeChat sign-in through this
        // class always ends on the error path.
        return WeChatLoginGatewayResult.Failure("未实现")
    }

    override suspend fun loginByPhone(phone: String): LoginGatewayResult? {
        return null
    }

    override suspend fun loginByPassword(phone: String, password: String): LoginGatewayResult? {
        return null
    }

    override suspend fun register(phone: String, password: String, inviteCode: String): LoginGatewayResult? {
        return null
    }

    /**
     * No login result, so the bind step that follows a NeedBind result in ManualApiGateway also
     * yields nothing here.
     */
    override suspend fun bindPhoneByWeChat(authId: String, phone: String, code: String): LoginGatewayResult? {
        return null
    }

    /**
     * An empty feed. ManualApiGateway instead fetches the first page of 20 items for its default
     * shop.
     */
    override suspend fun getGoodsFeed(): List<GoodsGatewayItem> {
        return emptyList()
    }

    override suspend fun searchGoods(keyword: String, page: Int, pageSize: Int): List<GoodsGatewayItem> {
        return emptyList()
    }

    override suspend fun getHotKeys(): List<String> {
        return emptyList()
    }

    /**
     * Null for lookup by goods id. ManualApiGateway throws when the detail has no readable id, so
     * both null and an exception mean no detail.
     */
    override suspend fun getGoodsDetail(goodsId: String): GoodsGatewayItem? {
        return null
    }

    /**
     * Same null result as the lookup by goods id, here keyed by SKU.
     */
    override suspend fun getGoodsDetailBySkuId(skuId: String): GoodsGatewayItem? {
        return null
    }

    /**
     * Returns false for every argument set, so no add-to-cart succeeds through this class.
     */
    override suspend fun addToCart(goodsId: String, skuId: String?, quantity: Int, activityType: String?, purchaseCommodityType: Int, fromMemberId: String?, fromContentId: String?): Boolean {
        return false
    }

    /**
     * An empty or full batch both report false, matching the single-item call above.
     */
    override suspend fun addToCartBatch(products: List<AddToCartBatchGatewayItem>): Boolean {
        return false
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
        // The only check here that reports a pass: passed is true and no message is given. A
        // caller that gates adding to the cart on this result goes ahead, and addToCart then
        // returns false.
        return ActivityQuantityLimitCheckGatewayResult(true)
    }

    override suspend fun getGoodsEvaluateSummary(goodsId: String): GoodsEvaluateSummaryGatewayItem {
        // A summary built only from the type's defaults. ManualApiGateway fills the total, good,
        // medium and bad counts from star rows.
        return GoodsEvaluateSummaryGatewayItem()
    }

    override suspend fun getGoodsEvaluateList(
        goodsId: String,
        starLevel: Int,
        page: Int,
        pageSize: Int,
    ): List<GoodsEvaluateGatewayItem> {
        // Empty for any star filter and any page, so every page of reviews is empty.
        return emptyList()
    }

    override suspend fun checkBargainEligibility(productId: String, skuId: String, activityId: String, quantity: Int): BargainEligibilityDto? {
        return null
    }

    override suspend fun createBargainSession(productId: String, skuId: String, activityId: String, quantity: Int): BargainSessionDto? {
        return null
    }

    override suspend fun getBargainSession(sessionId: String): BargainSessionDto? {
        return null
    }

    /**
     * Null is also what ManualApiGateway returns here when the envelope is not a success, so this
     * result has the same shape as a session that cannot be found.
     */
    override suspend fun getLatestBargainSession(activityId: String, skuId: String): BargainSessionDto? {
        return null
    }

    override suspend fun getBargainSessionsHistory(status: Int?, page: Int, pageSize: Int): BargainHistoryPageDto? {
        return null
    }

    /**
     * False, as in ManualApiGateway, which returns true only when the envelope data is exactly
     * true.
     */
    override suspend fun canBargain(sessionId: String): Boolean {
        return false
    }

    override suspend fun getBargainProducts(activityId: String?, cursor: String?, pageSize: Int): BargainProductPageDto? {
        return null
    }

    override suspend fun getBargainStatistics(productId: String): BargainProductStatisticsDto? {
        return null
    }

    /**
     * No page config string, where ManualApiGateway requires a non-null one or throws.
     */
    override suspend fun getBargainPageConfig(): String? {
        return null
    }

    override suspend fun getOrderPayTypes(orderId: String): List<PayTypeGatewayItem> {
        return emptyList()
    }

    /**
     * Both getOrderPayTypes overloads return an empty list. In ManualApiGateway the orderId form
     * wraps the id in a one-element orderIds list and calls this map form.
     */
    override suspend fun getOrderPayTypes(beforePayment: Map<String, Any?>): List<PayTypeGatewayItem> {
        return emptyList()
    }

    override suspend fun getMemberPayTypes(): List<PayTypeGatewayItem> {
        return emptyList()
    }

    override suspend fun submitOrderPay(
        orderIds: List<String>,
        payType: Int,
        payChannel: Int,
        fundMode: Int?,
    ): PaySubmitGatewayResult? {
        // With no PaySubmitGatewayResult there is no tradeNo, so no trade number exists to pass to
        // getOrderPayResult.
        return null
    }

    override suspend fun submitMemberPay(
        payType: Int,
        payChannel: Int,
        fundMode: Int?,
        inviterMemberId: String?,
    ): PaySubmitGatewayResult? {
        return null
    }

    /**
     * Null payment status for any trade number.
     */
    override suspend fun getOrderPayResult(tradeNo: String): PayResultGatewayStatus? {
        return null
    }

    override suspend fun terminateBargainSession(sessionId: String): Boolean {
        return false
    }

    override suspend fun getBargainBulletAvatars(productId: String, limit: Int): List<String> {
        return emptyList()
    }

    override suspend fun getBargainBullets(productId: String, limit: Int): List<BargainBulletDto> {
        return emptyList()
    }

    /**
     * Null for the buyer, B2B and group order kinds alike. ManualApiGateway removes null payload
     * entries before sending and throws when no data comes back.
     */
    override suspend fun createBuyerOrder(payload: Map<String, Any?>): OrderCreateData? {
        return null
    }

    override suspend fun createB2bOrder(payload: Map<String, Any?>): OrderCreateData? {
        return null
    }

    override suspend fun createGroupOrder(payload: Map<String, Any?>): OrderCreateData? {
        return null
    }

    override suspend fun cancelOrder(orderId: String, reason: String): Boolean {
        return false
    }

    override suspend fun saveByCancelOrder(orderId: String, returnReasonType: Int): Boolean {
        return false
    }

    override suspend fun deleteOrder(orderId: String): Boolean {
        return false
    }

    /**
     * Confirming receipt reports false whatever the batch number.
     */
    override suspend fun confirmReceive(orderId: String, batchNo: Int): Boolean {
        return false
    }

    override suspend fun updateOrderConsignee(
        orderId: String,
        consigneeId: String,
        consignee: String,
        phone: String,
        address: String,
        countryCode: String,
        provinceCode: String?,
        cityCode: String?,
        districtCode: String?,
        streetCode: String?,
        postalCode: String?,
        telephone: String?,
    ): Boolean {
        // The consignee change reports false for any address fields given.
        return false
    }

    override suspend fun getCancelReasons(): List<CancelReasonGatewayItem> {
        return emptyList()
    }

    override suspend fun getAfterSaleOrderProducts(
        orderId: String,
        shopId: String,
        afterSalesType: Int,
        orderProductId: String,
    ): List<AfterSaleOrderProductGatewayItem> {
        return emptyList()
    }

    override suspend fun submitAfterSale(payload: AfterSaleSubmitGatewayPayload): AfterSaleSubmitResult {
        // Built from defaults only. ManualApiGateway sets returnId on success or errorMessage on a
        // failed envelope.
        return AfterSaleSubmitResult()
    }

    override suspend fun getReceiverAddressListDefault(): List<ReceiverAddressGatewayItem> {
        return emptyList()
    }

    override suspend fun addReceiverAddress(payload: ReceiverAddressEditGatewayPayload): Boolean {
        return false
    }

    override suspend fun updateReceiverAddress(payload: ReceiverAddressEditGatewayPayload): Boolean {
        return false
    }

    override suspend fun getAreaByPcode(pcode: String): List<AreaGatewayItem> {
        return emptyList()
    }

    override suspend fun getCountryAreaOptions(): List<CountryAreaGatewayItem> {
        return emptyList()
    }

    override suspend fun getOrderList(status: String, keyword: String?): List<OrderDetailGatewayItem> {
        return emptyList()
    }

    override suspend fun getShoppingOrderListTotalCount(outerStatus: String?): Int {
        // Zero rather than null. ManualApiGateway's version can return null when the response
        // carries neither totalCount nor total.
        return 0
    }

    /**
     * Null detail for any order id.
     */
    override suspend fun getOrderDetail(orderId: String): OrderDetailGatewayItem? {
        return null
    }

    override suspend fun getOrderLogisticsProgress(orderId: String): LogisticsProgressGatewayItem? {
        return null
    }

    /**
     * Deleting any address id reports false.
     */
    override suspend fun deleteReceiverAddress(id: Long): Boolean {
        return false
    }

    override suspend fun getPageRelationTag(pageId: String): PageRelationTagDto? {
        return null
    }

    /**
     * No user info, where ManualApiGateway throws on a failed envelope.
     */
    override suspend fun getUserInfo(): UserInfoDto? {
        return null
    }

    /**
     * Returns false even when every field is null. ManualApiGateway would send an empty body in
     * that case.
     */
    override suspend fun updateUserInfo(nickname: String?, avatar: String?, gender: String?, birthday: String?, desc: String?): Boolean {
        return false
    }

    override suspend fun getLifeFeed(page: Int, pageSize: Int): List<ContentDto> {
        return emptyList()
    }

    override suspend fun getServiceBanners(): List<String> {
        return emptyList()
    }

    /**
     * Null, the same result ManualApiGateway gives when companyId or platformSign is missing.
     */
    override suspend fun getEchatInitInfo(customerType: String, shopMemberId: String?): EchatInitInfoGatewayItem? {
        return null
    }

    override suspend fun getMsgTypes(): List<MsgTypeDto> {
        return emptyList()
    }

    /**
     * No response body, so there is no stream to read an AI reply from.
     */
    override suspend fun sendAiChatMessage(message: String): ResponseBody? {
        return null
    }

    override suspend fun createFlightOrder(body: FlightCreateOrderBody): FlightCreateOrderResultDto? {
        return null
    }

    override suspend fun cancelFlightOrder(orderId: String): Boolean {
        return false
    }

    /**
     * Null page for any status, keyword and page numbers.
     */
    override suspend fun getFlightOrderPage(status: String?, keyword: String, current: Int, pageSize: Int): FlightOrderPageDto? {
        return null
    }

    override suspend fun getFlightOrderDetail(orderId: String): FlightOrderDetailDto? {
        return null
    }

    override suspend fun getFlightFeeTrial(orderId: String, ruleType: String): List<FlightFeeInfoDto> {
        return emptyList()
    }

    override suspend fun searchChangeFlights(body: FlightSearchRequestDto): List<FlightChangeFlightDto> {
        return emptyList()
    }

    override suspend fun getChangeFlightDetail(body: FlightSearchRequestDto): FlightChangeFlightDto? {
        return null
    }

    override suspend fun submitFlightRefund(body: FlightSubmitRefundBody): Boolean {
        return false
    }

    override suspend fun submitFlightChange(body: FlightSubmitChangeBody): Boolean {
        return false
    }

    /**
     * No flights for any route or date.
     */
    override suspend fun getFlights(depCity: String, arrCity: String, date: String): List<FlightDto> {
        return emptyList()
    }

    override suspend fun getInsuranceProducts(): List<FlightInsuranceProductDto> {
        return emptyList()
    }

    override suspend fun getInviteRecords(): List<InviteRecordDto> {
        return emptyList()
    }

    /**
     * Empty qualification list for any member and category.
     */
    override suspend fun getQualificationList(memberId: String, categoryFullId: String): List<QualificationDto> {
        return emptyList()
    }

    /**
     * No play URL, the same result ManualApiGateway gives when no play info has a non-blank URL.
     */
    override suspend fun resolveVideoPlayUrl(videoId: String): String? {
        return null
    }
}
