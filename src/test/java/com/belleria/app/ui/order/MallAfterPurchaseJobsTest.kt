package com.belleria.app.ui.order

import com.belleria.app.AppGraph
import com.belleria.app.ui.explore.CommodityDetailRepository
import com.belleria.app.ui.explore.CommodityOrderConfirmViewModel
import com.belleria.app.ui.explore.CommodityOrderContext
import com.belleria.core.network.api.InvoiceMessageDto
import com.belleria.core.network.api.OrderApiService
import com.belleria.core.network.api.ReceiverAddressData
import com.belleria.core.network.gateway.AfterSaleSubmitAddressGatewayPayload
import com.belleria.core.network.gateway.AfterSaleSubmitGatewayPayload
import com.belleria.core.network.gateway.AfterSaleSubmitGoodsGatewayItem
import com.belleria.core.network.generated.mall.api.AppUserControllerApi
import com.belleria.feature.order.UpdateConsigneePayload
import com.belleria.start.StandInRule
import com.belleria.stubserver.Account
import com.belleria.stubserver.MallBargain
import com.belleria.stubserver.MallOrder
import com.belleria.stubserver.StandIn
import kotlin.concurrent.thread
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Paid (set by tests alone; the billing stand-in never pays): a local-life order gets one voucher code per unit, which the store writes off. */
private fun MallOrder.markPaid() {
    status = 11; payTime = System.currentTimeMillis()
    if (kind != "local") return
    val vouchers = StandIn.store.table<MutableMap<String, Any?>>("mall.vouchers")
    lines.forEach { line ->
        repeat(line.quantity) {
            val code = (StandIn.store.nextId() * 7919 % 1_000_000_000_000L).toString().padStart(12, '0')
            vouchers[code] = mutableMapOf("code" to code, "orderId" to id, "commodityId" to line.productId,
                "storeId" to store.id, "userId" to userId, "status" to "UNUSED")
        }
    }
}
private fun MallOrder.markShipped() { status = 13; deliverTime = System.currentTimeMillis() }

/**
 * Jobs that follow a purchase, against the servers' stand-in: I7 (consignee, logistics, receipt, delete), I8 returns
 * and refunds, I9 reviews, J1 invoices, I10 bargains, I11 local-life deals. Paying is not possible from the app; as
 * the billing stand-in's one exception these tests mark orders paid (and shipped) in the stand-in's store.
 */
@RunWith(RobolectricTestRunner::class)
class MallAfterPurchaseJobsTest {

    @get:Rule val standIn = StandInRule()

    /** Runs [block] off the main thread while the main looper runs (repositories may post to it). */
    private fun <T> io(block: suspend () -> T): T {
        var result: Result<T>? = null
        val worker = thread { result = runCatching { runBlocking { block() } } }
        standIn.waitUntil(30_000) { !worker.isAlive }
        return result!!.getOrThrow()
    }

    private fun signIn(phone: String = "13800138000"): Account = standIn.signIn(phone)

    private fun addAddress(name: String) = assertTrue(io {
        AppGraph.addressRepository.addAddress(ReceiverAddressData(receiverName = name, phone = "13800000000",
            provinceCode = "510000", cityCode = "510100", districtCode = "510107", address = "人民南路$name"))
    })

    /** Checks out [quantity] of one SKU on the confirm page and returns the stand-in's order. */
    private fun placeOrder(goodsId: String, skuId: String, quantity: Int): MallOrder {
        AppGraph.orderCheckoutSession.clearAll()
        val vm = OrderConfirmViewModelFactory(
            goodsId = goodsId, skuId = skuId, quantity = quantity,
            repository = AppGraph.orderRepository, cartRepository = AppGraph.cartRepository,
            goodsRepository = AppGraph.goodsRepository, addressRepository = AppGraph.addressRepository,
            profileRepository = AppGraph.profileRepository, checkoutSession = AppGraph.orderCheckoutSession,
        ).create(OrderConfirmViewModel::class.java)
        standIn.waitUntil { vm.uiState.value.priceTrial != null && !vm.uiState.value.isPriceTrialLoading }
        var orderId: String? = null
        vm.createOrder(onSuccess = { orderId = it }, onPaymentNotRequired = {}, onFailure = { error(it) })
        standIn.waitUntil { orderId != null }
        return standIn.store.table<MallOrder>("mall.orders").getValue(orderId!!)
    }

    @Test
    fun aPaidOrderIsTrackedReceivedReviewedInvoicedAndDeleted() {
        signIn()
        addAddress("张三")
        val order = placeOrder("502", "9011", 2) // 2 x 48 + freight 6
        assertEquals("102.00", order.totalAmount.toPlainString())

        // Change the consignee while the order waits: the second address.
        addAddress("李四")
        val lisi = io { AppGraph.addressRepository.getAddressList() }.first { it.receiverName == "李四" }
        assertTrue(io { AppGraph.orderDetailRepository.updateConsignee(UpdateConsigneePayload(order.id, lisi.id.toString().toDouble().toLong().toString(),
            "李四", "13800000000", lisi.address!!, "CN", "510000", "510100", "510107")) })
        val detail = io { AppGraph.orderRepository.getOrderDetail(order.id) }!!
        assertEquals("李四", detail.consignee)
        assertEquals("四川省成都市武侯区", detail.areaName)
        assertFalse("not shipped yet", io { AppGraph.orderRepository.confirmReceive(order.id, 1) })

        order.markPaid()
        order.markShipped()
        val progress = io { AppGraph.orderRepository.getOrderLogisticsProgress(order.id) }!!
        assertEquals(listOf("商家已发货", "订单已支付", "订单已提交"), progress.nodes.map { it.context!!.substringBefore('，') })
        val batch = io { AppGraph.orderRepository.getOrderDetail(order.id) }!!.receiveBatchNo ?: 1
        assertTrue(io { AppGraph.orderRepository.confirmReceive(order.id, batch) })
        assertEquals(100, io { AppGraph.orderRepository.getOrderDetail(order.id) }!!.outerStatus)

        // Reviews: the received product waits for a review, then counts in the goods' summary.
        val waiting = io { AppGraph.evaluationRepository.getWaitEvaluationList(1, 20) }.single()
        assertEquals("高山乌龙茶", waiting.name)
        val orderProductId = waiting.orderProductId.toString().toDouble().toLong()
        assertEquals("100g", io { AppGraph.evaluationRepository.getEvaluationProductDetail(orderProductId.toString()) }!!.spec)
        assertTrue(io { AppGraph.evaluationRepository.saveEvaluation(orderProductId, 4, 5, 5, "茶香浓郁", emptyList()) })
        assertTrue(io { AppGraph.evaluationRepository.getWaitEvaluationList(1, 20) }.isEmpty())
        assertEquals("茶香浓郁", io { AppGraph.evaluationRepository.getCompleteEvaluationList(1, 20) }.single().comment)
        val summary = io { AppGraph.goodsRepository.getEvaluateSummary("502") }
        assertEquals(1 to 1, summary.totalCount to summary.goodCount)
        assertEquals(4, io { AppGraph.goodsRepository.getEvaluateList("502", 0, 1, 20) }.single().star)

        // Invoice titles: add, refuse a company title without a tax number, edit, then apply for the order.
        val finance = AppGraph.financeRepository
        assertTrue(io { finance.saveInvoice(InvoiceMessageDto(type = 2, kind = 1, title = "张三", phone = "13800000000")) })
        assertFalse(io { finance.saveInvoice(InvoiceMessageDto(type = 1, kind = 1, title = "成都贝乐科技有限公司")) })
        val title = io { finance.getInvoiceList(1, 20) }.single()
        val titleId = title.id.toString().toDouble().toLong()
        assertTrue(io { finance.saveInvoice(title.copy(title = "张三（个人）")) })
        assertEquals("张三（个人）", io { finance.getInvoiceDetail(titleId) }!!.title)
        assertNull(io { finance.applyInvoice(order.id, title.copy(title = "张三（个人）", phone = "13800000000")) })
        assertEquals("该订单已申请开票", io { finance.applyInvoice(order.id, title.copy(phone = "13800000000")) })
        val invoiceId = io { AppGraph.orderRepository.getOrderDetail(order.id) }!!.invoiceId!!.toLong()
        val invoice = io { finance.getOrderInvoiceDetail(invoiceId) }!!
        assertEquals("张三（个人）" to 102.0, invoice.title to invoice.amount.toString().toDouble())
        assertTrue(io { finance.deleteInvoice(titleId) })
        assertTrue(io { finance.getInvoiceList(1, 20) }.isEmpty())

        assertTrue(io { AppGraph.orderRepository.deleteOrder(order.id) })
        assertTrue(io { AppGraph.orderRepository.getOrderList("", null) }.isEmpty())
    }

    @Test
    fun returnsAndRefundsFromAPaidOrderAndFromACancelledPaidOrder() {
        signIn()
        addAddress("张三")
        val unpaid = placeOrder("503", "9021", 1)
        assertTrue("an unpaid order has nothing to return", io { AppGraph.orderRepository.getAfterSaleOrderProducts(unpaid.id, "16", 1, "") }.isEmpty())

        val order = placeOrder("501", "9001", 2) // 2 x 30 + freight 6
        order.markPaid()
        order.markShipped()
        val line = io { AppGraph.orderRepository.getAfterSaleOrderProducts(order.id, "16", 1, "") }.single()
        assertEquals(2, line.maxCount)
        fun apply(count: Int) = io {
            AppGraph.orderRepository.submitAfterSale(AfterSaleSubmitGatewayPayload(order.id, 1, 4, "杯口有裂纹",
                AfterSaleSubmitAddressGatewayPayload(1, null, null, null, null, null, null, null), emptyList(),
                listOf(AfterSaleSubmitGoodsGatewayItem(line.orderRecordId, line.productId, count))))
        }
        assertEquals("申请数量超出可售后数量", apply(3).errorMessage)
        val returnId = apply(1).returnId!!
        assertEquals(1, io { AppGraph.orderRepository.getAfterSaleOrderProducts(order.id, "16", 1, "") }.single().maxCount)

        // A paid, unshipped order is cancelled through after-sales: everything is refunded, freight included.
        unpaid.markPaid()
        assertTrue(io { AppGraph.orderRepository.cancelOrderWithAfterSales(unpaid.id, 1) })
        assertEquals(101, io { AppGraph.orderRepository.getOrderDetail(unpaid.id) }!!.outerStatus)

        val cases = io { AppGraph.afterSalesRepository.getReturnGoodsList(1, 20) }
        assertEquals(listOf(1 to 95.0, 1 to 30.0), cases.map { it.quantity to it.refundAmount.toDouble() })
        val detail = io { AppGraph.afterSalesRepository.getReturnGoodsDetail(returnId) }!!
        assertEquals("商品质量问题" to "杯口有裂纹", detail.returnReason to detail.problemDesc)
        assertEquals("白瓷茶杯", detail.goodsDetailList!!.single().productName)
    }

    @Test
    fun aBargainIsCutByHelpersWithinTheRuleAndOrderedAtTheBargainedPrice() {
        signIn()
        addAddress("张三")
        val session = io { AppGraph.bargainRepository.createSession("502", "9011", "701", 1) }!!
        val sessionId = session.sessionId.toString()
        assertEquals(48.0, session.currentPrice.toString().toDouble(), 0.001)
        assertEquals(sessionId, io { AppGraph.bargainRepository.createSession("502", "9011", "701", 1) }!!.sessionId.toString())

        // Two friends each cut once (a second try cuts nothing): what is left above the floor (28) shared over the cuts still allowed (5).
        signIn("13900000001")
        io { AppGraph.bargainRepository.canBargain(sessionId) }
        io { AppGraph.bargainRepository.canBargain(sessionId) }
        signIn("13900000002")
        io { AppGraph.bargainRepository.canBargain(sessionId) }
        val bargain = standIn.store.table<MallBargain>("mall.bargains").getValue(sessionId)
        assertEquals(listOf("4.00", "4.00"), bargain.cuts.map { it.toPlainString() })

        signIn()
        assertEquals(40.0, io { AppGraph.bargainRepository.getSession(sessionId) }!!.currentPrice.toString().toDouble(), 0.001)
        assertTrue(io { AppGraph.bargainRepository.terminateSession(sessionId) })
        val vm = BargainConfirmViewModel(sessionId, AppGraph.bargainRepository, AppGraph.goodsRepository, AppGraph.addressRepository,
            AppGraph.orderRepository, AppGraph.orderCheckoutSession)
        var orderId: String? = null
        standIn.waitUntil { !vm.uiState.value.isLoading && vm.uiState.value.addressText.isNotBlank() }
        vm.createOrder(onSuccess = { orderId = it }, onPaymentNotRequired = {}, onFailure = { error(it) })
        standIn.waitUntil { orderId != null }
        val order = standIn.store.table<MallOrder>("mall.orders").getValue(orderId!!)
        assertEquals("40.00", order.totalAmount.toPlainString())
        val mine = io { AppGraph.bargainRepository.getMyBargains(null, 1, 20) }.data!!.single()!!
        assertEquals(3 to 40.0, mine.status to mine.currentPrice.toString().toDouble()) // ordered
    }

    @Test
    fun aLocalLifeDealIsOrderedAndOncePaidCarriesAVoucherCodeForTheStore() {
        val me = signIn()
        val detail = io { CommodityDetailRepository(AppGraph.retrofit).loadDetail("601") }
        assertEquals("双人下午茶套餐" to 88.0, detail.title to detail.salePrice)
        CommodityOrderContext.apply {
            commodityId = detail.id; productName = detail.title; unitPrice = detail.salePrice; maxQuantity = detail.stockCount
            storeName = detail.storeName; tradeProductId = detail.tradeProductId; tradeSkuId = detail.tradeSkuId
            tradeMerchantMemberId = detail.tradeMerchantMemberId; storeId = detail.storeId
        }
        val vm = CommodityOrderConfirmViewModel(AppGraph.retrofit)
        vm.loadFromContext()
        vm.incrementQuantity()
        standIn.waitUntil { vm.canSubmitOrder && vm.couponList.isNotEmpty() }
        var created: String? = null
        vm.handleSubmitOrder(onSuccess = { created = it.orderIds.single() }, onFailure = { error(it) })
        standIn.waitUntil { created != null }
        val order = standIn.store.table<MallOrder>("mall.orders").getValue(created!!)
        assertEquals("176.00", order.totalAmount.toPlainString())

        val inStore = BuyerInStoreOrderRepository.create(AppGraph.mallOpenApiRetrofit.create(AppUserControllerApi::class.java),
            AppGraph.retrofit.create(OrderApiService::class.java))
        order.markPaid()
        val vouchers = standIn.store.table<MutableMap<String, Any?>>("mall.vouchers").values
        assertEquals(2, vouchers.size)
        assertTrue(vouchers.all { it["orderId"] == order.id && it["storeId"] == 16L && it["userId"] == me.userId && it["status"] == "UNUSED" })
        val shown = io { inStore.fetchDetail(order.id) }!!
        assertEquals(vouchers.map { it["code"] }.toSet().contains(shown.pickupCode), true)
        assertEquals("四川省成都市锦江区春熙路8号", shown.storeAddress)
        assertEquals(listOf(order.orderNo), io { inStore.fetchOrders(BuyerInStoreOrderTabFilter.WaitVerify, 1, "") }.items.map { it.orderNo })

        // The store side (another part of the stand-in) writes the codes off; the buyer then sees the order verified.
        vouchers.forEach { it["status"] = "USED" }
        assertEquals(listOf(order.orderNo), io { inStore.fetchOrders(BuyerInStoreOrderTabFilter.Verified, 1, "") }.items.map { it.orderNo })
        assertTrue(io { inStore.fetchOrders(BuyerInStoreOrderTabFilter.WaitVerify, 1, "") }.items.isEmpty())
    }
}
