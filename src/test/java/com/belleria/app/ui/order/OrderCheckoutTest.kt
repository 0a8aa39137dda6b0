package com.belleria.app.ui.order

import android.os.Looper
import com.belleria.app.AppGraph
import com.belleria.core.common.model.UserSession
import com.belleria.feature.aiChat.AiChatCheckoutPreviewTarget
import com.belleria.feature.aiChat.AiChatCheckoutRouteHint
import com.belleria.feature.aiChat.AiChatCheckoutTradeType
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** I5 (and B5, which runs the same OrderCheckoutCoordinator): goods → price trial → order created, against the main server. */
@RunWith(RobolectricTestRunner::class)
class OrderCheckoutTest {

    private val answers = mutableMapOf(
        "/product/app/shop/store/getCommodityDetail" to
            """{"code":1000,"data":{"commodityId":501,"name":"茶杯","price":"30","memberId":77,"storeName":"茶铺",
               "skuList":[{"skuId":9001,"price":"30","stock":5}]}}""",
        "/logistics/app/receiverAddress/list/default" to
            """{"code":1000,"data":[{"id":31,"receiverName":"张三","phone":"13800000000","address":"春熙路1号","isDefault":1}]}""",
        "/marketing/v3/app/price/trial" to
            """{"code":1000,"data":{"originalAmount":60,"activityDeductionAmount":5,"couponDeductionAmount":0,"finalAmount":55}}""",
        "/order/app/create/buyer" to """{"code":1000,"data":{"orderIds":["7001"],"orderNo":"NO7001","payAmount":55}}""",
        "/order/app/order/detail" to """{"code":1000,"data":{"orderId":"7001","orderNo":"NO7001"}}""",
    )
    private val requests = mutableListOf<Pair<String, String>>()
    private lateinit var server: HttpServer

    @Before
    fun startMainServer() {
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 18080), 0).apply {
            createContext("/") { ex ->
                val body = ex.requestBody.readBytes().decodeToString()
                synchronized(requests) { requests += ex.requestURI.path to body }
                val reply = (answers[ex.requestURI.path] ?: """{"code":404,"message":"no"}""").toByteArray()
                ex.responseHeaders.add("Content-Type", "application/json")
                ex.sendResponseHeaders(200, reply.size.toLong())
                ex.responseBody.use { it.write(reply) }
            }
            start()
        }
        runBlocking { AppGraph.sessionStore.save(UserSession("u1", "token-1", "refresh-1", memberId = "m1")) }
        AppGraph.orderCheckoutSession.clearAll()
    }

    @After
    fun stop() = server.stop(0)

    private fun confirmViewModel() = OrderConfirmViewModelFactory(
        goodsId = "501", skuId = "9001", quantity = 2,
        repository = AppGraph.orderRepository, cartRepository = AppGraph.cartRepository,
        goodsRepository = AppGraph.goodsRepository, addressRepository = AppGraph.addressRepository,
        profileRepository = AppGraph.profileRepository, checkoutSession = AppGraph.orderCheckoutSession,
    ).create(OrderConfirmViewModel::class.java)

    private fun awaitUntil(what: String, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            assertTrue("timed out waiting for $what; requests=$requests", System.currentTimeMillis() < end)
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    private fun bodyOf(path: String) = synchronized(requests) { requests.last { it.first == path }.second }

    @Test
    fun goodsArePricedByTheServerTrialAndTheOrderIsCreatedForTheCashDesk() {
        val vm = confirmViewModel()
        awaitUntil("price trial") { vm.uiState.value.priceTrial != null }

        val trial = JSONObject(bodyOf("/marketing/v3/app/price/trial")).getJSONArray("productsTradeInfo").getJSONObject(0)
        assertEquals(501, trial.getInt("productId"))
        assertEquals(9001, trial.getInt("skuId"))
        assertEquals(77, trial.getInt("merchantMemberId"))
        assertEquals(2, trial.getInt("quantity"))
        assertEquals("55.00", vm.uiState.value.finalAmount)
        assertEquals("5.00", vm.uiState.value.activityDeductionAmount)

        var paid: String? = null
        vm.createOrder(onSuccess = { paid = it }, onPaymentNotRequired = {}, onFailure = { error(it) })
        awaitUntil("order creation") { paid != null }

        assertEquals("7001", paid)
        val order = JSONObject(bodyOf("/order/app/create/buyer"))
        assertEquals("31", order.getJSONObject("consignee").getString("consigneeId"))
        assertEquals(2, order.getJSONArray("products").getJSONObject(0).getInt("quantity"))
        assertEquals("55.00", order.getString("totalAmount"))
        val created = AppGraph.orderCheckoutSession.currentSnapshot().createdOrder!!
        assertEquals(listOf("7001"), created.orderIds)
        assertEquals("NO7001", created.orderNo)
    }

    @Test
    fun aFailedTrialAndARefusedOrderAreShownAndNothingIsCreated() {
        answers["/marketing/v3/app/price/trial"] = """{"code":5001,"message":"活动已结束"}"""
        answers["/order/app/create/buyer"] = """{"code":5002,"message":"库存不足"}"""
        val vm = confirmViewModel()
        awaitUntil("failed price trial") { vm.uiState.value.priceTrialFailed }
        assertNull(vm.uiState.value.priceTrial)

        var failure: String? = null
        vm.createOrder(onSuccess = { error("paid $it") }, onPaymentNotRequired = { error("detail $it") }, onFailure = { failure = it })
        awaitUntil("order failure") { failure != null }

        assertEquals("库存不足", failure)
        assertEquals("库存不足", vm.uiState.value.error)
        assertNull(AppGraph.orderCheckoutSession.currentSnapshot().createdOrder)
    }

    @Test
    fun chatCheckoutCardIsPricedAndCreatesOneOrderForTheCashDesk() {
        val vm = AiChatGoodsCheckoutViewModelFactory(
            AppGraph.orderRepository, AppGraph.cartRepository, AppGraph.goodsRepository, AppGraph.addressRepository,
            AppGraph.profileRepository, AppGraph.orderCheckoutSession, AppGraph.aiChatCheckoutLocalStore,
        ).create(AiChatGoodsCheckoutViewModel::class.java)
        vm.bindTarget(AiChatCheckoutPreviewTarget("501", "茶杯", AiChatCheckoutTradeType.Goods, AiChatCheckoutRouteHint.GoodsConfirm, skuId = "9001", sourceCardId = "card-1"))
        awaitUntil("priced card") { vm.cardState.value?.finalAmount == "¥55.00" && vm.cardState.value?.isPricingLoading == false }

        var cashDesk: String? = null
        vm.confirmPayment(onNavigateToPay = { cashDesk = it }, onNavigateToOrderDetail = {}, onFailure = { error(it) })
        awaitUntil("cash desk") { cashDesk != null }
        vm.confirmPayment(onNavigateToPay = { error("second order $it") }, onNavigateToOrderDetail = {}, onFailure = { error(it) })
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals("7001", cashDesk)
        assertEquals("7001", vm.currentOrderNo())
        assertEquals(1, synchronized(requests) { requests.count { it.first == "/order/app/create/buyer" } })
    }
}
