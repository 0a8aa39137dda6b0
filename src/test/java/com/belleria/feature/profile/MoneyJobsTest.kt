/*
 * Drives money flows end to end under Robolectric, through AppGraph repositories, view models and
 * the rendered UI. standIn.signIn switches the current account, so each repository call acts for
 * whoever signed in last. Where the server side would act by itself, the tests change its state
 * directly: they mark a membership trade paid in the store's tables, or book ledger lines with
 * moneyBalanceEntry and moneyJiaoziEntry. openWallet must run while the account that will later
 * withdraw is signed in, because it verifies that account's real name and opens that account's
 * balance wallet.
 */
package com.belleria.feature.profile

import com.belleria.app.AppGraph
import com.belleria.core.common.utils.CryptoUtils
import com.belleria.core.network.AppEnvironment
import com.belleria.feature.order.OrderPayType
import com.belleria.start.StandInRule
import com.belleria.stubserver.MoneyRec
import com.belleria.stubserver.moneyBalanceEntry
import com.belleria.stubserver.moneyJiaoziEntry
import java.math.BigDecimal
import java.net.URL
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Membership, balance wallet, commission earnings, Jiaozi and points, team, H5 pages, against the stand-in (from the start where a test opens the app). */
@RunWith(RobolectricTestRunner::class)
class MoneyJobsTest {
    /**
     * Gives each test the store, used to read the SMS codes sent and to edit ledger rows, along
     * with the sign-in, wait and off-main helpers.
     */
    @get:Rule val standIn = StandInRule()

    /**
     * A getter, so each use reads the repository AppGraph holds at that moment rather than one
     * captured when the test object was built.
     */
    private val wallet get() = AppGraph.walletAccountBankWithdrawRepository
    /**
     * Trade passwords travel encrypted: CryptoUtils.encryptByAES of the fixed prefix followed by
     * the digits. A blank result fails the test here rather than at the server.
     */
    private fun pin(digits: String) = CryptoUtils.encryptByAES("SALT_PLACEHOLDER$digits").also { assertTrue(it.isNotBlank()) }
    /**
     * getValue throws if no code was ever sent to this phone, so it must follow a send. It returns
     * the code the store currently holds for that phone.
     */
    private fun lastSms(phone: String) = standIn.store.smsCodes.getValue(phone)
    /** From the seeded distribution member's profile tab, through 设置, to 分销工具. */
    private fun openDistributionTools() = standIn.openProfileTab("13900000006").apply { tap("设置"); tap("分销工具", ms = 3000) }
    /**
     * Matches the text form of the paidAt values written into membership apply rows below.
     */
    private val timeFormat = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")

    /** Real-name verification passed, then a balance account opened with trade password 123456. */
    private fun openWallet() = runBlocking {
        // Real-name verification comes first, because openWalletAccount refuses an unverified
        // member (see balanceWalletNeedsRealNameAndWithdrawalsStayPending).
        assertTrue(AppGraph.identityAuthOcrRepository.submitPersonalIdentityAuth(IdentityAuthPersonalSubmitPayload("f", "b",
            "王小明", "男", "汉", "1949-12-31", "北京市", "11010519491231002X", "北京市公安局", "长期", true)).success)
        // Takes the first branch the search returns; its id ties the card to a branch.
        val branch = wallet.searchBankBranches("成都").first()
        assertTrue(wallet.openWalletAccount("6222020202020202020", branch.id, pin("123456")).isSuccess)
        // Two reads in a row give 3 and then 4, so the open status moves on between calls. This
        // helper leaves it at 4.
        assertEquals(3, wallet.getFundingOpenStatus()!!.status)
        assertEquals(4, wallet.getFundingOpenStatus()!!.status)
    }

    @Test
    fun memberCentreBindsTheInviterOnceAndTheMembershipStaysUnpaid() {
        val inviter = standIn.signIn("13800000001")
        val other = standIn.signIn("13800000003")
        // Signing in switches the current account, so the view model acts for this third account.
        // The first two are kept only for their invite codes and nickname.
        standIn.signIn("13800000002")
        val vm = MemberCenterViewModel(AppGraph.memberCenterRepository)
        vm.refresh()
        // Waits for refresh to load a bind window still open (remainBindSeconds above zero), which
        // binding needs.
        standIn.waitUntil { vm.uiState.value.subscribeInfo.remainBindSeconds > 0 }
        assertEquals("299.00", runBlocking { AppGraph.memberCenterRepository.getSubscribePackages() }.single().discountAmount)
        assertFalse(vm.uiState.value.subscribeInfo.isValid)

        // An unknown code opens the invite dialog instead of a toast; the dialog is dismissed
        // before the real code is tried.
        vm.updateInviteCode("BR999999")
        vm.confirmInviteCode()
        standIn.waitUntil { vm.uiState.value.inviteDialogVisible }
        vm.dismissInviteDialog()
        vm.updateInviteCode(inviter.code)
        vm.confirmInviteCode()
        standIn.waitUntil { vm.uiState.value.toastMessage == "验证成功" }
        assertEquals(inviter.nickName, vm.uiState.value.inviterName)
        vm.clearToast()
        vm.bindInviter()
        standIn.waitUntil { vm.uiState.value.subscribeInfo.inviterCode == inviter.code }
        // Once bound, the remaining bind time drops to zero.
        assertEquals(0, vm.uiState.value.subscribeInfo.remainBindSeconds)

        // An inviter is bound once: a second code is refused with the server's reason.
        vm.clearToast()
        vm.updateInviteCode(other.code)
        vm.bindInviter()
        standIn.waitUntil { vm.uiState.value.toastMessage != null }
        assertEquals("已绑定邀请人，不能重复绑定", vm.uiState.value.toastMessage)

        runBlocking {
            val pay = AppGraph.orderPayRepository
            val types = pay.getPayTypes("member", null, null)
            assertEquals(listOf("微信支付", "支付宝"), types.map { it.payChannelName })
            // Paying creates a trade with no pay URL, and the membership stays invalid because
            // nothing marks the trade paid in this test.
            val trade = pay.submitPay("member", emptyList(), types.first(), emptyMap())!!
            assertNull(trade.payUrl)
            assertFalse(AppGraph.memberCenterRepository.getSubscribeInfo()!!.isValid)
        }
    }

    @Test
    fun theMemberCentreShowsThePricePaidAndTheSeededDistributionMemberReachesItsToolsAndTeamFromSettings() {
        val ui = standIn.openProfileTab("13900000006")
        ui.tap("会员中心", ms = 3000)
        // Gives the member centre time to load its package before the price label is checked.
        ui.settle(6000)
        assertTrue(ui.has("¥299.00/一年 立即开通"))
        ui.back()
        ui.tap("设置")
        ui.tap("分销工具", ms = 3000)
        // Settings leads this seeded account to the distribution tools page, whose route is
        // profile/member_info.
        assertEquals("profile/member_info", ui.route())
        assertTrue(ui.has("提现>>>"))
        ui.tap("成员明细", ms = 3000)
        assertEquals("profile/member_detail", ui.route())
    }

    @Test
    fun thePendingSettlementBillOpensTheSettlementDetails() {
        val ui = openDistributionTools()
        ui.tap("查看明细", ms = 3000)
        // The bill link passes settlementOnly=true as a navigation argument, so the details open
        // filtered to settlement.
        assertTrue(ui.nav()!!.currentBackStackEntry!!.arguments!!.getBoolean("settlementOnly"))
    }

    @Test
    fun aZeroWithdrawalAmountIsRefusedBeforeTheConfirmDialog() {
        val ui = openDistributionTools()
        ui.tap("提现>>>", ms = 3000)
        ui.type(0, "0")
        ui.tap("确认提现")
        assertTrue(ui.has("请输入有效的提现金额"))
        // The trade-password dialog never appears, so the amount check runs before confirmation.
        assertFalse(ui.has("交易密码"))
    }

    @Test
    fun paidInviteeJoinsTheTeamAndTheSettledCommissionIsWithdrawn() {
        val inviter = standIn.signIn("13800000001")
        // Runs while the inviter is signed in, so the wallet and trade password belong to the
        // inviter, who withdraws later.
        openWallet()
        standIn.signIn("13800000002")
        val tradeNo = runBlocking {
            // The invitee binds to the inviter, then pays for membership; the trade number finds
            // the apply row below.
            assertTrue(AppGraph.memberCenterRepository.bindUpperMember(inviter.code).success)
            AppGraph.orderPayRepository.submitPay("member", emptyList(), OrderPayType(1, 1, "微信支付", 1), emptyMap())!!.tradeNo
        }
        // The billing stand-in never pays: the test marks the membership trade paid.
        val apply = standIn.store.table<MoneyRec>("money.memberApplies").values.single { it["tradeNo"] == tradeNo }
        apply["status"] = "PAID"
        apply["paidAt"] = LocalDateTime.now().format(timeFormat)
        // With the row marked paid, the invitee's membership reads as valid.
        assertTrue(runBlocking { AppGraph.memberCenterRepository.getSubscribeInfo() }!!.isValid)

        standIn.signIn("13800000001")
        runBlocking {
            val team = AppGraph.activityRepository.getInviteSummary()
            assertEquals(1, team.invitedCount)
            assertEquals(1, team.upgradeCount)
            val member = AppGraph.distributionRepository.getMembers(1, 2, 1, 20).items.single()
            assertEquals(2, member.subscribeStatus)
            // 59.8 is 20% of the 299.00 membership price.
            assertEquals(59.8, member.commissionAmount, 0.001)

            val finance = AppGraph.financeRepository
            assertEquals(59.8, (finance.getPendingSettlementOverview()!!.uncompletedPendingAmount as Number).toDouble(), 0.001)
            assertEquals(1, finance.getPendingSettlementUncompleted(1, 20).items.size)
            // Pending commission cannot be withdrawn yet.
            assertTrue(finance.sendWithdrawalSms())
            // Refused even with the right SMS code and password, because the commission is still
            // pending.
            assertFalse(finance.applyWithdrawal("50", lastSms("13800000001"), "123456", ""))

            // Seven days on, the commission has settled.
            apply["paidAt"] = LocalDateTime.now().minusDays(8).format(timeFormat)
            assertTrue(finance.sendWithdrawalSms())
            // A wrong SMS code is refused, and the code sent just before still works on the next
            // call.
            assertFalse(finance.applyWithdrawal("50", "000000", "123456", ""))
            assertTrue(finance.applyWithdrawal("50", lastSms("13800000001"), "123456", ""))
            // 59.8 settled minus the 50 withdrawn leaves 9.8.
            assertEquals(9.8, (finance.getAccountDetail()!!.withdrawableAmount as Number).toDouble(), 0.001)
            assertEquals(1, finance.getWithdrawalHistory(1, 20).items.single().status)
        }
    }

    @Test
    fun theInviteListKeepsDirectInviteesApartFromTheirOwnInvitees() {
        val inviter = standIn.signIn("13800000001")
        val direct = standIn.signIn("13800000002")
        runBlocking { assertTrue(AppGraph.memberCenterRepository.bindUpperMember(inviter.code).success) }
        val indirect = standIn.signIn("13800000003")
        runBlocking { assertTrue(AppGraph.memberCenterRepository.bindUpperMember(direct.code).success) }
        standIn.signIn("13800000001")
        runBlocking {
            // The first flag selects direct invitees (true) or invitees' own invitees (false).
            assertEquals(listOf(direct.memberId), AppGraph.assetsRepository.getMemberInviteList(true, false, 1, 20).map { it.id })
            assertEquals(listOf(indirect.memberId), AppGraph.assetsRepository.getMemberInviteList(false, false, 1, 20).map { it.id })
        }
    }

    @Test
    fun balanceWalletNeedsRealNameAndWithdrawalsStayPending() {
        val user = standIn.signIn()
        runBlocking {
            // Compared with == true, so a null flag also counts as unverified.
            assertFalse(wallet.getFundingOpenStatus()!!.realNameVerified == true)
            val branch = wallet.searchBankBranches("成都").first()
            assertEquals("请先完成实名认证", wallet.openWalletAccount("6222020202020202020", branch.id, pin("123456")).exceptionOrNull()?.message)
        }
        openWallet()
        // Another part books a refund of 100 into the balance.
        moneyBalanceEntry(user.userId, 1, 1, 100.0, "订单退款")
        runBlocking {
            val page = wallet.loadWithdrawPageData()!!
            // compareTo rather than equals, because BigDecimal.equals also compares scale (100 and
            // 100.00 differ).
            assertEquals(0, BigDecimal("100").compareTo(page.withdrawableAmount))
            assertTrue(wallet.sendWithdrawSmsCode().isSuccess)
            assertEquals("交易密码错误", wallet.applyBankWithdraw(lastSms(user.phone), page.bankCard.fundingAccountId, BigDecimal("40"), pin("111111")).exceptionOrNull()?.message)
            // A fresh code is requested before the retry with the right password.
            assertTrue(wallet.sendWithdrawSmsCode().isSuccess)
            assertTrue(wallet.applyBankWithdraw(lastSms(user.phone), page.bankCard.fundingAccountId, BigDecimal("40"), pin("123456")).isSuccess)
            val summary = AppGraph.profileRepository.getMineBalanceSummary(1)!!
            // 100 minus the 40 requested leaves 60 withdrawable, and the 40 sits frozen while the
            // withdrawal is pending.
            assertEquals(0, BigDecimal("60").compareTo(summary.withdrawableAmount))
            assertEquals(0, BigDecimal("40").compareTo(summary.freezeAmount))

            assertTrue(wallet.sendChangeTradePasswordSmsCode().isSuccess)
            assertTrue(wallet.changeTradePassword(lastSms(user.phone), pin("123456"), pin("654321")).isSuccess)
            val other = wallet.searchBankBranches("招商").single()
            // After the change, the old trade password no longer authorises a card update.
            assertTrue(wallet.updateWalletAccount("6225880000001234", other.id, pin("123456")).isFailure)
            assertTrue(wallet.updateWalletAccount("6225880000001234", other.id, pin("654321")).isSuccess)
            assertEquals("6225880000001234", wallet.resolveBankCardForDisplay()!!.cardNo)
        }
    }

    @Test
    fun aWithdrawalConfirmedTwiceWhileItIsSentIsSentOnce() {
        val user = standIn.signIn()
        openWallet()
        moneyBalanceEntry(user.userId, 1, 1, 100.0, "订单退款")
        val vm = WalletAccountBankWithdrawViewModel(wallet)
        vm.onAppear()
        standIn.waitUntil { vm.uiState.value.pageData != null }
        vm.updateAmountInput("40")
        // openConfirmModal returns null for 40 against 100 withdrawable.
        assertNull(vm.openConfirmModal())
        // The code is sent off the main thread so the view model's own work can proceed meanwhile.
        assertTrue(standIn.offMain { wallet.sendWithdrawSmsCode() }.isSuccess)
        vm.updateVerifyCode(lastSms(user.phone))
        vm.updateTradePassword("123456")
        val results = mutableListOf<Result<Unit>>()
        vm.submitWithdraw { results += it }
        // A second tap made straight after the first, while the first request is still under way.
        vm.submitWithdraw { results += it }
        standIn.waitUntil { results.isNotEmpty() }
        // A second request, had one been sent, answers within this wait.
        runCatching { standIn.waitUntil(3_000) { results.size > 1 } }
        // Exactly one result, and it is a success.
        assertEquals(listOf(true), results.map { it.isSuccess })
    }

    @Test
    fun jiaoziAndPointsFollowTheLedger() {
        val user = standIn.signIn()
        // The bounty part books a reward and an escrow hold.
        moneyJiaoziEntry(user.userId, 1, 50.0, "悬赏奖励")
        moneyJiaoziEntry(user.userId, 3, 20.0, "悬赏冻结")
        runBlocking {
            val profile = AppGraph.profileRepository
            // 50 rewarded minus the 20 hold leaves 30.
            assertEquals(30, profile.getJiaoziBalance())
            // Filtering by statement types 3 and 4 returns only the hold; unfiltered, both lines
            // count (next line).
            assertEquals(listOf("悬赏冻结"), profile.getJiaoziStatements(1, 20, listOf(3, 4))!!.items.map { it.statementTypeDesc })
            assertEquals(2, profile.getJiaoziStatements(1, 20)!!.totalCount)
            // A hold is sent as a deduction, as the Jiaozi page shows it.
            assertEquals(-20.0, profile.getJiaoziStatements(1, 20, listOf(3, 4))!!.items.single().amount!!.toDouble(), 0.0)
            // The 20 hold also appears as the frozen amount in the balance summary for type 4.
            assertEquals(0, BigDecimal("20").compareTo(profile.getMineBalanceSummary(4)!!.freezeAmount))
        }
    }

    @Test
    fun campaignAndInvitePagesAreServedWithTheirTitles() {
        standIn.signIn()
        val welfare = URL(AppEnvironment.welfareCenterUrl).readText()
        // The served page carries a route-to-title mapping, checked here as raw text.
        assertTrue(welfare.contains("\"/welfare-center\":\"福利中心\""))
        val poster = runBlocking { AppGraph.activityRepository.getInvitePosterUrl() }!!
        // The poster link points to a page served with that title.
        assertTrue(URL(poster).readText().contains("<title>邀请好友</title>"))
    }
}
