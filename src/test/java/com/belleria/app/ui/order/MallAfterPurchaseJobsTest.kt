/*
 * Robolectric tests for the jobs that follow a purchase, driven through AppGraph repositories,
 * view models built by hand and taps on the Ui helper, with results read back from standIn.store
 * tables. Most tests follow the same order: sign in, add an address, check out through placeOrder,
 * and then, because the app cannot pay, move the stored MallOrder on with markPaid and
 * markShipped. Repository calls run inside standIn.offMain. Asynchronous view model state is
 * polled with standIn.waitUntil before it is asserted. The store's objects are changed in place,
 * and later repository reads see those changes, so the order of these steps matters.
 */
package com.belleria.app.ui.order

import android.app.Activity
import android.content.Intent
import android.net.Uri
import com.belleria.app.AppGraph
import com.belleria.app.order.PendingBargainSelection
import com.belleria.app.ui.explore.CommodityDetailRepository
import com.belleria.app.ui.explore.CommodityDetailViewModel
import com.belleria.app.ui.explore.CommodityDetailViewModelFactory
import com.belleria.app.ui.explore.CommodityOrderConfirmViewModel
import com.belleria.app.ui.explore.CommodityOrderContext
import com.belleria.core.network.api.InvoiceMessageDto
import com.belleria.core.network.api.OrderApiService
import com.belleria.core.network.api.ReceiverAddressData
import com.belleria.core.network.gateway.AfterSaleSubmitAddressGatewayPayload
import com.belleria.core.network.gateway.AfterSaleSubmitGatewayPayload
import com.belleria.core.network.gateway.AfterSaleSubmitGoodsGatewayItem
import com.belleria.core.network.generated.mall.api.AppUserControllerApi
import com.belleria.feature.onboarding.OnboardingWizardGate
import com.belleria.feature.order.UpdateConsigneePayload
import com.belleria.app.ui.AppRoutes
import com.belleria.start.acceptConsent
import com.belleria.start.StandInRule
import com.belleria.start.Ui
import com.belleria.start.openApp
import com.belleria.start.signInWithIm
import com.belleria.stubserver.Account
import com.belleria.stubserver.MallAfterSale
import com.belleria.stubserver.MallBargain
import com.belleria.stubserver.MallOrder
import com.belleria.stubserver.MallReview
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
import org.robolectric.Shadows.shadowOf

/** Paid (set by tests alone; the billing stand-in never pays): a local-life order gets one voucher code per unit, which the store writes off. */
private fun MallOrder.markPaid() {
    // Every order gets status 11 and a payTime here. Only the voucher part below depends on the
    // order's kind.
    status = 11; payTime = System.currentTimeMillis()
    // Goods orders stop here, so only orders whose kind is "local" ever get rows in mall.vouchers.
    if (kind != "local") return
    // The table is read as a mutable map and filled in place. The local-life test later reads
    // these same entries back and edits their status.
    val vouchers = StandIn.store.table<MutableMap<String, Any?>>("mall.vouchers")
    lines.forEach { line ->
        repeat(line.quantity) {
            // The code is the store's next id times 7919, reduced modulo 10^12 and left-padded to
            // 12 digits. For example, id 5 gives 39595, which becomes "000000039595".
            val code = (StandIn.store.nextId() * 7919 % 1_000_000_000_000L).toString().padStart(12, '0')
            // The code is both the map key and a field of the entry. Each entry starts as "UNUSED"
            // and carries the order, goods, store and user ids that the in-store repository is
            // checked against.
            vouchers[code] = mutableMapOf("code" to code, "orderId" to id, "commodityId" to line.productId,
                "storeId" to store.id, "userId" to userId, "status" to "UNUSED")
        }
    }
}
/**
 * This sets status 13 and deliverTime without checking the current status, so callers run markPaid
 * first.
 */
private fun MallOrder.markShipped() { status = 13; deliverTime = System.currentTimeMillis() }

/**
 * Jobs that follow a purchase, against the servers' stand-in: an order's consignee, logistics, receipt and deletion (the list's
 * controls by taps), returns and refunds, their service messages (from the message tab), reviews (with a photo, by taps), invoices, bargains, local-life deals. Paying is not possible from the app; as
 * the billing stand-in's one exception these tests mark orders paid (and shipped) in the stand-in's store.
 */
@RunWith(RobolectricTestRunner::class)
class MallAfterPurchaseJobsTest {

    /**
     * The rule supplies signIn, offMain, waitUntil, openApp and the store that every test here
     * uses.
     */
    @get:Rule val standIn = StandInRule()

    /**
     * Calling signIn again with another phone switches the acting member. The bargain test uses
     * this to let helpers cut and then switches back with the default phone.
     */
    private fun signIn(phone: String = "13800138000"): Account = standIn.signIn(phone)

    /**
     * The save goes through the real address repository off the main thread. Its Boolean result is
     * asserted, so a refused address fails the test at once instead of surfacing later at
     * checkout.
     */
    private fun addAddress(name: String) = assertTrue(standIn.offMain {
        AppGraph.addressRepository.addAddress(ReceiverAddressData(receiverName = name, phone = "13800000000",
            provinceCode = "510000", cityCode = "510100", districtCode = "510107", address = "人民南路$name"))
    })

    /** Checks out [quantity] of one SKU on the confirm page and returns the stand-in's order. */
    private fun placeOrder(goodsId: String, skuId: String, quantity: Int): MallOrder {
        // The shared checkout session is cleared so this confirm view model starts from the given
        // goods and SKU only.
        AppGraph.orderCheckoutSession.clearAll()
        // The confirm view model is built directly from AppGraph's repositories, with no screen
        // involved.
        val vm = OrderConfirmViewModelFactory(
            goodsId = goodsId, skuId = skuId, quantity = quantity,
            repository = AppGraph.orderRepository, cartRepository = AppGraph.cartRepository,
            goodsRepository = AppGraph.goodsRepository, addressRepository = AppGraph.addressRepository,
            profileRepository = AppGraph.profileRepository, checkoutSession = AppGraph.orderCheckoutSession,
        ).create(OrderConfirmViewModel::class.java)
        // createOrder is called only once a price trial has arrived and no trial is still loading.
        standIn.waitUntil { vm.uiState.value.priceTrial != null && !vm.uiState.value.isPriceTrialLoading }
        var orderId: String? = null
        // onFailure rethrows through error, so a refused order fails the test instead of leaving
        // the wait below to time out.
        vm.createOrder(onSuccess = { orderId = it }, onPaymentNotRequired = {}, onFailure = { error(it) })
        standIn.waitUntil { orderId != null }
        // getValue throws if the id is missing. The MallOrder returned is the stored object, so
        // markPaid and markShipped on it change what the repositories report afterwards.
        return standIn.store.table<MallOrder>("mall.orders").getValue(orderId!!)
    }

    @Test
    fun anOrderPlacedAndShippedListsAsServiceMessagesFromTheMessageTab() {
        // Consent is accepted before the IM sign-in and before the UI is opened.
        acceptConsent()
        standIn.signInWithIm()
        addAddress("张三")
        val order = placeOrder("502", "9011", 1)
        order.markPaid()
        order.markShipped()
        val ui = Ui()
        // Each of these prompts is tapped only if it is showing, so the test does not depend on
        // which first-open dialogs appear.
        listOf("跳过", "暂不", "不再提示").forEach { if (ui.has(it)) ui.tap(it) }
        ui.tap("消息")
        ui.tap("系统消息")
        assertEquals(AppRoutes.MSG_CENTER, ui.route())
        ui.tap("订单消息")
        // Order messages are matched by the order's own orderNo, so they must come from this
        // order.
        assertTrue(ui.waitFor("订单${order.orderNo}已提交"))
        ui.back()
        ui.tap("物流消息")
        assertTrue(ui.waitFor("订单${order.orderNo}已发货"))
    }

    @Test
    fun anOrderOpensFromTheListAndAReturnIsAppliedForFromItsRow() {
        signIn()
        addAddress("张三")
        // Two units of 501 at 30 each plus freight of 6 give the ¥66.00 checked on the detail
        // below.
        val order = placeOrder("501", "9001", 2).apply { markPaid(); markShipped() }
        val ui = standIn.openApp()
        ui.tap("我的")
        ui.tap("全部 ›", 1) // 我的订单's
        ui.tap("合计") // the order's card
        assertTrue(ui.waitFor("实付款") && ui.has("¥66.00"))
        ui.back()
        ui.tap("申请售后")
        assertTrue(ui.waitFor("仅退款"))
        ui.tap("仅退款")
        // One tap on + gives a return quantity of 1, which the stored case's single item must
        // carry.
        ui.tap("+")
        ui.tap("下一步")
        ui.tap("选择售后申请原因", 1)
        ui.tap("商品质量问题")
        ui.tap("提交")
        // values is a live view of the table, so the wait sees the case once the submit stores it.
        val afterSales = standIn.store.table<MallAfterSale>("mall.afterSales").values
        standIn.waitUntil { afterSales.isNotEmpty() }
        assertEquals(listOf(order.id to 1), afterSales.map { it.order.id to it.items.single().second })
        // The case's detail follows, with the type applied for.
        assertTrue(ui.waitFor("售后类型") && ui.has("仅退款"))
    }

    @Test
    fun anUnpaidOrderCancelledFromItsDetailKeepsItsToastThroughTheReload() {
        signIn()
        addAddress("张三")
        val order = placeOrder("502", "9011", 1)
        // The detail view model is created directly for the unpaid order, with no navigation.
        val vm = OrderDetailViewModelFactory(order.id, AppGraph.orderRepository, AppGraph.localCartSession)
            .create(OrderDetailViewModel::class.java)
        standIn.waitUntil { vm.uiState.value.item != null && !vm.uiState.value.loading }
        // The cancel is issued only after the first load has finished, so the reload that follows
        // is a separate fetch.
        vm.cancelOrder("不想要了")
        // The detail is fetched again after the cancel; the success toast must outlive that reload.
        standIn.waitUntil { vm.uiState.value.item?.outerStatus == 101 && !vm.uiState.value.loading }
        // If the reload cleared the toast, this assertion would fail even though the status had
        // changed.
        assertEquals("取消成功", vm.uiState.value.toastMessage)
    }

    @Test
    fun aReceivedOrderIsReviewedWithAPhotoAndMovesToReviewed() {
        signIn()
        addAddress("张三")
        placeOrder("502", "9011", 1).apply { markPaid(); markShipped() }
        val ui = standIn.openApp()
        ui.tap("我的")
        ui.tap("全部 ›", 1)
        ui.tap("确认收货")
        ui.tap("确认")
        ui.back()
        ui.tap("评价")
        ui.tap("去评价")
        ui.tap("添加图片")
        // This is a temporary file with a .png name. Its Uri is handed back to the activity as the
        // picker's result.
        val photo = java.io.File.createTempFile("review", ".png").apply { writeBytes(byteArrayOf(-119, 80, 78, 71)) }
        // The shadow captures the content picker started by the 添加图片 tap, so no real picker runs.
        val picker = shadowOf(ui.activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.action)
        // Feeding RESULT_OK with the file Uri back is what makes the page show one attached image.
        shadowOf(ui.activity).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))
        assertTrue(ui.waitFor("继续添加（1张）"))
        ui.tap("提交评价")
        assertTrue(ui.waitFor("已评价 1"))
        val review = standIn.store.table<MallReview>("mall.reviews").values.single()
        // The single stored review must name the ordered product and hold exactly one picture.
        assertEquals("高山乌龙茶" to 1, review.line.name to review.pics.size)
    }

    @Test
    fun aPaidOrderIsTrackedReceivedReviewedInvoicedAndDeleted() {
        signIn()
        addAddress("张三")
        val order = placeOrder("502", "9011", 2) // 2 x 48 + freight 6
        // 2 × 48 + 6 = 102, printed as a plain decimal with two places.
        assertEquals("102.00", order.totalAmount.toPlainString())

        // Change the consignee while the order waits: the second address.
        addAddress("李四")
        val lisi = standIn.offMain { AppGraph.addressRepository.getAddressList() }.first { it.receiverName == "李四" }
        assertTrue(standIn.offMain { AppGraph.orderDetailRepository.updateConsignee(UpdateConsigneePayload(order.id, lisi.id.toString().toDouble().toLong().toString(),
            "李四", "13800000000", lisi.address!!, "CN", "510000", "510100", "510107")) })
        val detail = standIn.offMain { AppGraph.orderRepository.getOrderDetail(order.id) }!!
        assertEquals("李四", detail.consignee)
        assertEquals("四川省成都市武侯区", detail.areaName)
        // Receipt is refused while the order is still unpaid and unshipped.
        assertFalse("not shipped yet", standIn.offMain { AppGraph.orderRepository.confirmReceive(order.id, 1) })

        order.markPaid()
        order.markShipped()
        val progress = standIn.offMain { AppGraph.orderRepository.getOrderLogisticsProgress(order.id) }!!
        // The nodes are newest first. Only the text before the full-width comma is compared.
        assertEquals(listOf("商家已发货", "订单已支付", "订单已提交"), progress.nodes.map { it.context!!.substringBefore('，') })
        // If the detail carries no receive batch, batch 1 is used.
        val batch = standIn.offMain { AppGraph.orderRepository.getOrderDetail(order.id) }!!.receiveBatchNo ?: 1
        assertTrue(standIn.offMain { AppGraph.orderRepository.confirmReceive(order.id, batch) })
        // After a confirmed receipt, the detail's outerStatus reads 100.
        assertEquals(100, standIn.offMain { AppGraph.orderRepository.getOrderDetail(order.id) }!!.outerStatus)

        // Reviews: the received product waits for a review, then counts in the goods' summary.
        val waiting = standIn.offMain { AppGraph.evaluationRepository.getWaitEvaluationList(1, 20) }.single()
        assertEquals("高山乌龙茶", waiting.name)
        val orderProductId = waiting.orderProductId.toString().toDouble().toLong()
        assertEquals("100g", standIn.offMain { AppGraph.evaluationRepository.getEvaluationProductDetail(orderProductId.toString()) }!!.spec)
        // The first score, 4, is the one that comes back as star on the goods' review list. An
        // empty list means no pictures.
        assertTrue(standIn.offMain { AppGraph.evaluationRepository.saveEvaluation(orderProductId, 4, 5, 5, "茶香浓郁", emptyList()) })
        assertTrue(standIn.offMain { AppGraph.evaluationRepository.getWaitEvaluationList(1, 20) }.isEmpty())
        assertEquals("茶香浓郁", standIn.offMain { AppGraph.evaluationRepository.getCompleteEvaluationList(1, 20) }.single().comment)
        val summary = standIn.offMain { AppGraph.goodsRepository.getEvaluateSummary("502") }
        // The single review is counted both in the total and as a good review.
        assertEquals(1 to 1, summary.totalCount to summary.goodCount)
        assertEquals(4, standIn.offMain { AppGraph.goodsRepository.getEvaluateList("502", 0, 1, 20) }.single().star)

        // Invoice titles: add, refuse a company title without a tax number, edit, then apply for the order.
        val finance = AppGraph.financeRepository
        assertTrue(standIn.offMain { finance.saveInvoice(InvoiceMessageDto(type = 2, kind = 1, title = "张三", phone = "13800000000")) })
        // A company title (type 1) without a tax number is refused, so only the personal title is
        // stored.
        assertFalse(standIn.offMain { finance.saveInvoice(InvoiceMessageDto(type = 1, kind = 1, title = "成都贝乐科技有限公司")) })
        val title = standIn.offMain { finance.getInvoiceList(1, 20) }.single()
        val titleId = title.id.toString().toDouble().toLong()
        // copy keeps the title's id, so this save edits the existing title instead of adding one.
        assertTrue(standIn.offMain { finance.saveInvoice(title.copy(title = "张三（个人）")) })
        assertEquals("张三（个人）", standIn.offMain { finance.getInvoiceDetail(titleId) }!!.title)
        // applyInvoice returns null when it succeeds and an error message when it is refused.
        assertNull(standIn.offMain { finance.applyInvoice(order.id, title.copy(title = "张三（个人）", phone = "13800000000")) })
        // A second application for the same order is refused with this message, whatever its
        // title.
        assertEquals("该订单已申请开票", standIn.offMain { finance.applyInvoice(order.id, title.copy(phone = "13800000000")) })
        val invoiceId = standIn.offMain { AppGraph.orderRepository.getOrderDetail(order.id) }!!.invoiceId!!.toLong()
        val invoice = standIn.offMain { finance.getOrderInvoiceDetail(invoiceId) }!!
        // The invoice takes the edited title and the order's full 102.
        assertEquals("张三（个人）" to 102.0, invoice.title to invoice.amount.toString().toDouble())
        assertTrue(standIn.offMain { finance.deleteInvoice(titleId) })
        assertTrue(standIn.offMain { finance.getInvoiceList(1, 20) }.isEmpty())

        assertTrue(standIn.offMain { AppGraph.orderRepository.deleteOrder(order.id) })
        // An empty status filter lists every order, so an empty result means the deleted order is
        // gone.
        assertTrue(standIn.offMain { AppGraph.orderRepository.getOrderList("", null) }.isEmpty())
    }

    @Test
    fun returnsAndRefundsFromAPaidOrderAndFromACancelledPaidOrder() {
        signIn()
        addAddress("张三")
        val unpaid = placeOrder("503", "9021", 1)
        // An unpaid order has no returnable lines yet.
        assertTrue("an unpaid order has nothing to return", standIn.offMain { AppGraph.orderRepository.getAfterSaleOrderProducts(unpaid.id, "16", 1, "") }.isEmpty())

        val order = placeOrder("501", "9001", 2) // 2 x 30 + freight 6
        order.markPaid()
        order.markShipped()
        val line = standIn.offMain { AppGraph.orderRepository.getAfterSaleOrderProducts(order.id, "16", 1, "") }.single()
        // The returnable count equals the ordered quantity before any case exists.
        assertEquals(2, line.maxCount)
        // This local helper builds a return of count units of the single line. Each call submits a
        // new case.
        fun apply(count: Int) = standIn.offMain {
            AppGraph.orderRepository.submitAfterSale(AfterSaleSubmitGatewayPayload(order.id, 1, 4, "杯口有裂纹",
                AfterSaleSubmitAddressGatewayPayload(1, null, null, null, null, null, null, null), emptyList(),
                listOf(AfterSaleSubmitGoodsGatewayItem(line.orderRecordId, line.productId, count))))
        }
        // 3 exceeds the 2 returnable units, so the submit is refused with this message.
        assertEquals("申请数量超出可售后数量", apply(3).errorMessage)
        val returnId = apply(1).returnId!!
        // After one unit is returned, one unit is left returnable.
        assertEquals(1, standIn.offMain { AppGraph.orderRepository.getAfterSaleOrderProducts(order.id, "16", 1, "") }.single().maxCount)

        // A paid, unshipped order is cancelled through after-sales: everything is refunded, freight included.
        unpaid.markPaid()
        // Only now is the first order paid. It is never shipped, so it is cancelled through
        // after-sales.
        assertTrue(standIn.offMain { AppGraph.orderRepository.cancelOrderWithAfterSales(unpaid.id, 1) })
        assertEquals(101, standIn.offMain { AppGraph.orderRepository.getOrderDetail(unpaid.id) }!!.outerStatus)

        val cases = standIn.offMain { AppGraph.afterSalesRepository.getReturnGoodsList(1, 20) }
        // Cases are listed newest first: the cancelled order's refund of 95 including freight,
        // then one cup at 30 without freight.
        assertEquals(listOf(1 to 95.0, 1 to 30.0), cases.map { it.quantity to it.refundAmount.toDouble() })
        val detail = standIn.offMain { AppGraph.afterSalesRepository.getReturnGoodsDetail(returnId) }!!
        // The reason text comes back from the store for the reason passed on submit, along with
        // the typed description.
        assertEquals("商品质量问题" to "杯口有裂纹", detail.returnReason to detail.problemDesc)
        assertEquals("白瓷茶杯", detail.goodsDetailList!!.single().productName)
    }

    @Test
    fun aBargainIsCutByHelpersWithinTheRuleAndOrderedAtTheBargainedPrice() {
        signIn()
        addAddress("张三")
        // From the goods' 砍价 row, the bargain page opens the member's session at the goods' price.
        val ui = standIn.openApp()
        ui.tap("商城")
        ui.tap("茶饮")
        ui.tap("高山乌龙茶")
        ui.tap("砍价")
        assertTrue(ui.waitFor("¥48 立即购买"))
        // Opening the bargain page created exactly one session, and its key is the session id.
        val sessionId = standIn.store.table<MallBargain>("mall.bargains").keys.single()
        // Creating a session again for the same goods returns the running session instead of a new
        // one.
        assertEquals(sessionId, standIn.offMain { AppGraph.bargainRepository.createSession("502", "9011", "701", 1) }!!.sessionId.toString())
        // Back at the goods later, its 砍价 row opens the running session's bargain page again, not the order confirmation.
        ui.back(); ui.back()
        ui.tap("高山乌龙茶")
        ui.tap("砍价")
        // 实付： belongs to the order confirmation, so its absence shows the bargain page opened
        // instead.
        assertTrue(ui.waitFor("¥48 立即购买") && !ui.has("实付："))

        // Two friends each cut once (a second try cuts nothing): what is left above the floor (28) shared over the cuts still allowed (5).
        signIn("13900000001")
        standIn.offMain { AppGraph.bargainRepository.canBargain(sessionId) }
        // The same helper's second call adds no cut, so two helpers leave exactly two cuts.
        standIn.offMain { AppGraph.bargainRepository.canBargain(sessionId) }
        signIn("13900000002")
        standIn.offMain { AppGraph.bargainRepository.canBargain(sessionId) }
        val bargain = standIn.store.table<MallBargain>("mall.bargains").getValue(sessionId)
        // (48 − 28) / 5 = 4 per cut. Two cuts take the price to 40, the amount the order is placed
        // at below.
        assertEquals(listOf("4.00", "4.00"), bargain.cuts.map { it.toPlainString() })

        // Bought from the bargain page: confirmed and submitted at the bargained price, on to the cash desk.
        signIn()
        ui.tap("立即购买")
        assertTrue(ui.waitFor("实付：") && ui.waitFor("¥40.00"))
        ui.tap("提交订单")
        assertTrue(ui.waitFor("收银台"))
        val order = standIn.store.table<MallOrder>("mall.orders").values.single()
        // The one stored order carries the bargained 40.00, not the goods' 48.
        assertEquals("40.00", order.totalAmount.toPlainString())
        // Back on the bargain page, the ordered session is not bargained again (the limit is reached): the page's error, the app goes on.
        ui.back()
        ui.back()
        // The page must show its load error and stay open instead of crashing.
        assertTrue(ui.waitFor("砍价会话加载失败"))
        // The goods' 砍价 row opens the completed session's confirmation with the session's own goods, not those of the
        // bargain that another bargain page's 立即购买 left pending.
        ui.back()
        ui.back()
        // A pending bargain for another product is left in the checkout session before the goods'
        // row is tapped.
        AppGraph.orderCheckoutSession.setPendingBargain(PendingBargainSelection(productId = "503", productName = "竹制茶盘"))
        ui.tap("高山乌龙茶")
        ui.tap("砍价")
        assertTrue(ui.waitFor("实付：") && ui.has("高山乌龙茶") && !ui.has("竹制茶盘"))
        ui.back()
        ui.back()
        // 我的 → 我的砍价: the ordered session is completed, under 已结束.
        ui.tap("我的")
        ui.scrollTo("我的砍价")
        ui.tap("我的砍价")
        ui.tap("已结束")
        assertTrue(ui.waitFor("高山乌龙茶") && ui.has("去确认"))
        val mine = standIn.offMain { AppGraph.bargainRepository.getMyBargains(null, 1, 20) }.data!!.single()!!
        // Besides its status, the listed session keeps its price of 40 after the order.
        assertEquals(2 to 40.0, mine.status to mine.currentPrice.toString().toDouble()) // ordered
    }

    @Test
    fun aDealTheMallNoLongerHasShowsAnErrorToRetryNotAMadeUpProduct() {
        signIn()
        // Commodity "999999" is not in the catalogue, so the load must fail.
        val vm = CommodityDetailViewModelFactory("999999").create(CommodityDetailViewModel::class.java)
        vm.loadDetail()
        // The wait ends on either outcome, so a made-up product would be caught by the assertion
        // below instead of timing out.
        standIn.waitUntil { vm.uiState.detail != null || vm.uiState.errorMessage != null }
        assertNull(vm.uiState.detail)
        assertEquals("加载失败", vm.uiState.errorMessage)
    }

    @Test
    fun aLocalLifeDealIsOrderedAndOncePaidCarriesAVoucherCodeForTheStore() {
        val me = signIn()
        // The detail is loaded through the repository directly, and its fields fill the order
        // context that follows.
        val detail = standIn.offMain { CommodityDetailRepository(AppGraph.retrofit).loadDetail("601") }
        assertEquals("双人下午茶套餐" to 88.0, detail.title to detail.salePrice)
        // CommodityOrderContext is shared state. It must be filled before loadFromContext reads it
        // into the view model.
        CommodityOrderContext.apply {
            commodityId = detail.id; productName = detail.title; unitPrice = detail.salePrice; maxQuantity = detail.stockCount
            storeName = detail.storeName; tradeProductId = detail.tradeProductId; tradeSkuId = detail.tradeSkuId
            tradeMerchantMemberId = detail.tradeMerchantMemberId; storeId = detail.storeId
        }
        val vm = CommodityOrderConfirmViewModel(AppGraph.retrofit)
        vm.loadFromContext()
        // One increment gives 2 units, so 2 × 88 = 176.
        vm.incrementQuantity()
        // Submitting waits for both a submittable state and a loaded coupon list.
        standIn.waitUntil { vm.canSubmitOrder && vm.couponList.isNotEmpty() }
        var created: String? = null
        vm.handleSubmitOrder(onSuccess = { created = it.orderIds.single() }, onFailure = { error(it) })
        standIn.waitUntil { created != null }
        val order = standIn.store.table<MallOrder>("mall.orders").getValue(created!!)
        assertEquals("176.00", order.totalAmount.toPlainString())

        // The in-store repository is built from two Retrofit services, one from each of AppGraph's
        // Retrofit instances.
        val inStore = BuyerInStoreOrderRepository.create(AppGraph.mallOpenApiRetrofit.create(AppUserControllerApi::class.java),
            AppGraph.retrofit.create(OrderApiService::class.java))
        // Paying the two-unit local order writes two voucher codes.
        order.markPaid()
        val vouchers = standIn.store.table<MutableMap<String, Any?>>("mall.vouchers").values
        assertEquals(2, vouchers.size)
        assertTrue(vouchers.all { it["orderId"] == order.id && it["storeId"] == 16L && it["userId"] == me.userId && it["status"] == "UNUSED" })
        val shown = standIn.offMain { inStore.fetchDetail(order.id) }!!
        // The detail's pickup code must be one of the order's voucher codes.
        assertEquals(vouchers.map { it["code"] }.toSet().contains(shown.pickupCode), true)
        assertEquals("四川省成都市锦江区春熙路8号", shown.storeAddress)
        assertEquals(listOf(order.orderNo), standIn.offMain { inStore.fetchOrders(BuyerInStoreOrderTabFilter.WaitVerify, 1, "") }.items.map { it.orderNo })

        // The store side (another part of the stand-in) writes the codes off; the buyer then sees the order verified.
        vouchers.forEach { it["status"] = "USED" }
        // Changing the stored maps in place is enough for the order to move from the WaitVerify
        // tab to the Verified tab.
        assertEquals(listOf(order.orderNo), standIn.offMain { inStore.fetchOrders(BuyerInStoreOrderTabFilter.Verified, 1, "") }.items.map { it.orderNo })
        assertTrue(standIn.offMain { inStore.fetchOrders(BuyerInStoreOrderTabFilter.WaitVerify, 1, "") }.items.isEmpty())
    }

    @Test
    fun aDealInTheMallOpensAndItsOrderListsInTheInStoreTab() {
        signIn()
        // From the launcher, as a member who has been through the first-open wizard, to the deal in 商城 → 家居.
        val ui = standIn.openApp()
        ui.tap("商城")
        ui.tap("家居")
        ui.tap("双人下午茶套餐")
        // The route is compared as its template, with the placeholder unfilled.
        assertEquals("route/life/commodity/detail/{commodityId}", ui.route())
        ui.tap("立即抢购")
        // Submitting is given a longer wait before the cash desk is expected.
        ui.tap("提交订单", ms = 3000)
        assertTrue(ui.waitFor("收银台"))
        // The cash desk stand-in never pays: the order waits for payment among the in-store orders.
        ui.navigate(AppRoutes.orderList())
        ui.tap("到店")
        assertTrue(ui.waitFor("双人下午茶套餐 × 1"))
        assertTrue(ui.has("待支付"))
    }
}
