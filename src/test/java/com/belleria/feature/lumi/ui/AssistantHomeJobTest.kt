package com.belleria.feature.lumi.ui

import com.belleria.app.AppGraph
import com.belleria.core.im.backend.agent.AgentRepository
import com.belleria.core.network.AppEnvironment
import com.belleria.core.network.api.ReceiverAddressData
import com.belleria.start.acceptConsent
import com.belleria.start.StandInRule
import com.belleria.start.Ui
import com.belleria.start.signInWithIm
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** From the start: the assistant's home, its drawer's full chat and history, against the stand-in. */
@RunWith(RobolectricTestRunner::class)
class AssistantHomeJobTest {

    @get:Rule val standIn = StandInRule()

    /**
     * The full chat (from the home's drawer) shows the agent's level and the seeded task's completion, whose run opens; its
     * call opens the voice call; a catalogue goods named gets a checkout card whose order the mall lists unpaid, and so
     * does each of two goods named in one reply; the agent settings open the transaction settings; a past session found
     * from the drawer's 历史对话 reopens on the home.
     */
    @Test
    fun theFullChatShowsTheAgentsLevelAndATaskCompletionOrdersTheGoodsNamedAndAPastSessionReopens() {
        var ui = acceptConsent()
        val me = standIn.signInWithIm()
        val lab = AppGraph.agentLabRepository
        standIn.offMain { lab.executeTaskOnce(lab.listTaskDefinitions().getOrThrow().single().taskID).getOrThrow() }
        assertTrue(standIn.offMain { AppGraph.addressRepository.addAddress(ReceiverAddressData(receiverName = "张三", phone = "13800000000",
            provinceCode = "510000", cityCode = "510100", districtCode = "510104", address = "春熙路1号")) })
        ui = Ui(); ui.tap("跳过"); ui.tap("暂不"); ui.tap("不再提示")

        ui.tap("用"); ui.tap("设置"); ui.tap("交易设置")
        assertEquals("agent/transaction_settings", ui.route())
        ui.back(); ui.back()

        ui.tap("用"); ui.tap("全屏对话", ms = 4000)
        assertTrue(ui.has("Lv.1") && ui.has("30/60"))
        ui.tap("AI任务 · 每日早报", ms = 3000)
        assertEquals("agent/task-run-result/{taskId}/{runId}", ui.route())
        assertTrue(ui.has("「每日早报」第 1 次执行"))
        ui.back()
        assertFalse("the completion is consumed", ui.has("每日早报"))

        ui.tap("语音通话")
        assertEquals("aichat/voice", ui.route())
        ui.back()

        ui.type(0, "我想买白瓷茶杯"); ui.tap("发送")
        assertTrue(ui.waitFor("确认付款", 20_000))
        assertTrue(ui.has("¥36.00")) // 30 + freight 6
        ui.tap("确认付款", ms = 3000)
        val unpaid = standIn.offMain { AppGraph.orderRepository.getOrderList("6", null) }.single()
        assertEquals(listOf("白瓷茶杯"), unpaid.products.map { it.productName })
        assertEquals("36.00", unpaid.totalAmount)
        // Two goods named in one reply: each card, tapped, is priced, and its 确认付款 orders that goods.
        ui.back()
        ui.type(0, "高山乌龙茶和竹制茶盘各来一个"); ui.tap("发送")
        assertTrue(ui.waitFor("¥89.00", 20_000))
        ui.tap("确认下单", index = ui.texts().count { it == "确认下单" } - 2)
        assertTrue(ui.waitFor("¥54.00")) // 48 + freight 6
        ui.tap("确认付款")
        assertTrue(ui.waitFor("收银台"))
        ui.back()
        ui.tap("确认下单", index = ui.texts().count { it == "确认下单" } - 1)
        assertTrue(ui.waitFor("¥95.00"))
        // The first card stays ordered (待支付, as the earlier 白瓷茶杯 card): no 确认下单 to order it a second time.
        assertEquals(2, ui.texts().count { it == "待支付" })
        assertFalse(ui.has("确认下单"))
        // An ordered card's 订单详情 opens its order's detail, and its 待支付 (after a later order) that order's cash desk.
        val oolong = standIn.offMain { AppGraph.orderRepository.getOrderList("6", null) }.first()
        assertEquals(listOf("高山乌龙茶"), oolong.products.map { it.productName })
        ui.tap("订单详情", index = 1)
        assertEquals("order/detail/{orderNo}", ui.route())
        assertTrue(ui.scrollTo(oolong.orderNo))
        ui.back()
        ui.tap("确认付款")
        assertTrue(ui.waitFor("收银台"))
        assertEquals(listOf(listOf("竹制茶盘") to "95.00", listOf("高山乌龙茶") to "54.00", listOf("白瓷茶杯") to "36.00"), standIn.offMain {
            AppGraph.orderRepository.getOrderList("6", null) }.map { it.products.map { p -> p.productName } to it.totalAmount })
        ui.back()
        ui.tap("待支付", index = 1)
        assertTrue(ui.waitFor("收银台"))
        assertEquals(oolong.id, ui.nav()?.currentBackStackEntry?.arguments?.getString("orderNo"))
        assertTrue(ui.has("¥54.00") && !ui.has("¥95.00"))

        while (ui.route() != "tab/home") ui.back()
        // The chat opened anew wakes the agent again, which begins another conversation.
        val token = AppGraph.sessionStore.currentSession()!!.accessToken
        standIn.offMain { AgentRepository.wakeup(AppEnvironment.agentBaseUrl, token, me.memberId.toLong()).getOrThrow() }
        ui.type(0, "送妈妈什么礼物"); ui.tap("发送")
        assertTrue(ui.waitFor("收到：送妈妈什么礼物", 20_000))
        ui.tap("用"); ui.tap("历史对话")
        ui.type(0, "茶杯")
        assertTrue(ui.waitFor("我想买白瓷茶杯"))
        ui.tap("我想买白瓷茶杯", ms = 3000)
        assertEquals("tab/home", ui.route())
        assertTrue(ui.waitFor("收到：我想买白瓷茶杯"))
        assertFalse(ui.has("送妈妈什么礼物"))
    }
}
