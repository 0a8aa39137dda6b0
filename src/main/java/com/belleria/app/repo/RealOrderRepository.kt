/*
 * Implements OrderRepository on top of the remote gateway and the marketing service. Remote
 * results are mapped into app models, with defaults filling missing fields. Most methods wrap the
 * remote call in runCatching, so a thrown exception counts the same as a missing result. When the
 * remote call gives nothing usable, they defer to the optional fallback repository. createOrder is
 * the exception: it logs and rethrows. Boolean operations ask the fallback only when the remote
 * call returned false or threw.
 */
package com.belleria.app.repo

import android.net.Uri
import android.util.Log

import com.belleria.app.repo.gateway.ApiGateway
import com.belleria.core.network.api.CouponItemDto
import com.belleria.core.network.api.MarketingApiService
import com.belleria.core.network.api.OrderCreateData
import com.belleria.core.network.api.PriceTrialData
import com.belleria.core.network.gateway.AddToCartBatchGatewayItem
import com.belleria.core.network.gateway.AfterSaleOrderProductGatewayItem
import com.belleria.core.network.gateway.AfterSaleSubmitGatewayPayload
import com.belleria.core.network.gateway.AfterSaleSubmitResult
import com.belleria.core.network.gateway.LogisticsProgressGatewayItem
import com.belleria.core.network.gateway.OrderDetailGatewayItem

import org.json.JSONObject

/**
 * When fallback is null, each method ends at its own default (null, false, an empty list or a
 * failure result) and no second source is tried.
 */
class RealOrderRepository(
    private val apiGateway: ApiGateway,
    private val marketingApiService: MarketingApiService,
    private val fallback: OrderRepository? = null,
) : OrderRepository {

    override suspend fun createOrder(
        payload: Map<String, Any?>,
        mode: OrderCreateMode,
    ): OrderCreateData? {
        // The mode selects exactly one gateway endpoint, and only a null response reaches the
        // fallback. Anything thrown is logged with the mode and rethrown, so callers see the
        // failure instead of a null. This includes exceptions from the fallback.
        return try {
            when (mode) {
                OrderCreateMode.BUYER -> apiGateway.createBuyerOrder(payload)
                OrderCreateMode.GROUP -> apiGateway.createGroupOrder(payload)
                OrderCreateMode.B2B -> apiGateway.createB2bOrder(payload)
            } ?: fallback?.createOrder(payload, mode)
        } catch (error: Exception) {
            Log.e(TAG, "createOrder failed for mode=$mode", error)
            throw error
        }
    }

    override suspend fun priceTrial(
        productsTradeInfo: List<Map<String, Any?>>,
        couponClaimIds: List<Long>,
        usePoints: Int?,
    ): PriceTrialData? {
        // productsTradeInfo is always sent. couponClaimIds is added only when non-empty, and
        // usePoints only when positive. For example, usePoints of 0 with no coupons sends a body
        // holding just productsTradeInfo.
        val body = mutableMapOf<String, Any?>("productsTradeInfo" to productsTradeInfo)
        if (couponClaimIds.isNotEmpty()) {
            body["couponClaimIds"] = couponClaimIds
        }
        if (usePoints != null && usePoints > 0) {
            body["usePoints"] = usePoints
        }
        // filterValues drops null entries so the cast to a non-null map matches the body's
        // contents. A thrown call, an unsuccessful response or absent data all give null, and no
        // fallback is consulted.
        return runCatching {
            @Suppress("UNCHECKED_CAST")
            marketingApiService.appPriceTrial(body.filterValues { it != null } as Map<String, Any>)
        }.getOrNull()?.takeIf { it.isSuccess }?.data
    }

    override suspend fun getCouponListByIds(couponIds: List<Any?>): List<CouponItemDto> {
        // An empty id list returns early without a request. Nulls are stripped before sending, so
        // a list holding only nulls still sends an empty list. Failure yields an empty list, with
        // no fallback.
        if (couponIds.isEmpty()) return emptyList()
        return runCatching {
            marketingApiService.getCouponListByIds(couponIds.filterNotNull())
        }.getOrNull()?.takeIf { it.isSuccess }?.data.orEmpty()
    }

    /**
     * Null gateway fields map to defaults: outerStatus 0, totalAmount "0.00", quantity "1",
     * deliveryType 1, and empty strings for pictures, names, category and spec. Status text and
     * store name get fixed escaped strings. Failures are logged before the fallback is tried.
     */
    override suspend fun getOrderList(status: String, keyword: String?): List<OrderItem> {
        // The fallback is only asked when the request itself failed; an empty result stays empty.
        return runCatching {
            apiGateway.getOrderList(status = status, keyword = keyword)
        }.onFailure { error ->
            Log.e(TAG, "getOrderList failed for status=$status", error)
        }.getOrNull()?.map { raw ->
            OrderItem(
                id = raw.orderId,
                orderNo = raw.orderNo,
                outerStatus = raw.outerStatus ?: 0,
                statusText = raw.statusText ?: "\u672a\u77e5\u72b6\u6001",
                totalAmount = raw.totalAmount ?: "0.00",
                storeName = raw.storeName ?: "\u81ea\u8425\u5546\u57ce",
                storeLogo = raw.storeLogo ?: "",
                showPay = raw.showPay,
                showCancel = raw.showCancel,
                showReceive = raw.showReceive,
                showComment = raw.showComment,
                showAfterSales = raw.showAfterSales,
                showDelete = raw.showDelete,
                showBuyAgain = raw.showBuyAgain,
                showInvoice = raw.showInvoice,
                invoiceId = raw.invoiceId,
                orderAutoCanceledAt = raw.orderAutoCanceledAt,
                products = raw.products.map { product ->
                    OrderProductItem(
                        productId = product.productId,
                        skuId = product.skuId,
                        skuPic = product.logo ?: "",
                        productName = product.name ?: "",
                        category = product.category ?: "",
                        spec = product.spec ?: "",
                        quantity = product.quantity ?: "1",
                        price = product.refPrice ?: "0.00",
                        deliveryType = product.deliveryType ?: 1,
                        priceType = product.priceType,
                    )
                },
            )
        } ?: fallback?.getOrderList(status, keyword).orEmpty()
    }

    override suspend fun getOrderDetail(orderId: String): OrderDetailGatewayItem? {
        // A thrown call and a null response both lead to the fallback.
        return runCatching {
            apiGateway.getOrderDetail(orderId)
        }.getOrNull() ?: fallback?.getOrderDetail(orderId)
    }

    override suspend fun getOrderLogisticsProgress(orderId: String): LogisticsProgressGatewayItem? {
        // Follows the same rule as getOrderDetail: a throw or null goes to the fallback.
        return runCatching {
            apiGateway.getOrderLogisticsProgress(orderId)
        }.getOrNull() ?: fallback?.getOrderLogisticsProgress(orderId)
    }

    override suspend fun getCancelReasons(): List<CancelReasonOption> {
        // Unlike getOrderList, an empty reason list is treated like a failure, so the fallback is
        // consulted when the server returns no reasons.
        return runCatching {
            apiGateway.getCancelReasons()
        }.getOrNull()?.takeIf { it.isNotEmpty() }?.map { reason ->
            CancelReasonOption(id = reason.id, text = reason.text)
        } ?: fallback?.getCancelReasons().orEmpty()
    }

    override suspend fun getOrderCustomerServiceUrl(detail: OrderDetailGatewayItem): String? {
        // shopMemberId prefers vendorMemberId and falls back to storeId. If the init info cannot
        // be loaded, the whole method is delegated to the fallback, returning null when there is
        // none.
        val egoInfo = runCatching {
            apiGateway.getEchatInitInfo(
                customerType = "3",
                shopMemberId = detail.vendorMemberId ?: detail.storeId,
            )
        }.getOrNull() ?: return fallback?.getOrderCustomerServiceUrl(detail)

        val firstProduct = detail.products.firstOrNull()
        // Builds the order card sent as visEvt from the first product's name and logo, the store
        // name and an HTML snippet showing the total amount. An order without products yields an
        // empty title and image. If building the JSON throws, an empty string is sent instead.
        val visEvt = runCatching {
            JSONObject().apply {
                put("eventId", detail.orderId)
                put("title", firstProduct?.name.orEmpty())
                put("imageUrl", firstProduct?.logo.orEmpty())
                put("memo", detail.storeName ?: "")
                put("customizeMsgType", 2)
                put("visibility", 1)
                put(
                    "content",
                    "<div style=\"display:flex;flex-direction:column;gap:4px;margin-top:10px\"><div style=\"font-size:16px;color:#FF480B;font-weight:600\">¥${detail.totalAmount.orEmpty()}</div></div>",
                )
            }.toString()
        }.getOrDefault("")

        // Uri.Builder percent-encodes each query parameter, so the JSON and HTML in visEvt travel
        // URL-escaped. A null metaData is sent as an empty value.
        return Uri.parse("https://es.echatsoft.com/visitor/mobile/chat.html").buildUpon()
            .appendQueryParameter("companyId", egoInfo.companyId)
            .appendQueryParameter("platformSign", egoInfo.platformSign)
            .appendQueryParameter("metaData", egoInfo.metaData ?: "")
            .appendQueryParameter("lan", "zh")
            .appendQueryParameter("visEvt", visEvt)
            .build()
            .toString()
    }

    override suspend fun cancelOrder(orderId: String, reason: String): Boolean {
        // With getOrDefault(false) and ||, a true from the gateway skips the fallback. A false or
        // a thrown call lets the fallback decide, and without one the result is false.
        return runCatching {
            apiGateway.cancelOrder(orderId = orderId, reason = reason)
        }.getOrDefault(false) || (fallback?.cancelOrder(orderId, reason) ?: false)
    }

    override suspend fun cancelOrderWithAfterSales(orderId: String, returnReasonType: Int): Boolean {
        // Uses the same success-or-fallback rule as cancelOrder.
        return runCatching {
            apiGateway.saveByCancelOrder(orderId = orderId, returnReasonType = returnReasonType)
        }.getOrDefault(false) || (fallback?.cancelOrderWithAfterSales(orderId, returnReasonType) ?: false)
    }

    override suspend fun getAfterSaleOrderProducts(
        orderId: String,
        shopId: String,
        afterSalesType: Int,
        orderProductId: String,
    ): List<AfterSaleOrderProductGatewayItem> {
        // An empty product list counts as a failure. Only when the fallback also yields nothing is
        // an empty list returned.
        return runCatching {
            apiGateway.getAfterSaleOrderProducts(
                orderId = orderId,
                shopId = shopId,
                afterSalesType = afterSalesType,
                orderProductId = orderProductId,
            )
        }.getOrNull()?.takeIf { it.isNotEmpty() }
            ?: fallback?.getAfterSaleOrderProducts(orderId, shopId, afterSalesType, orderProductId)
            ?: emptyList()
    }

    override suspend fun submitAfterSale(payload: AfterSaleSubmitGatewayPayload): AfterSaleSubmitResult {
        // If neither the gateway nor the fallback produces a result, a failure result carrying a
        // fixed escaped message is returned rather than null.
        return runCatching {
            apiGateway.submitAfterSale(payload)
        }.getOrNull() ?: fallback?.submitAfterSale(payload) ?: AfterSaleSubmitResult(
            errorMessage = "\u7533\u8bf7\u5931\u8d25",
        )
    }

    override suspend fun deleteOrder(orderId: String): Boolean {
        // Uses the same success-or-fallback rule as cancelOrder.
        return runCatching {
            apiGateway.deleteOrder(orderId)
        }.getOrDefault(false) || (fallback?.deleteOrder(orderId) ?: false)
    }

    override suspend fun confirmReceive(orderId: String, batchNo: Int): Boolean {
        // Uses the same success-or-fallback rule, with batchNo passed through unchanged.
        return runCatching {
            apiGateway.confirmReceive(orderId, batchNo)
        }.getOrDefault(false) || (fallback?.confirmReceive(orderId, batchNo) ?: false)
    }

    override suspend fun buyAgain(products: List<OrderProductItem>): Boolean {
        // Quantities are stored as strings and parsed here: "3" becomes 3, while a non-integer
        // such as "" or "2.5" becomes 1.
        val cartItems = products.map {
            AddToCartBatchGatewayItem(
                productId = it.productId,
                skuId = it.skuId,
                quantity = it.quantity.toIntOrNull() ?: 1,
                priceType = it.priceType,
            )
        }
        // The fallback receives the original products, not the mapped cart items.
        return runCatching {
            apiGateway.addToCartBatch(cartItems)
        }.getOrDefault(false) || (fallback?.buyAgain(products) ?: false)
    }

    /**
     * TAG is used by the error logs in createOrder and getOrderList.
     */
    companion object {
        private const val TAG = "RealOrderRepo"
    }
}
