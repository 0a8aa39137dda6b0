/*
 * Declares the suspend operations for an order's lifecycle, from listing and detail through
 * cancellation, receipt, reordering and after-sales to pricing and creation. Lookups return a
 * nullable item or a list. Five state-changing calls report only a Boolean. Order creation and
 * after-sale submission return their own result types instead.
 */
package com.belleria.app.repo

import com.belleria.core.network.api.CouponItemDto
import com.belleria.core.network.api.OrderCreateData
import com.belleria.core.network.api.PriceTrialData
import com.belleria.core.network.gateway.AfterSaleOrderProductGatewayItem
import com.belleria.core.network.gateway.AfterSaleSubmitGatewayPayload
import com.belleria.core.network.gateway.AfterSaleSubmitResult
import com.belleria.core.network.gateway.LogisticsProgressGatewayItem
import com.belleria.core.network.gateway.OrderDetailGatewayItem

interface OrderRepository {
    /**
     * keyword defaults to null, so a caller can list by status alone.
     */
    suspend fun getOrderList(status: String, keyword: String? = null): List<OrderItem>
    suspend fun getOrderDetail(orderId: String): OrderDetailGatewayItem?
    suspend fun cancelOrder(orderId: String, reason: String): Boolean
    suspend fun cancelOrderWithAfterSales(orderId: String, returnReasonType: Int): Boolean
    suspend fun deleteOrder(orderId: String): Boolean
    /**
     * batchNo defaults to 1 when the caller passes none.
     */
    suspend fun confirmReceive(orderId: String, batchNo: Int = 1): Boolean
    /**
     * Takes product lines rather than an order id, so callers pass the items to buy again
     * directly.
     */
    suspend fun buyAgain(products: List<OrderProductItem>): Boolean
    suspend fun getOrderCustomerServiceUrl(item: OrderDetailGatewayItem): String?
    suspend fun getOrderLogisticsProgress(orderId: String): LogisticsProgressGatewayItem?
    suspend fun getAfterSaleOrderProducts(
        orderId: String,
        shopId: String,
        afterSalesType: Int,
        orderProductId: String,
    ): List<AfterSaleOrderProductGatewayItem>

    /**
     * Ids are passed as List<Any?>, so entries are not restricted to one type and may be null.
     */
    suspend fun getCouponListByIds(couponIds: List<Any?>): List<CouponItemDto>

    /**
     * Only productsTradeInfo is required; coupons default to an empty list and usePoints to null,
     * and the result may be null.
     */
    suspend fun priceTrial(
        productsTradeInfo: List<Map<String, Any?>>,
        couponClaimIds: List<Long> = emptyList(),
        usePoints: Int? = null,
    ): PriceTrialData?

    suspend fun createOrder(
        payload: Map<String, Any?>,
        mode: OrderCreateMode = OrderCreateMode.BUYER,
    ): OrderCreateData?

    suspend fun submitAfterSale(payload: AfterSaleSubmitGatewayPayload): AfterSaleSubmitResult

    /**
     * Returns the reason options a caller can choose from before calling cancelOrder.
     */
    suspend fun getCancelReasons(): List<CancelReasonOption>
}
