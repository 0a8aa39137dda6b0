package com.belleria.app.repo

import com.belleria.core.network.api.CouponItemDto
import com.belleria.core.network.api.OrderCreateData
import com.belleria.core.network.api.PriceTrialData
import com.belleria.core.network.gateway.AfterSaleOrderProductGatewayItem
import com.belleria.core.network.gateway.AfterSaleSubmitGatewayPayload
import com.belleria.core.network.gateway.AfterSaleSubmitResult
import com.belleria.core.network.gateway.LogisticsPredictedRouteNodeGatewayItem
import com.belleria.core.network.gateway.LogisticsProgressGatewayItem
import com.belleria.core.network.gateway.LogisticsProgressNodeGatewayItem
import com.belleria.core.network.gateway.LogisticsRouteInfoGatewayItem
import com.belleria.core.network.gateway.LogisticsRoutePointGatewayItem
import com.belleria.core.network.gateway.OrderDetailGatewayItem
import kotlinx.coroutines.delay

class FakeOrderRepository : OrderRepository {
    /**
     * The payload and mode are ignored, so every call builds the same kind of result.
     */
    override suspend fun createOrder(payload: Map<String, Any?>, mode: OrderCreateMode): OrderCreateData {
        delay(300)
        // Each id reads the clock on its own, so the three values can differ if a millisecond
        // passes between the reads.
        return OrderCreateData("ORD-FAKE-${System.currentTimeMillis()}", "FAKE-${System.currentTimeMillis()}", listOf("FAKE-${System.currentTimeMillis()}"), true)
    }
    override suspend fun getOrderList(status: String, keyword: String?): List<OrderItem> {
        delay(300)
        // An empty list for every status and keyword.
        return emptyList()
    }
    /**
     * Returns one fixed order whose only changing part is the requested orderId, passed into the
     * second slot.
     */
    override suspend fun getOrderDetail(orderId: String): OrderDetailGatewayItem {
        delay(300)
        // Status 13 is shown as awaiting receipt. Pay, cancel and consignee editing are all
        // hidden, receiptTime is null and the receive batch is 1, which fits a confirmReceive call
        // on this order.
        return OrderDetailGatewayItem(
            "1",
            orderId,
            "1",
            outerStatus = 13,
            statusText = "待收货",
            totalAmount = "199.00",
            payChannelName = "微信支付",
            createTime = "2024-01-01 12:00:00",
            showPay = false,
            showCancel = false,
            consignee = "张三",
            phone = "13800138000",
            address = "科技园中区科苑路15号",
            areaName = "广东省深圳市南山区",
            deliverTime = "2024-01-02 09:30:00",
            receiptTime = null,
            showModifyConsignee = false,
            receiveBatchNo = 1
        )
    }
    /**
     * Returns the same progress for any orderId; the id is never read.
     */
    override suspend fun getOrderLogisticsProgress(orderId: String): LogisticsProgressGatewayItem {
        delay(150)
        // Three route points, progress nodes ordered newest first, and a predicted route whose
        // three stops are tagged passed, current and predicted. Only the passed stop fills its
        // second time field; the other two leave it null.
        return LogisticsProgressGatewayItem(
            state = "0",
            routeInfo = LogisticsRouteInfoGatewayItem(
                LogisticsRoutePointGatewayItem(name = "湖北省武汉市江夏区"),
                LogisticsRoutePointGatewayItem(name = "广东省深圳市宝安区"),
                LogisticsRoutePointGatewayItem(name = "广东省深圳市南山区")
            ),
            nodes = listOf(
                LogisticsProgressNodeGatewayItem(
                    time = "2024-01-02 15:20:00",
                ),
                LogisticsProgressNodeGatewayItem(
                    time = "2024-01-02 09:30:00",
                ),
                LogisticsProgressNodeGatewayItem(
                    time = "2024-01-01 21:05:00",
                )
            ),
            predictedRoute = listOf(
                LogisticsPredictedRouteNodeGatewayItem(
                    "2024-01-02 08:45:00",
                    "2024-01-02 09:30:00",
                    "湖北省",
                    "武汉市",
                    "江夏区",
                    "武汉转运中心",
                    "已经过节点",
                    "转运中心"
                ),
                LogisticsPredictedRouteNodeGatewayItem(
                    "2024-01-02 15:20:00",
                    null,
                    "广东省",
                    "深圳市",
                    "宝安区",
                    "深圳宝安中转场",
                    "当前停留节点",
                    "转运中心"
                ),
                LogisticsPredictedRouteNodeGatewayItem(
                    "2024-01-03 10:00:00",
                    null,
                    "广东省",
                    "深圳市",
                    "南山区",
                    "南山科技园配送站",
                    "预估途径节点",
                    "网点"
                )
            ),
        )
    }
    /**
     * Price trial yields null, so callers must handle having no quote.
     */
    override suspend fun priceTrial(productsTradeInfo: List<Map<String, Any?>>, couponClaimIds: List<Long>, usePoints: Int?): PriceTrialData? = null
    override suspend fun getCouponListByIds(couponIds: List<Any?>): List<CouponItemDto> = emptyList()
    override suspend fun getCancelReasons(): List<CancelReasonOption> = emptyList()
    /**
     * Cancel, delete, confirm and buy-again all report failure with false and make no changes.
     */
    override suspend fun cancelOrder(orderId: String, reason: String): Boolean = false
    override suspend fun cancelOrderWithAfterSales(orderId: String, returnReasonType: Int): Boolean = false
    override suspend fun getAfterSaleOrderProducts(orderId: String, shopId: String, afterSalesType: Int, orderProductId: String): List<AfterSaleOrderProductGatewayItem> = emptyList()
    override suspend fun submitAfterSale(payload: AfterSaleSubmitGatewayPayload): AfterSaleSubmitResult =
        AfterSaleSubmitResult()
    override suspend fun deleteOrder(orderId: String): Boolean = false
    override suspend fun confirmReceive(orderId: String, batchNo: Int): Boolean = false
    override suspend fun buyAgain(products: List<OrderProductItem>): Boolean = false
    /**
     * There is no customer-service link, so any UI that depends on it gets null.
     */
    override suspend fun getOrderCustomerServiceUrl(item: OrderDetailGatewayItem): String? = null
}
