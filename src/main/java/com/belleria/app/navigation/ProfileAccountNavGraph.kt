/*
 * Registers the profile and account destinations of the navigation graph, from addresses, invoices
 * and membership to wallet, balances, withdrawals, browse history, invite code and passengers.
 * Each destination builds its view model from a factory fed with AppGraph repositories and hands
 * its screen positional callbacks that navigate, pop or send the user to login. Data crosses
 * screens in two ways: through route arguments, some of which are percent-decoded on arrival, and
 * through the previous back stack entry's SavedStateHandle when an address is picked. Registration
 * needs an address JSON adapter and throws without one.
 */
package com.belleria.app.navigation

import android.net.Uri
import androidx.compose.runtime.LaunchedEffect
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavType
import androidx.navigation.compose.composable
import androidx.navigation.navArgument
import com.belleria.app.AppGraph
import com.belleria.app.ui.AppRoutes
import com.belleria.app.ui.profile.rememberMineBalanceWithdrawRealNameGateHandler
import com.belleria.app.ui.profile.rememberWalletFundingOpenGateHandler
import com.belleria.app.ui.signalpublish.SignalFeedPalette
import com.belleria.core.common.integration.WeChatManager
import com.belleria.core.common.integration.WeChatMerchantTransferParams
import com.belleria.core.common.store.AppStorageKeys
import com.belleria.core.ui.components.NcWeakPrompt
import com.belleria.feature.order.ui.pay.CashDeskScreen
import com.belleria.feature.order.ui.pay.OrderPayViewModel
import com.belleria.feature.order.ui.pay.OrderPayViewModelFactory
import com.belleria.feature.profile.AccountViewModel
import com.belleria.feature.profile.AddressViewModel
import com.belleria.feature.profile.AddressViewModelFactory
import com.belleria.feature.profile.AssetsViewModel
import com.belleria.feature.profile.DistributionViewModel
import com.belleria.feature.profile.InvoiceViewModel
import com.belleria.feature.profile.JiaoziBalanceViewModel
import com.belleria.feature.profile.JiaoziBalanceViewModelFactory
import com.belleria.feature.profile.JiaoziDetailsViewModel
import com.belleria.feature.profile.JiaoziDetailsViewModelFactory
import com.belleria.feature.profile.MemberCenterViewModel
import com.belleria.feature.profile.MemberCenterViewModelFactory
import com.belleria.feature.profile.MineBalanceViewModel
import com.belleria.feature.profile.MineBalanceViewModelFactory
import com.belleria.feature.profile.MineBalanceWithdrawViewModel
import com.belleria.feature.profile.MineBalanceWithdrawViewModelFactory
import com.belleria.feature.profile.PassengerEditViewModel
import com.belleria.feature.profile.PassengerViewModel
import com.belleria.feature.profile.PointsBalanceViewModel
import com.belleria.feature.profile.PointsBalanceViewModelFactory
import com.belleria.feature.profile.WalletAccountBalanceViewModel
import com.belleria.feature.profile.WalletAccountBalanceViewModelFactory
import com.belleria.feature.profile.WalletAccountBankWithdrawViewModel
import com.belleria.feature.profile.WalletAccountBankWithdrawViewModelFactory
import com.belleria.feature.profile.WalletAccountOpenViewModel
import com.belleria.feature.profile.WalletAccountOpenViewModelFactory
import com.belleria.feature.profile.WalletAccountUpdateViewModel
import com.belleria.feature.profile.WalletAccountUpdateViewModelFactory
import com.belleria.feature.profile.WalletHubViewModel
import com.belleria.feature.profile.WalletHubViewModelFactory
import com.belleria.feature.profile.ui.account.AccountScreen
import com.belleria.feature.profile.ui.account.EarningGuideScreen
import com.belleria.feature.profile.ui.account.JiaoziBalanceScreen
import com.belleria.feature.profile.ui.account.JiaoziDetailsScreen
import com.belleria.feature.profile.ui.account.MineBalanceScreen
import com.belleria.feature.profile.ui.account.MineBalanceWithdrawScreen
import com.belleria.feature.profile.ui.account.OpenAccountScreen
import com.belleria.feature.profile.ui.account.PointsBalanceScreen
import com.belleria.feature.profile.ui.account.RepaymentScreen
import com.belleria.feature.profile.ui.account.SettlementPendingDetailsScreen
import com.belleria.feature.profile.ui.account.TradePasswordScreen
import com.belleria.feature.profile.ui.account.WalletAccountBalanceScreen
import com.belleria.feature.profile.ui.account.WalletAccountBankWithdrawScreen
import com.belleria.feature.profile.ui.account.WalletAccountOpenScreen
import com.belleria.feature.profile.ui.account.WalletAccountUpdateScreen
import com.belleria.feature.profile.ui.account.WalletHubScreen
import com.belleria.feature.profile.ui.account.WithdrawalHistoryScreen
import com.belleria.feature.profile.ui.account.WithdrawalScreen
import com.belleria.feature.profile.ui.address.AddressEditScreen
import com.belleria.feature.profile.ui.address.AddressListScreen
import com.belleria.feature.profile.ui.collection.MyCollectionScreen
import com.belleria.feature.profile.ui.coupon.MyCouponScreen
import com.belleria.feature.profile.ui.footprint.FootPrintScreen
import com.belleria.feature.profile.ui.history.MyBrowseHistoryScreen
import com.belleria.feature.profile.ui.history.MyBrowseHistoryViewModel
import com.belleria.feature.profile.ui.history.MyBrowseHistoryViewModelFactory
import com.belleria.feature.profile.ui.invitecode.InviteCodeScreen
import com.belleria.feature.profile.ui.invoice.InvoiceDetailScreen
import com.belleria.feature.profile.ui.invoice.InvoiceEditScreen
import com.belleria.feature.profile.ui.invoice.InvoiceListScreen
import com.belleria.feature.profile.ui.member.ActivateMemberScreen
import com.belleria.feature.profile.ui.member.MemberBillScreen
import com.belleria.feature.profile.ui.member.MemberCenterScreen
import com.belleria.feature.profile.ui.member.MemberDetailScreen
import com.belleria.feature.profile.ui.member.MemberHistoryScreen
import com.belleria.feature.profile.ui.member.MemberScreen
import com.belleria.feature.profile.ui.passenger.PassengerEditScreen
import com.belleria.feature.profile.ui.passenger.PassengerScreen

/**
 * Called while the NavHost graph is built, so everything outside the composable lambdas runs once
 * per graph build, not per screen visit.
 */
fun NavGraphBuilder.registerProfileAccountNavGraph(s: AppNavRouteScope) {
    // with makes the AppNavRouteScope argument's members callable unqualified below, such as
    // navigateToLoginWithRedirect, openPlatformCustomerService, resolveInviterName and
    // validateInviter.
    with(s) {
        val nav = navController
        // sess holds whatever session returned when the graph was registered; the null check in
        // the address edit route reads this captured value and does not look at session again.
        val sess = session
        // Failing here stops the whole graph from registering, instead of failing only when the
        // user picks an address and the adapter is needed to serialize it.
        val ajAddr =
            addressJsonAdapter
                ?: throw IllegalArgumentException("ProfileAccountNavGraph requires addressJsonAdapter")
        composable("profile/address_list") {
            // The picker's mode is set by the opening screen on its own entry, so it is read from
            // the previous entry. The comparison with true turns a missing entry, missing key or
            // false into normal list mode.
            val addrSelectMode = nav.previousBackStackEntry?.savedStateHandle?.get<Boolean>("address_select_mode") == true
            // The current id travels as a String; toLongOrNull yields null when the key is absent
            // or the text is not a number, for example "" or "abc".
            val addrSelectCurrentId = nav.previousBackStackEntry
                ?.savedStateHandle
                ?.get<String>("address_select_current_id")
                ?.toLongOrNull()
            // With no explicit owner, viewModel uses the destination's back stack entry, so the
            // list and the edit screen each get their own AddressViewModel. The factory is only
            // consulted when that entry has no instance yet.
            val vm: AddressViewModel =
                viewModel(factory = AddressViewModelFactory(AppGraph.addressRepository, AppGraph.profileRepository, AppGraph.sessionFlow))
            // Arguments are positional, so their order must match AddressListScreen's parameters;
            // two swapped lambdas of the same shape would still compile.
            AddressListScreen(
                vm,
                { nav.popBackStack() },
                { addressId -> nav.navigate("profile/address_edit/$addressId") },
                { navigateToLoginWithRedirect("profile/address_list") },
                addrSelectMode,
                addrSelectCurrentId,
                { item ->
                    // Hand the chosen address back to the screen that opened the picker.
                    nav.previousBackStackEntry?.savedStateHandle?.set(
                        "selected_address_id",
                        item.id?.toString().orEmpty(),
                    )
                    // The full address is written as JSON next to the id, so the caller can use it
                    // without loading it again. A null id is stored as an empty string.
                    nav.previousBackStackEntry?.savedStateHandle?.set(
                        "selected_address_json",
                        ajAddr.toJson(item),
                    )
                    // Resetting the flag on the caller's handle matters because the list reads it
                    // from there. Without the reset, a later plain visit from the same screen
                    // would still open in select mode.
                    nav.previousBackStackEntry?.savedStateHandle?.set("address_select_mode", false)
                    nav.previousBackStackEntry?.savedStateHandle?.remove<String>("address_select_current_id")
                    // Popping comes after all writes, so the caller's handle already holds the
                    // selection when it resumes.
                    nav.popBackStack()
                },
            )
        }
        // addressId has no default, so this route only matches when the segment is present.
        composable(
            "profile/address_edit/{addressId}",
            arguments = listOf(navArgument("addressId") { type = NavType.StringType }),
        ) { entry ->
            if (sess == null) {
                // LaunchedEffect runs the redirect once as a side effect rather than during
                // composition. After login the user returns to the list, not to this edit route.
                LaunchedEffect(Unit) { navigateToLoginWithRedirect("profile/address_list") }
                // Returning here skips the view model and the screen entirely while no session is
                // present.
                return@composable
            }
            // Passed on as text; a missing argument becomes an empty string.
            val addressId = entry.arguments?.getString("addressId").orEmpty()
            val vm: AddressViewModel =
                viewModel(factory = AddressViewModelFactory(AppGraph.addressRepository, AppGraph.profileRepository, AppGraph.sessionFlow))
            AddressEditScreen(
                vm,
                addressId,
                { nav.popBackStack() },
            )
        }
        // Both arguments are path segments with defaults, so a missing value falls back to 0 and
        // "0".
        composable(
            "profile/invoice_list/{choose}/{orderId}",
            arguments = listOf(
                navArgument("choose") {
                    type = NavType.IntType
                    defaultValue = 0
                },
                navArgument("orderId") {
                    type = NavType.StringType
                    defaultValue = "0"
                },
            ),
        ) { entry ->
            val vm: InvoiceViewModel =
                viewModel(factory = InvoiceViewModel.Factory(AppGraph.financeRepository, AppGraph.profileRepository, AppGraph.sessionFlow))
            // Only 1 turns on choose mode. Any other value, such as 0 or 2, or missing arguments,
            // gives false.
            val choose = (entry.arguments?.getInt("choose") ?: 0) == 1
            val orderId = entry.arguments?.getString("orderId").orEmpty()
            // The login redirect rebuilds this route from the same choose and orderId, so the user
            // lands back on the same list after signing in.
            InvoiceListScreen(
                vm,
                choose,
                orderId,
                { nav.popBackStack() },
                { invoiceId -> nav.navigate(AppRoutes.profileInvoiceEdit(invoiceId)) },
                { navigateToLoginWithRedirect(AppRoutes.profileInvoiceList(choose, orderId)) },
                { invoiceId -> nav.navigate(AppRoutes.profileInvoiceDetail(invoiceId)) },
            )
        }
        composable(
            "profile/invoice_edit/{invoiceId}",
            arguments = listOf(
                navArgument("invoiceId") {
                    // A missing id falls back to 0L, which the next step turns into null for the
                    // new invoice case.
                    type = NavType.LongType
                    defaultValue = 0L
                },
            ),
        ) { entry ->
            val vm: InvoiceViewModel =
                viewModel(factory = InvoiceViewModel.Factory(AppGraph.financeRepository, AppGraph.profileRepository, AppGraph.sessionFlow))
            // A non-positive id means a new invoice.
            val invoiceId = (entry.arguments?.getLong("invoiceId") ?: 0L).takeIf { it > 0L }
            InvoiceEditScreen(
                vm,
                invoiceId,
                { nav.popBackStack() },
            )
        }
        // invoiceId has no default. The two store fields default to empty strings and arrive
        // percent-encoded.
        composable(
            "profile/invoice_detail/{invoiceId}/{storeName}/{storeLogo}",
            arguments = listOf(
                navArgument("invoiceId") { type = NavType.LongType },
                navArgument("storeName") {
                    type = NavType.StringType
                    defaultValue = ""
                },
                navArgument("storeLogo") {
                    type = NavType.StringType
                    defaultValue = ""
                },
            ),
        ) { entry ->
            val vm: InvoiceViewModel =
                viewModel(factory = InvoiceViewModel.Factory(AppGraph.financeRepository, AppGraph.profileRepository, AppGraph.sessionFlow))
            // getLong on present arguments gives 0L for a missing key; the result is null only
            // when the entry has no arguments bundle at all.
            val invoiceId = entry.arguments?.getLong("invoiceId")
            // Uri.decode turns percent-escapes back into characters. Callers must therefore encode
            // these values, because a store logo address containing / would otherwise split the
            // route into extra segments.
            val storeName = Uri.decode(entry.arguments?.getString("storeName").orEmpty())
            val storeLogo = Uri.decode(entry.arguments?.getString("storeLogo").orEmpty())
            InvoiceDetailScreen(
                vm,
                invoiceId,
                storeName,
                storeLogo,
                { nav.popBackStack() },
            )
        }
        // Both the detail and the history button lead to routes registered further down in this
        // graph.
        composable("profile/member_center") {
            val vm: MemberCenterViewModel =
                viewModel(factory = MemberCenterViewModelFactory(AppGraph.memberCenterRepository))
            // The fourth callback ignores its argument and always opens the same rich text route.
            // The amount from the third callback goes straight into the member pay route with type
            // "member".
            MemberCenterScreen(
                vm,
                { nav.popBackStack() },
                { amount -> nav.navigate(AppRoutes.profileMemberPay("member", amount)) },
                { _ -> nav.navigate(AppRoutes.loginRichText(10)) },
                { orderId -> nav.navigate(AppRoutes.orderLogistics(orderId)) },
                { nav.navigate("profile/member_detail") },
                { nav.navigate("profile/member_history") },
            )
        }
        // Both values are required path segments and are decoded before use, so callers must
        // percent-encode them.
        composable(
            "profile/member_pay/{type}/{amount}",
            arguments = listOf(
                navArgument("type") { type = NavType.StringType },
                navArgument("amount") { type = NavType.StringType },
            ),
        ) { entry ->
            val payType = Uri.decode(entry.arguments?.getString("type").orEmpty())
            val amount = Uri.decode(entry.arguments?.getString("amount").orEmpty())
            // A blank type falls back to "member" in both the factory and the result route below,
            // so the order and its result page agree. The extra map sends the stored invite code
            // as inviterMemberId, or an empty string when none is stored.
            val vm: OrderPayViewModel = viewModel(
                factory = OrderPayViewModelFactory(
                    payType.ifBlank { "member" },
                    "member_subscription",
                    emptyList(),
                    AppGraph.orderPayRepository,
                    amount,
                    null,
                    null,
                    mapOf("inviterMemberId" to (AppGraph.appStorage.getString(AppStorageKeys.INVITE_CODE) ?: "")),
                ),
            )
            // On success the cash desk stays on the back stack beneath the result page, because
            // navigate is called without popping it.
            CashDeskScreen(
                "member_subscription",
                vm,
                { nav.popBackStack() },
                { orderNoResult, tradeNo ->
                    nav.navigate(AppRoutes.orderPayResult(orderNoResult, tradeNo, payType.ifBlank { "member" }))
                },
            )
        }
        // The member history screen uses AssetsViewModel, the same type as collection, coupons and
        // footprints, but each route gets its own instance.
        composable("profile/member_history") {
            val vm: AssetsViewModel = viewModel(factory = AssetsViewModel.Factory(AppGraph.assetsRepository))
            MemberHistoryScreen(vm, { nav.popBackStack() })
        }
        // Two independent view models share this entry's scope: distribution data and account
        // data, one for each half of the screen.
        composable("profile/member_info") {
            val distributionVm: DistributionViewModel =
                viewModel(factory = DistributionViewModel.Factory(AppGraph.distributionRepository))
            val accountVm: AccountViewModel = viewModel(factory = AccountViewModel.Factory(AppGraph.financeRepository))
            // The bill callback maps ids the same way as in the profile/account route below, so a
            // change to the mapping has to be made in both places.
            MemberScreen(
                distributionVm,
                accountVm,
                { nav.popBackStack() },
                { nav.navigate("profile/member_detail") },
                { nav.navigate("profile/activate_member") },
                { nav.navigate("profile/withdrawal") },
                { nav.navigate("profile/settlement_pending_details") },
                { nav.navigate("profile/withdrawal_history") },
                { nav.navigate("profile/repayment") },
                { billId, billTitle, periodStart, periodEnd ->
                    // "__settlement__" stands for the pending settlement bill rather than a real bill id.
                    nav.navigate(
                        AppRoutes.profileMemberBill(
                            commissionBillId = if (billId != "__settlement__") billId else null,
                            settlementOnly = billId == "__settlement__",
                            billTitle = billTitle,
                            periodStart = periodStart,
                            periodEnd = periodEnd,
                        ),
                    )
                },
                { openPlatformCustomerService("平台客服") },
            )
        }
        // Every argument is an optional query parameter. A left-out parameter takes its default,
        // so the screen receives an empty string rather than null for the text values and false
        // for settlementOnly.
        composable(
            "profile/member_bill?buyerMemberId={buyerMemberId}&commissionBillId={commissionBillId}&settlementOnly={settlementOnly}&billTitle={billTitle}&periodStart={periodStart}&periodEnd={periodEnd}",
            arguments = listOf(
                navArgument("buyerMemberId") {
                    type = NavType.StringType
                    defaultValue = ""
                },
                navArgument("commissionBillId") {
                    type = NavType.StringType
                    defaultValue = ""
                },
                navArgument("settlementOnly") {
                    type = NavType.BoolType
                    defaultValue = false
                },
                navArgument("billTitle") {
                    type = NavType.StringType
                    defaultValue = ""
                },
                navArgument("periodStart") {
                    type = NavType.StringType
                    defaultValue = ""
                },
                navArgument("periodEnd") {
                    type = NavType.StringType
                    defaultValue = ""
                },
            ),
        ) { entry ->
            val vm: DistributionViewModel =
                viewModel(factory = DistributionViewModel.Factory(AppGraph.distributionRepository))
            // The comparison with true guards against a missing arguments bundle, in which case
            // getBoolean is never called and null results.
            MemberBillScreen(
                vm,
                entry.arguments?.getString("buyerMemberId"),
                entry.arguments?.getString("commissionBillId"),
                entry.arguments?.getBoolean("settlementOnly") == true,
                entry.arguments?.getString("billTitle"),
                entry.arguments?.getString("periodStart"),
                entry.arguments?.getString("periodEnd"),
                { nav.popBackStack() },
            )
        }
        // The bill link passes only the member id, positionally, to profileMemberBill; the other
        // bill parameters are left to that function's own defaults.
        composable("profile/member_detail") {
            val vm: DistributionViewModel =
                viewModel(factory = DistributionViewModel.Factory(AppGraph.distributionRepository))
            MemberDetailScreen(
                vm,
                { nav.popBackStack() },
                { memberId -> nav.navigate(AppRoutes.profileMemberBill(memberId)) },
                { nav.navigate("profile/activate_member") },
            )
        }
        composable("profile/activate_member") {
            val vm: DistributionViewModel =
                viewModel(factory = DistributionViewModel.Factory(AppGraph.distributionRepository))
            ActivateMemberScreen(vm, { nav.popBackStack() })
        }
        composable("profile/my_collection") {
            val vm: AssetsViewModel = viewModel(factory = AssetsViewModel.Factory(AppGraph.assetsRepository))
            MyCollectionScreen(vm, { nav.popBackStack() })
        }
        composable("profile/my_coupon") {
            val vm: AssetsViewModel = viewModel(factory = AssetsViewModel.Factory(AppGraph.assetsRepository))
            MyCouponScreen(vm, { nav.popBackStack() })
        }
        // The hub only fans out to four wallet destinations, and all four are registered in this
        // graph.
        composable("profile/wallet_hub") {
            val vm: WalletHubViewModel = viewModel(factory = WalletHubViewModelFactory(AppGraph.profileRepository))
            WalletHubScreen(
                vm,
                { nav.popBackStack() },
                { nav.navigate("profile/wallet_account_balance") },
                { nav.navigate("profile/mine_balance") },
                { nav.navigate("profile/wallet_points") },
                { nav.navigate("profile/my_coupon") },
            )
        }
        composable("profile/wallet_points") {
            val vm: PointsBalanceViewModel = viewModel(factory = PointsBalanceViewModelFactory(AppGraph.profileRepository))
            PointsBalanceScreen(vm, { nav.popBackStack() })
        }
        composable("profile/wallet_account_balance") { entry ->
            // Scoped to this back stack entry so the balance state is not shared with other screens.
            val vm: WalletAccountBalanceViewModel = viewModel(
                viewModelStoreOwner = entry,
                factory = WalletAccountBalanceViewModelFactory(
                    AppGraph.profileRepository,
                    AppGraph.walletAccountBankWithdrawRepository,
                ),
            )
            // The gate runs its work in the coroutineScope that the route scope provides, not in a
            // scope created by this composable. Its two callbacks either open the account-opening
            // screen or ask the view model to reload the open status.
            val openGate = rememberWalletFundingOpenGateHandler(
                s.coroutineScope,
                nav,
                AppGraph.walletAccountBankWithdrawRepository,
                { nav.navigate("profile/wallet_account_open") },
                { vm.refreshOpenStatus() },
            )
            // The screen gets two ways to reach account opening: a direct navigation and one that
            // goes through the gate, which can check status before deciding.
            WalletAccountBalanceScreen(
                vm,
                { nav.popBackStack() },
                { nav.navigate("profile/wallet_account_balance_withdraw") },
                { nav.navigate("profile/wallet_account_open") },
                { openGate.handleOpenAction() },
            )
        }
        composable("profile/wallet_account_balance_withdraw") {
            val vm: WalletAccountBankWithdrawViewModel =
                viewModel(factory = WalletAccountBankWithdrawViewModelFactory(AppGraph.walletAccountBankWithdrawRepository))
            // The withdraw screen's view model is created for its own entry, so nothing loaded on
            // the balance screen carries over to it.
            WalletAccountBankWithdrawScreen(vm, { nav.popBackStack() })
        }
        composable("profile/wallet_account_open") {
            val vm: WalletAccountOpenViewModel =
                viewModel(factory = WalletAccountOpenViewModelFactory(AppGraph.walletAccountBankWithdrawRepository))
            // Updating the account is reached only from here, which puts the open screen beneath
            // the update screen on the back stack.
            WalletAccountOpenScreen(
                vm,
                { nav.popBackStack() },
                { nav.navigate("profile/wallet_account_update") },
            )
        }
        composable("profile/wallet_account_update") {
            val vm: WalletAccountUpdateViewModel =
                viewModel(factory = WalletAccountUpdateViewModelFactory(AppGraph.walletAccountBankWithdrawRepository))
            // The second callback pops back to the open screen and keeps it, because inclusive is
            // false. If that route is not on the stack, popBackStack returns false and nothing is
            // popped.
            WalletAccountUpdateScreen(
                vm,
                { nav.popBackStack() },
                { nav.popBackStack("profile/wallet_account_open", inclusive = false) },
            )
        }
        composable("profile/mine_balance") {
            val vm: MineBalanceViewModel = viewModel(factory = MineBalanceViewModelFactory(AppGraph.profileRepository))
            MineBalanceScreen(
                vm,
                { nav.popBackStack() },
                { nav.navigate("profile/mine_balance_withdraw") },
            )
        }
        composable("profile/mine_balance_withdraw") {
            val vm: MineBalanceWithdrawViewModel =
                viewModel(factory = MineBalanceWithdrawViewModelFactory(AppGraph.mineBalanceWithdrawRepository))
            // The gate decides when the withdrawal may go ahead. Its callback receives two values
            // and forwards only the password to submitWithdraw. Failures show the error text, or a
            // fixed fallback, and leave the user on the screen.
            val realNameGate = rememberMineBalanceWithdrawRealNameGateHandler(
                s.coroutineScope,
                nav,
                AppGraph.mineBalanceWithdrawRepository,
                { _, password ->
                    vm.submitWithdraw(password) { result ->
                        result
                            .onSuccess { applyResult ->
                                if (applyResult.needsWechatTransferConfirm()) {
                                    // The payout has to be confirmed by the user in WeChat.
                                    WeChatManager.requestMerchantTransfer(
                                        WeChatMerchantTransferParams(
                                            applyResult.mchId ?: "",
                                            applyResult.packageInfo ?: "",
                                            applyResult.appId,
                                        ),
                                        {
                                            // After the user confirms in WeChat, the prompt is
                                            // shown, the balance is reloaded and the withdraw
                                            // screen closes.
                                            NcWeakPrompt.show("确认收款成功")
                                            vm.refresh()
                                            nav.popBackStack()
                                        },
                                        { message ->
                                            NcWeakPrompt.show(message)
                                            // When confirmation fails or is cancelled, the message
                                            // is shown and the balance reloaded, but the screen
                                            // stays open so the user can try again.
                                            vm.refresh()
                                        },
                                    )
                                } else {
                                    // Without a WeChat step the server's message is preferred,
                                    // with a fixed fallback text, and the screen closes after
                                    // reloading.
                                    NcWeakPrompt.show(applyResult.message ?: "提现申请已提交")
                                    vm.refresh()
                                    nav.popBackStack()
                                }
                            }
                            .onFailure { e ->
                                NcWeakPrompt.show(e.message ?: "提现申请失败")
                            }
                    }
                },
            )
            // The screen's submit goes through the gate rather than straight to the view model, so
            // the gate's check always runs before submitWithdraw.
            MineBalanceWithdrawScreen(
                vm,
                { nav.popBackStack() },
                { amount, password -> realNameGate.requestWithdrawWithRealNameGate(amount, password) },
            )
        }
        // The details route opened from here is registered next, with its own view model.
        composable("profile/jiaozi_balance") {
            val vm: JiaoziBalanceViewModel = viewModel(factory = JiaoziBalanceViewModelFactory(AppGraph.profileRepository))
            JiaoziBalanceScreen(
                vm,
                { nav.popBackStack() },
                { nav.navigate("profile/jiaozi_details") },
            )
        }
        composable("profile/jiaozi_details") {
            val vm: JiaoziDetailsViewModel = viewModel(factory = JiaoziDetailsViewModelFactory(AppGraph.profileRepository))
            JiaoziDetailsScreen(vm, { nav.popBackStack() })
        }
        composable("profile/foot_print") {
            val vm: AssetsViewModel = viewModel(factory = AssetsViewModel.Factory(AppGraph.assetsRepository))
            FootPrintScreen(vm, { nav.popBackStack() })
        }
        // The route uses a hyphen, unlike the underscores of the other routes, so callers must use
        // this exact spelling.
        composable("profile/browse-history") {
            val vm: MyBrowseHistoryViewModel = viewModel(factory = MyBrowseHistoryViewModelFactory())
            // The history cards always use the light palette, whatever theme the rest of the app
            // uses.
            val palette = SignalFeedPalette.Light
            MyBrowseHistoryScreen(
                vm,
                { nav.popBackStack() },
                { signalId ->
                    // Pass the browsed signal ids along so the detail screen can page through them.
                    val signalIds = vm.uiState.value.signalItems
                        .map { it.signalId }
                        .filter { it.isNotBlank() }
                    // Paging is offered only with at least two ids that include the clicked one.
                    // For example, ids [a, b, c] with b clicked pass all three; [a] alone, or
                    // clicking x, which is not in the list, passes null.
                    val pagerIds = if (signalIds.size < 2 || !signalIds.contains(signalId)) null else signalIds
                    nav.navigate(AppRoutes.signalDetail(signalId, pagerIds))
                },
                { activityId -> nav.navigate(AppRoutes.goPlayDetail(activityId)) },
                { mid ->
                    if (mid.isNotBlank()) {
                        // A blank member id ignores the tap instead of opening a profile route
                        // with an empty segment.
                        nav.navigate(AppRoutes.userProfile(mid))
                    }
                },
                { card -> BrowseHistorySignalCardSlot(palette).invoke(card) },
            )
        }
        // This screen offers the same account actions as the member info screen, minus the member
        // detail, activation and customer service entries.
        composable("profile/account") {
            val vm: AccountViewModel = viewModel(factory = AccountViewModel.Factory(AppGraph.financeRepository))
            AccountScreen(
                vm,
                { nav.popBackStack() },
                { nav.navigate("profile/withdrawal") },
                { nav.navigate("profile/settlement_pending_details") },
                { nav.navigate("profile/withdrawal_history") },
                { nav.navigate("profile/repayment") },
                { billId, billTitle, periodStart, periodEnd ->
                    // "__settlement__" stands for the pending settlement bill rather than a real bill id.
                    nav.navigate(
                        AppRoutes.profileMemberBill(
                            commissionBillId = if (billId != "__settlement__") billId else null,
                            settlementOnly = billId == "__settlement__",
                            billTitle = billTitle,
                            periodStart = periodStart,
                            periodEnd = periodEnd,
                        ),
                    )
                },
            )
        }
        // Each account route below creates its own AccountViewModel for its entry, so every screen
        // loads its own data instead of reusing what the account screen already fetched.
        composable("profile/withdrawal") {
            val vm: AccountViewModel = viewModel(factory = AccountViewModel.Factory(AppGraph.financeRepository))
            WithdrawalScreen(
                vm,
                { nav.popBackStack() },
                { nav.navigate("profile/withdrawal_history") },
            )
        }
        composable("profile/withdrawal_history") {
            val vm: AccountViewModel = viewModel(factory = AccountViewModel.Factory(AppGraph.financeRepository))
            WithdrawalHistoryScreen(vm, { nav.popBackStack() })
        }
        composable("profile/repayment") {
            val vm: AccountViewModel = viewModel(factory = AccountViewModel.Factory(AppGraph.financeRepository))
            RepaymentScreen(vm, { nav.popBackStack() })
        }
        composable("profile/settlement_pending_details") {
            val vm: AccountViewModel = viewModel(factory = AccountViewModel.Factory(AppGraph.financeRepository))
            SettlementPendingDetailsScreen(vm, { nav.popBackStack() })
        }
        composable("profile/open_account") {
            val vm: AccountViewModel = viewModel(factory = AccountViewModel.Factory(AppGraph.financeRepository))
            OpenAccountScreen(vm, { nav.popBackStack() })
        }
        // The trade password screen needs only a back callback and no view model.
        composable("profile/trade_password") {
            TradePasswordScreen({ nav.popBackStack() })
        }
        composable("profile/earning_guide") {
            val vm: AccountViewModel = viewModel(factory = AccountViewModel.Factory(AppGraph.financeRepository))
            EarningGuideScreen(vm, { nav.popBackStack() })
        }
        // The validation lambda returns null when validateInviter reports success, and otherwise
        // the result's errorMessage. The screen therefore gets null for a valid code and the error
        // text, or null if the text is missing, for an invalid one.
        composable("profile/invite_code") {
            // This screen calls the repository directly for loading the bound inviter, verifying
            // and binding the code, without a view model.
            InviteCodeScreen(
                { nav.popBackStack() },
                { resolveInviterName() },
                { code -> validateInviter(code).takeUnless { it.success }?.errorMessage },
                { code -> AppGraph.memberCenterRepository.bindUpperMember(code) },
            )
        }
        composable("profile/passenger") {
            val vm: PassengerViewModel = viewModel(factory = PassengerViewModel.Factory(AppGraph.passengerRepository))
            // Adding a passenger opens the edit route with id 0L; editing passes the chosen
            // passenger's id.
            PassengerScreen(
                vm,
                { nav.popBackStack() },
                { nav.navigate(AppRoutes.profilePassengerEdit(0L)) },
                { passenger -> nav.navigate(AppRoutes.profilePassengerEdit(passenger.id)) },
            )
        }
        // A missing id falls back to 0L, the same value the add button sends.
        composable(
            "profile/passenger/edit/{passengerId}",
            arguments = listOf(
                navArgument("passengerId") {
                    type = NavType.LongType
                    defaultValue = 0L
                },
            ),
        ) { backStackEntry ->
            val passengerId = backStackEntry.arguments?.getLong("passengerId") ?: 0L
            // The id is given to the factory, which is only used when this entry has no view model
            // yet, so each edit entry stays bound to the id it was opened with.
            val vm: PassengerEditViewModel =
                viewModel(factory = PassengerEditViewModel.Factory(AppGraph.passengerRepository, passengerId))
            PassengerEditScreen(vm, { nav.popBackStack() })
        }
    }
}
