/*
 * Loads a buyer's in-store orders (order type 5) from the generated user API and maps each raw
 * record into UI-ready list items or detail data. It also cancels orders through a separate order
 * service. Page fetches go from fetchOrders to fetchOrdersPage and then to mapListItem, and detail
 * fetches go from fetchDetail to mapDetail. Network exceptions, HTTP errors and non-1000 business
 * codes become an empty page, null or false instead of propagating. Because the constructor is
 * private, instances come only from the companion's create.
 */
package com.belleria.app.ui.order

import com.belleria.core.network.api.OrderApiService
import com.belleria.core.network.generated.mall.api.AppUserControllerApi
import com.belleria.core.network.generated.mall.model.OrderDetailItemResp
import com.belleria.core.network.generated.mall.model.OrderListResp

class BuyerInStoreOrderRepository private constructor(
    private val api: AppUserControllerApi,
    private val orderApiService: OrderApiService,
) {
    // Tries each request candidate in turn until one yields items; the last candidate's page is returned as is.
    suspend fun fetchOrders(
        tab: BuyerInStoreOrderTabFilter,
        page: Int,
        keyword: String,
        pageSize: Int = 20,
    ): BuyerInStoreOrdersPage {
        tab.requestCandidates.forEachIndexed { index, request ->
            val result = fetchOrdersPage(tab, page, pageSize, keyword, request)
            // A failed request also yields an empty page, so it falls through to the next
            // candidate just like a genuinely empty result. For example, with candidates A and B,
            // an empty A leads to B, and B's page is returned even if it is empty.
            if (result.items.isNotEmpty() || index == tab.requestCandidates.lastIndex) return result
        }
        // Reached only when requestCandidates is empty.
        return BuyerInStoreOrdersPage()
    }

    /**
     * listStatusTimeFallback is passed to mapDetail as the last-resort source for the cancel and
     * verify times.
     */
    suspend fun fetchDetail(orderId: String, listStatusTimeFallback: String = ""): BuyerInStoreOrderDetailData? {
        // A non-numeric id returns null before any network call.
        val id = orderId.toLongOrNull() ?: return null
        val response = runCatching { api.appUserGetOrderDetail(id) }.getOrNull() ?: return null
        val body = response.body()
        if (!response.isSuccessful || body == null || body.code != 1000) return null
        val record = body.data ?: return null
        return mapDetail(orderId, record, listStatusTimeFallback)
    }

    /**
     * Each cancellable status uses a different endpoint. WaitVerify posts the parsed Long id with
     * returnReasonType 0, and WaitPay posts the original string id with a fixed reason. A thrown
     * exception or an absent envelope yields false.
     */
    suspend fun cancelOrder(orderId: String, status: BuyerInStoreOrderStatus): Boolean {
        val id = orderId.toLongOrNull() ?: return false
        return when (status) {
            BuyerInStoreOrderStatus.WaitVerify -> {
                val response = runCatching { orderApiService.saveByCancelOrder(mapOf("orderId" to id, "returnReasonType" to 0)) }.getOrNull()
                val envelope = response
                android.util.Log.d("BuyerInStoreCancel", "saveByCancelOrder orderId=$orderId code=${envelope?.code} msg=${envelope?.msg}")
                envelope?.isSuccess == true
            }
            BuyerInStoreOrderStatus.WaitPay -> {
                val response = runCatching { orderApiService.cancelOrder(mapOf("orderId" to orderId, "reason" to "用户取消")) }.getOrNull()
                val envelope = response
                android.util.Log.d("BuyerInStoreCancel", "order/app/order/cancel orderId=$orderId code=${envelope?.code} msg=${envelope?.msg}")
                envelope?.isSuccess == true
            }
            // Verified and Cancelled orders are not cancellable, so no request is made.
            BuyerInStoreOrderStatus.Verified, BuyerInStoreOrderStatus.Cancelled -> false
        }
    }

    private suspend fun fetchOrdersPage(
        tab: BuyerInStoreOrderTabFilter,
        page: Int,
        pageSize: Int,
        keyword: String,
        request: BuyerInStoreOrderRequest,
    ): BuyerInStoreOrdersPage {
        // Any exception from the paging call yields an empty page.
        val response = runCatching {
            api.appUserPageOrders(
                current = page,
                pageSize = pageSize,
                status = request.status,
                orderTypes = listOf(5),
                outerStatus = request.outerStatus,
                keyword = keyword.trim().takeIf { it.isNotEmpty() },
            )
        }.getOrNull() ?: return BuyerInStoreOrdersPage()
        val body = response.body()
        if (!response.isSuccessful || body == null || body.code != 1000) return BuyerInStoreOrdersPage()
        val pageData = body.data ?: return BuyerInStoreOrdersPage()
        // The tab's status filter runs client-side after mapping, and a null tab.status keeps
        // every item. Filtering can leave fewer than pageSize items.
        val items = pageData.data.orEmpty()
            .map { mapListItem(it) }
            .filter { tab.status == null || it.status == tab.status }
        val totalCount = pageData.totalCount ?: 0L
        // With a positive totalCount, the check is whether the pages fetched so far cover the
        // total. With pageSize 20 and total 45, page 2 gives 40 < 45, so hasMore is true, and page
        // 3 gives 60, so it is false. With no total, a page whose filtered item count reaches
        // pageSize counts as having more.
        val hasMore = if (totalCount > 0L) page * pageSize < totalCount else items.size >= pageSize
        return BuyerInStoreOrdersPage(items = items, hasMore = hasMore)
    }

    private fun mapListItem(record: OrderListResp): BuyerInStoreOrderItem {
        val status = buyerInStoreStatus(record.orderStatus, record.outerStatus, record.outerStatusName, record.innerStatusName, record.showPay)
        val product = record.products.orEmpty().firstOrNull()
        // Remaining seconds come only from the auto-cancel timestamp, since the first argument is
        // null.
        val remaining = buyerInStoreRemainingSeconds(null, record.orderAutoCanceledAt)
        // The id prefers the numeric orderId as text and falls back to orderNo when that is blank.
        // autoCancelAt prefers the formatted timestamp; if that is blank, it shows a future time
        // from the remaining seconds only when they are positive.
        return BuyerInStoreOrderItem(
            id = record.orderId?.toString().orEmpty().ifBlank { record.orderNo.orEmpty() },
            orderNo = record.orderNo.orEmpty(),
            status = status,
            statusText = buyerInStoreStatusText(status, "${record.outerStatusName.orEmpty()}${record.innerStatusName.orEmpty()}"),
            storeName = record.shopName.orEmpty().ifBlank { record.storeName.orEmpty() },
            productName = buyerInStoreListProductNameFromGenerated(record.products.orEmpty()),
            quantity = product?.quantity.toIntValue(),
            productImageUrl = product?.logo.orEmpty().ifBlank { record.logo.orEmpty() },
            totalAmount = record.totalAmount.toPriceText(),
            orderTime = buyerInStoreFormatDisplayDate(record.createdAt),
            statusTime = buyerInStoreStatusTime(status, record.finishTime, record.orderAutoCanceledAt),
            autoCancelAt = record.orderAutoCanceledAt.buyerInStoreFormatDisplayDateWithSeconds()
                .ifBlank { if (remaining > 0) buyerInStoreFutureTimeText(remaining) else "" },
            remainingTimeSeconds = remaining,
        )
    }

    private fun mapDetail(orderId: String, record: OrderDetailItemResp, listStatusTimeFallback: String): BuyerInStoreOrderDetailData {
        val status = buyerInStoreStatus(record.orderStatus, record.outerStatus, record.outerStatusName, record.innerStatusName, record.showPay)
        val product = record.products.orEmpty().firstOrNull()
        val delivery = record.deliveries.orEmpty().firstOrNull()
        val localLife = record.localLife
        // A missing localLife or remainingTime gives 0, which leaves autoCancelAt blank unless a
        // stored timestamp exists.
        val remaining = localLife?.remainingTime?.toInt() ?: 0
        val orderAmount = record.totalAmount.toPriceText()
        // productAmount is shown as originalAmount and totalAmount as the order total, and both
        // feed the discount computation.
        val actualAmount = record.productAmount.toPriceText()
        val storedCountdown = record.orderAutoCanceledAt.buyerInStoreFormatDisplayDateWithSeconds()
        // A blank fallback becomes null so the first-non-blank chains below skip it.
        val listActionText = listStatusTimeFallback.takeIf { it.isNotBlank() }
        // The cancel time tries receipt times, then deliver times, then the list fallback. The
        // verify time tries archiveTime, then the stored auto-cancel text, then the list fallback.
        // Each can/flag is the server's show flag OR'd with a local status rule, so a WaitPay
        // order gets canCancel and canPay even when showCancel is false. When there is no
        // write-off or self code, the pickup code is built from orderNo.
        return BuyerInStoreOrderDetailData(
            orderId = orderId,
            orderNo = record.orderNo.orEmpty(),
            storeName = record.shopName.orEmpty().ifBlank { record.storeName.orEmpty() },
            status = status,
            statusText = buyerInStoreStatusText(status, "${record.outerStatusName.orEmpty()}${record.innerStatusName.orEmpty()}"),
            totalAmount = orderAmount,
            productName = buyerInStoreDetailProductNameFromGenerated(record.products.orEmpty(), record.digest),
            productImageUrl = product?.logo.orEmpty(),
            payMethod = buyerInStorePayMethod(
                record.payChannelName,
                record.payments.orEmpty().firstOrNull()?.payChannelName,
                record.payments.orEmpty().firstOrNull()?.payTypeName,
            ),
            orderTime = buyerInStoreFormatDisplayDate(record.createTime),
            cancelTime = buyerInStoreFormatDisplayDate(buyerInStoreFirstNonBlank(delivery?.receiptTime, record.receiptTime, delivery?.deliverTime, record.deliverTime, listActionText)),
            verifyTime = buyerInStoreFormatDisplayDate(buyerInStoreFirstNonBlank(record.archiveTime, storedCountdown, listActionText)),
            storeAddress = localLife?.address ?: product?.address ?: record.address ?: "暂无地址",
            storePhone = localLife?.memberPhone ?: product?.phone ?: record.phone.orEmpty(),
            pickupCode = record.writeOffCode ?: delivery?.selfCode ?: buyerInStoreBuildPickupCode(record.orderNo.orEmpty()),
            qrCodeUrl = buyerInStoreNormalizeImageUrl(record.qrCode.orEmpty()),
            autoCancelAt = storedCountdown.ifBlank { if (remaining > 0) buyerInStoreFutureTimeText(remaining) else "" },
            originalAmount = actualAmount,
            discountAmount = buyerInStoreDiscountAmount(actualAmount, orderAmount, record.memberDiscount.toPriceText(), record.promotionAmount.toPriceText(), record.couponAmount.toPriceText(), record.deductionAmount.toPriceText()),
            noteText = buyerInStoreNoteText(status),
            canCancel = record.showCancel == true || status == BuyerInStoreOrderStatus.WaitPay || status == BuyerInStoreOrderStatus.WaitVerify,
            canPay = record.showPay == true || status == BuyerInStoreOrderStatus.WaitPay,
            canComment = record.showComment == true || status == BuyerInStoreOrderStatus.Verified,
        )
    }

    /**
     * The only way to obtain a repository, because the constructor is private.
     */
    companion object {
        fun create(api: AppUserControllerApi, orderApiService: OrderApiService): BuyerInStoreOrderRepository =
            BuyerInStoreOrderRepository(api, orderApiService)
    }
}
