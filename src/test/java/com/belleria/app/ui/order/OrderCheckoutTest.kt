/*
 * Drives the shop's buying flow end to end against the rule's seeded store. It covers cart edits,
 * checkout from the cart screen and from a product page, the confirm page's coupon and price
 * trial, the cash desk, the unpaid list and cancelling, refused orders and the chat checkout card.
 * Some tests tap the real screens through Ui; others build the view models from AppGraph's
 * repositories and poll their state with waitUntil. Each test signs in and clears the checkout
 * session first. Results are checked both in the UI state and in the store's "mall.orders" table
 * or the repositories' answers.
 */
package com.belleria.app.ui.order

import android.os.Looper
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import com.belleria.app.AppGraph
import com.belleria.app.order.OrderDraft
import com.belleria.app.order.OrderProductDraft
import com.belleria.core.network.api.ReceiverAddressData
import com.belleria.feature.aiChat.AiChatCheckoutPreviewTarget
import com.belleria.feature.aiChat.AiChatCheckoutRouteHint
import com.belleria.feature.aiChat.AiChatCheckoutTradeType
import com.belleria.feature.order.ui.pay.OrderPayViewModel
import com.belleria.start.StandInRule
import com.belleria.start.Ui
import com.belleria.start.openApp
import com.belleria.start.semanticsNodes
import com.belleria.stubserver.MallOrder
import kotlin.concurrent.thread
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Adding to cart, the cart, checkout (from the mall by taps, and through the view models), the cash desk, the order list and cancel, the chat checkout card, against
 * the servers' stand-in (seed: 白瓷茶杯 501/9001 ¥30 stock 5, 高山乌龙茶 502/9011 ¥48, coupon 满50减10, freight ¥6 under ¥99).
 */
@RunWith(RobolectricTestRunner::class)
class OrderCheckoutTest {

    /**
     * The rule sets up the seeded servers for each test; signIn, offMain, waitUntil and store all
     * go through it.
     */
    @get:Rule val standIn = StandInRule()

    @Before
    fun signIn() {
        standIn.signIn()
        // The session is reached through AppGraph rather than created per test, so clearing it
        // keeps a draft left by one test from feeding the next confirm page.
        AppGraph.orderCheckoutSession.clearAll()
    }

    /**
     * Saves a complete address. The confirm page picks it up as the order's address, so later
     * assertions read its province name or blank one of its fields to get a refusal.
     */
    private fun addAddress(name: String = "张三") = assertTrue(standIn.offMain {
        AppGraph.addressRepository.addAddress(ReceiverAddressData(receiverName = name, phone = "13800000000",
            provinceCode = "510000", cityCode = "510100", districtCode = "510104", address = "春熙路1号"))
    })

    /**
     * Builds the confirm page's view model for one SKU and a quantity, wired to the same AppGraph
     * repositories and checkout session the app uses. A draft already in the session takes
     * precedence, as the cart test's amounts show.
     */
    private fun confirmViewModel(goodsId: String = "501", skuId: String = "9001", quantity: Int = 2) = OrderConfirmViewModelFactory(
        goodsId = goodsId, skuId = skuId, quantity = quantity,
        repository = AppGraph.orderRepository, cartRepository = AppGraph.cartRepository,
        goodsRepository = AppGraph.goodsRepository, addressRepository = AppGraph.addressRepository,
        profileRepository = AppGraph.profileRepository, checkoutSession = AppGraph.orderCheckoutSession,
    ).create(OrderConfirmViewModel::class.java)

    /**
     * Reads the orders table straight from the store, so assertions see what the server saved, not
     * what the app displayed.
     */
    private fun orders() = standIn.store.table<MallOrder>("mall.orders").values

    /** Taps the [index]th checkbox on screen (the cart's have no text of their own). */
    private fun Ui.check(index: Int) {
        // Collects the nodes carrying a toggle state and fires the click action itself rather than
        // a touch. In the cart, index 0 is the shop's box and index 1 the first goods line.
        activity.window.decorView.semanticsNodes().filter { it.config.getOrNull(SemanticsProperties.ToggleableState) != null }[index]
            .config[SemanticsActions.OnClick].action!!.invoke()
        settle()
    }

    @Test
    fun theCartFromTheMallChangesAQuantityRemovesALineAndChecksOutTheRest() {
        addAddress()
        // The three goods are added one at a time, each at quantity 1; the cart lists them newest
        // first, so 竹制茶盘 (503) heads the list.
        listOf("501" to "9001", "502" to "9011", "503" to "9021").forEach { (goods, sku) ->
            assertTrue(standIn.offMain { AppGraph.goodsRepository.addToCart(goods, sku, 1, null, 1, null, null) })
        }
        val ui = standIn.openApp()
        ui.tap("商城")
        ui.tap("购物车")
        assertTrue("nothing selected yet, the cart still lists its goods", ui.waitFor("竹制茶盘") && ui.has("高山乌龙茶") && ui.has("白瓷茶杯"))
        fun cart() = standIn.offMain { AppGraph.cartRepository.getCart() }.shops.single().commodities.map { it.name to it.quantity }
        // The second "＋" belongs to 高山乌龙茶, so its quantity goes from 1 to 2 while the others stay
        // at 1.
        ui.tap("＋", 1)
        assertEquals(listOf("竹制茶盘" to 1, "高山乌龙茶" to 2, "白瓷茶杯" to 1), cart())
        ui.tap("管理")
        // In manage mode the box at index 1 is 竹制茶盘's, the first goods line, so 删除 removes only
        // that line.
        ui.check(1)
        ui.tap("删除")
        assertEquals(listOf("高山乌龙茶" to 2, "白瓷茶杯" to 1), cart())
        ui.tap("完成")
        ui.check(0) // the shop, with both goods
        ui.tap("结算(2)")
        assertTrue(ui.waitFor("提交订单"))
        ui.tap("提交订单")
        assertTrue(ui.waitFor("收银台"))
        val order = orders().single()
        // The order keeps the cart's order of lines, 502 before 501.
        assertEquals(listOf(502L to 2, 501L to 1), order.lines.map { it.productId to it.quantity })
        assertEquals("126.00", order.totalAmount.toPlainString()) // 2 x 48 + 30, free freight from 99
    }

    @Test
    fun aCouponChosenOnTheConfirmPageLowersThePriceTrialAndTheOrderCarriesIt() {
        addAddress()
        val ui = standIn.openApp()
        ui.tap("商城")
        ui.tap("家居")
        ui.tap("竹制茶盘")
        ui.tap("立即购买")
        ui.tap("立即购买", 1) // the SKU sheet's
        assertTrue(ui.waitFor("实付款") && ui.has("¥95.00")) // 89 + freight 6
        ui.tap("满50减10")
        assertTrue(ui.waitFor("已选") && ui.waitFor("-¥10.00") && ui.has("¥85.00"))
        ui.tap("提交订单")
        assertTrue(ui.waitFor("收银台"))
        val order = orders().single()
        assertEquals("85.00" to "10.00", order.totalAmount.toPlainString() to order.couponAmount.toPlainString())
    }

    @Test
    fun twoGoodsFromTheCartAreCheckedOutWithANewAddressAndACouponThenLeftUnpaidAndCancelled() {
        addAddress()
        assertTrue(standIn.offMain { AppGraph.goodsRepository.addToCart("501", "9001", 1, null, 1, null, null) })
        assertTrue(standIn.offMain { AppGraph.goodsRepository.addToCart("502", "9011", 1, null, 1, null, null) })
        assertTrue(standIn.offMain { AppGraph.goodsRepository.addToCart("501", "9001", 1, null, 1, null, null) })
        val cart = standIn.offMain { AppGraph.cartRepository.getCart() }.shops.single().commodities
        // Adding 501/9001 a second time raises the existing line to 2 instead of adding a line, so
        // the cart has two lines and the purchase count is 2.
        assertEquals(listOf("9011" to 1, "9001" to 2), cart.map { it.actualSkuId to it.quantity })
        assertEquals(2, standIn.offMain { AppGraph.cartRepository.getPurchaseCount() })
        // Bringing the 501 line back to 1 is accepted; asking for 6 is refused because the seeded
        // stock is 5.
        assertTrue(standIn.offMain { AppGraph.cartRepository.updatePurchaseCount(cart.last().purchaseId, 1) })
        assertFalse("more than the stock", standIn.offMain { AppGraph.cartRepository.updatePurchaseCount(cart.last().purchaseId, 6) })

        // The cart screen's checkout: the server checks the selection, then the draft goes to the confirm page.
        val items = standIn.offMain { AppGraph.cartRepository.getCart() }.shops.single().commodities
        // The selection names each line's productId and actualSkuId under one vendor; the call
        // must return true before the draft is set.
        assertTrue(standIn.offMain { AppGraph.cartRepository.checkCreateOrder(mapOf("shopId" to 16, "vendors" to listOf(mapOf("vendorMemberId" to "77",
            "products" to items.map { mapOf("productId" to it.productId, "skuId" to it.actualSkuId) })))) })
        // The draft carries each cart line at quantity 1. The page prices these lines, not the
        // factory's default of two of 501, which is why the original amount is 30 + 48 = 78.
        AppGraph.orderCheckoutSession.setDraft(OrderDraft(source = "cart", products = items.map {
            OrderProductDraft(vendorMemberId = it.memberId, productId = it.productId, skuId = it.actualSkuId, name = it.name,
                price = it.price, refPrice = it.price, quantity = it.quantity, storeId = it.storeId)
        }))
        val vm = confirmViewModel()
        // Waits for a finished trial, since priceTrial can already be set while a later trial is
        // still loading.
        standIn.waitUntil { vm.uiState.value.priceTrial != null && !vm.uiState.value.isPriceTrialLoading }
        assertEquals("78.00", vm.uiState.value.originalAmount)
        assertEquals("84.00", vm.uiState.value.finalAmount) // 30 + 48 + freight 6
        assertEquals(listOf("满50减10"), vm.uiState.value.couponList.map { it.name })
        assertEquals("四川省", vm.uiState.value.address?.provinceName)

        // Going through the string and a Double accepts an id whether it prints as 7 or 7.0.
        vm.selectCoupon(vm.uiState.value.couponList.single().id.toString().toDouble().toLong())
        standIn.waitUntil { vm.uiState.value.couponDeductionAmount == "10.00" && !vm.uiState.value.isPriceTrialLoading }
        // 84 minus the 10 off gives 74; freight stays 6 because 78 is under 99.
        assertEquals("74.00", vm.uiState.value.finalAmount)

        var orderId: String? = null
        vm.createOrder(onSuccess = { orderId = it }, onPaymentNotRequired = {}, onFailure = { error(it) })
        standIn.waitUntil { orderId != null }
        val order = orders().single()
        assertEquals(orderId, order.id)
        assertEquals("74.00", order.totalAmount.toPlainString())
        // Besides the order row, creating the order clears the bought cart lines and uses up the
        // coupon, so 2 unused becomes 1. It also takes the bought 1 off 501/9001's stock of 5,
        // leaving 4.
        assertTrue("bought lines leave the cart", standIn.offMain { AppGraph.cartRepository.getCart() }.shops.isEmpty())
        assertEquals("the coupon is used", 1, standIn.offMain { AppGraph.profileRepository.getCouponUnusedCount() })
        assertEquals(4, standIn.offMain { AppGraph.goodsRepository.getGoodsDetail("501") }!!.skus.first { it.id == "9001" }.stock)

        // Cash desk: pay types, then the billing stand-in answers without payment and the order stays unpaid.
        val pay = OrderPayViewModel("order", order.id, listOf(order.id), AppGraph.orderPayRepository, "74.00", null, null, emptyMap())
        // Built with the order's id and amount; its pay types load on their own, so the test waits
        // for them before choosing the first.
        standIn.waitUntil { pay.uiState.value.payTypes.isNotEmpty() }
        assertEquals(listOf("微信支付", "支付宝"), pay.uiState.value.payTypes.map { it.payChannelName })
        pay.selectPayType(pay.uiState.value.payTypes.first())
        pay.submitPay()
        // The trade number from this result is what the pay-result lookup is asked about.
        standIn.waitUntil { pay.uiState.value.paySuccessResult != null }
        val trade = pay.uiState.value.paySuccessResult!!
        assertNull(trade.payUrl)
        assertFalse(standIn.offMain { AppGraph.orderPayResultRepository.getPayResult("order", trade.tradeNo) }.paySuccess)

        // The order then shows in the list queried with "6", with its amount, both products and a
        // pay button.
        val unpaid = standIn.offMain { AppGraph.orderRepository.getOrderList("6", null) }.single()
        assertEquals("74.00", unpaid.totalAmount)
        assertEquals(setOf("白瓷茶杯", "高山乌龙茶"), unpaid.products.map { it.productName }.toSet())
        assertTrue(unpaid.showPay)

        assertTrue(standIn.offMain { AppGraph.orderRepository.getCancelReasons() }.any { it.text == "不想要了" })
        // Cancelling takes the order out of that list and returns the 1 cup to stock (back to 5)
        // and the coupon (back to 2). A second cancel of the same order is refused.
        assertTrue(standIn.offMain { AppGraph.orderRepository.cancelOrder(order.id, "不想要了") })
        assertTrue(standIn.offMain { AppGraph.orderRepository.getOrderList("6", null) }.isEmpty())
        assertEquals(101, standIn.offMain { AppGraph.orderRepository.getOrderDetail(order.id) }!!.outerStatus)
        assertFalse("only an unpaid order is cancelled", standIn.offMain { AppGraph.orderRepository.cancelOrder(order.id, "不想要了") })
        assertEquals(5, standIn.offMain { AppGraph.goodsRepository.getGoodsDetail("501") }!!.skus.first { it.id == "9001" }.stock)
        assertEquals("the coupon is back", 2, standIn.offMain { AppGraph.profileRepository.getCouponUnusedCount() })
    }

    @Test
    fun outOfStockAnUnknownGoodsAndAnAddressMissingAFieldAreRefused() {
        addAddress()
        assertFalse("sold out", standIn.offMain { AppGraph.goodsRepository.addToCart("501", "9002", 1, null, 1, null, null) })
        assertNull(standIn.offMain { AppGraph.goodsRepository.getGoodsDetail("999") })

        // Six cups are priced at 6 x 30 = 180 though only 5 are in stock; the refusal comes only
        // when the order is created.
        val vm = confirmViewModel(quantity = 6)
        standIn.waitUntil { vm.uiState.value.priceTrial != null }
        assertEquals("180.00", vm.uiState.value.finalAmount) // 6 x 30, free freight from 99
        var failure: String? = null
        vm.createOrder(onSuccess = { error("created $it") }, onPaymentNotRequired = {}, onFailure = { failure = it })
        standIn.waitUntil { failure != null }
        assertEquals("库存不足", failure)

        val short = confirmViewModel(quantity = 1)
        standIn.waitUntil { short.uiState.value.priceTrial != null }
        // Blanking the phone on the chosen address makes creation fail before anything is saved,
        // so the orders table stays empty.
        short.updateAddress(short.uiState.value.address!!.copy(phone = ""))
        failure = null
        short.createOrder(onSuccess = { error("created $it") }, onPaymentNotRequired = {}, onFailure = { failure = it })
        standIn.waitUntil { failure != null }
        assertEquals("收货地址信息不完整", failure)
        assertTrue(orders().isEmpty())
    }

    @Test
    fun chatCheckoutCardIsPricedAndCreatesOneOrderForTheCashDesk() {
        addAddress()
        val vm = AiChatGoodsCheckoutViewModelFactory(
            AppGraph.orderRepository, AppGraph.cartRepository, AppGraph.goodsRepository, AppGraph.addressRepository,
            AppGraph.profileRepository, AppGraph.orderCheckoutSession, AppGraph.aiChatCheckoutLocalStore,
        ).create(AiChatGoodsCheckoutViewModel::class.java)
        // The card targets SKU 9012 of 502, not the 9011 used elsewhere; the wait needs both the
        // expected amount and pricing to have ended.
        vm.bindTarget(AiChatCheckoutPreviewTarget("502", "高山乌龙茶", AiChatCheckoutTradeType.Goods, AiChatCheckoutRouteHint.GoodsConfirm, skuId = "9012", sourceCardId = "card-1"))
        standIn.waitUntil { vm.cardState.value?.finalAmount == "¥108.00" && vm.cardState.value?.isPricingLoading == false }

        var cashDesk: String? = null
        vm.confirmPayment(onNavigateToPay = { cashDesk = it }, onNavigateToOrderDetail = {}, onFailure = { error(it) })
        standIn.waitUntil { cashDesk != null }
        // A second confirm on the same card must not create another order; its pay callback throws
        // if it navigates again.
        vm.confirmPayment(onNavigateToPay = { error("second order $it") }, onNavigateToOrderDetail = {}, onFailure = { error(it) })
        // Runs whatever is still queued on the main looper, so a late callback from the second
        // confirm fails the test before the order count is checked.
        shadowOf(Looper.getMainLooper()).idle()

        val order = orders().single()
        assertEquals(order.id, cashDesk)
        // The card remembers the order it made, and only one order exists after both confirms.
        assertEquals(order.id, vm.currentOrderNo())
        assertEquals(6, order.status)
        assertEquals(9, standIn.offMain { AppGraph.goodsRepository.getGoodsDetail("502") }!!.skus.first { it.id == "9012" }.stock)
    }
}
