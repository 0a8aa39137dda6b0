/*
 * Registers the seller store destinations on a Compose navigation graph: verification, the verify
 * order list, store management, income, goods, the business category picker and product publish.
 * Each destination builds a repository, either from the scope's mall Retrofit or from AppGraph,
 * and passes it to a ViewModel factory. Each destination also gives its screen lambdas that push
 * or pop routes. The income screen's withdraw callbacks are served by the private suspend
 * functions at the end of the file, which return null on success and a user-facing message on
 * failure. The scope must carry mallOpenApiRetrofit, or registration throws before any route is
 * added.
 */
package com.belleria.app.navigation

import android.net.Uri
import androidx.compose.runtime.remember
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavType
import androidx.navigation.compose.composable
import androidx.navigation.navArgument
import com.belleria.app.AppGraph
import com.belleria.app.repo.ProductPublishRepository
import com.belleria.app.ui.AppRoutes
import com.belleria.app.ui.productpublish.ProductPublishBusinessCategoryScreen
import com.belleria.app.ui.productpublish.ProductPublishScreen
import com.belleria.app.ui.productpublish.ProductPublishViewModel
import com.belleria.app.ui.productpublish.ProductPublishViewModelFactory
import com.belleria.core.common.store.AppStorageKeys
import com.belleria.core.common.utils.CryptoUtils
import com.belleria.core.network.AppEnvironment
import com.belleria.core.network.generated.mall.api.AppSellerTradeControllerrollerApi
import com.belleria.core.network.generated.mall.api.AppUserControllerApi
import com.belleria.core.ui.components.NcWeakPrompt
import com.belleria.feature.order.ui.store.StoreGoodsRepository
import com.belleria.feature.order.ui.store.StoreGoodsScreen
import com.belleria.feature.order.ui.store.StoreGoodsViewModel
import com.belleria.feature.order.ui.store.StoreGoodsViewModelFactory
import com.belleria.feature.order.ui.store.StoreIncomeRepository
import com.belleria.feature.order.ui.store.StoreIncomeScreen
import com.belleria.feature.order.ui.store.StoreIncomeViewModel
import com.belleria.feature.order.ui.store.StoreIncomeViewModelFactory
import com.belleria.feature.order.ui.store.StoreManageScreen
import com.belleria.feature.order.ui.store.StoreVerifyMemberOrdersRawApi
import com.belleria.feature.order.ui.store.StoreVerifyOrderListScreen
import com.belleria.feature.order.ui.store.StoreVerifyOrderListViewModel
import com.belleria.feature.order.ui.store.StoreVerifyOrderListViewModelFactory
import com.belleria.feature.order.ui.store.StoreVerifyRepository
import com.belleria.feature.order.ui.store.StoreVerifyScreen
import com.belleria.feature.order.ui.store.StoreVerifyViewModel
import com.belleria.feature.order.ui.store.StoreVerifyViewModelFactory
import com.belleria.feature.order.ui.store.StoreWithdrawAccountDetailUi

fun NavGraphBuilder.registerStoreNavGraph(s: AppNavRouteScope) {
    val navController = s.navController
    // This is checked once, when the graph is built, so every destination lambda below captures a
    // non-null Retrofit.
    val mallOpenApiRetrofit = s.mallOpenApiRetrofit
        ?: throw IllegalArgumentException("StoreNavGraph requires mallOpenApiRetrofit")

    composable("store/verify") {
        // remember keeps one repository across recompositions of this entry. The viewModel call
        // below uses its factory only when no ViewModel exists yet for the back stack entry, so
        // the ViewModel keeps the first repository it received.
        val verifyRepository = remember {
            StoreVerifyRepository(
                mallOpenApiRetrofit.create(AppUserControllerApi::class.java),
                mallOpenApiRetrofit.create(StoreVerifyMemberOrdersRawApi::class.java),
                mallOpenApiRetrofit
            )
        }
        val verifyVm: StoreVerifyViewModel = viewModel(
            factory = StoreVerifyViewModelFactory(verifyRepository)
        )
        // The order list button passes the same storeVerifyOrderList(1, true) call that the manage
        // screen uses for its records entry.
        StoreVerifyScreen(
            verifyVm,
            onBack = { navController.popBackStack() },
            onOpenOrderList = {
                navController.navigate(AppRoutes.storeVerifyOrderList(1, true))
            }
        )
    }
    // Both query arguments are optional. A route without them resolves to tab 0 with recordOnly
    // false.
    composable(
        route = "store/verify_order_list?initialTab={initialTab}&recordOnly={recordOnly}",
        arguments = listOf(
            navArgument("initialTab") {
                type = NavType.IntType
                defaultValue = 0
            },
            navArgument("recordOnly") {
                type = NavType.BoolType
                defaultValue = false
            }
        )
    ) { entry ->
        val initialTab = entry.arguments?.getInt("initialTab") ?: 0
        val recordOnly = entry.arguments?.getBoolean("recordOnly") ?: false
        val verifyRepository = remember {
            StoreVerifyRepository(
                mallOpenApiRetrofit.create(AppUserControllerApi::class.java),
                mallOpenApiRetrofit.create(StoreVerifyMemberOrdersRawApi::class.java),
                mallOpenApiRetrofit
            )
        }
        // recordOnly overrides the requested tab. For example, initialTab 0 with recordOnly true
        // gives listTab 1, and initialTab 2 with recordOnly false stays 2. Only the factory gets
        // listTab; the screen gets recordOnly separately.
        val listTab = if (recordOnly) 1 else initialTab
        val vm: StoreVerifyOrderListViewModel = viewModel(
            factory = StoreVerifyOrderListViewModelFactory(verifyRepository, listTab)
        )
        StoreVerifyOrderListScreen(
            vm,
            onBack = { navController.popBackStack() },
            onVerifyPeer = { navController.navigate("store/verify") },
            recordOnly = recordOnly
        )
    }
    composable("store/manage") {
        // Income and product publish go through s.runSellerAccessGuard, with false and true
        // respectively. Verify, records and goods navigate without it.
        StoreManageScreen(
            onBack = { navController.popBackStack() },
            onOpenIncome = { s.runSellerAccessGuard(false) { navController.navigate("store/income") } },
            onOpenVerify = { navController.navigate("store/verify") },
            onOpenVerifyRecords = { navController.navigate(AppRoutes.storeVerifyOrderList(1, true)) },
            onOpenGoods = { navController.navigate("store/goods") },
            // The guard has run here, so the category page does not check again.
            onPublishProduct = {
                s.runSellerAccessGuard(true) { navController.navigate(AppRoutes.storeProductPublishBusinessCategory(true)) }
            },
        )
    }
    composable("store/income") {
        // Only the income ViewModel uses this trade API repository. The withdraw callbacks below
        // call AppGraph.profileApi through this file's private functions instead.
        val incomeRepository = remember {
            StoreIncomeRepository(
                mallOpenApiRetrofit.create(AppSellerTradeControllerrollerApi::class.java)
            )
        }
        val incomeVm: StoreIncomeViewModel = viewModel(factory = StoreIncomeViewModelFactory(incomeRepository))
        // The update and submit callbacks return String?, where null means success and any other
        // value is a message to show. onSearchBranches forwards keyword and page to
        // fetchBranchOptions unchanged.
        StoreIncomeScreen(
            vm = incomeVm,
            onBack = { navController.popBackStack() },
            onSearchBranches = { keyword, page -> fetchBranchOptions(keyword, page) },
            onFetchWithdrawDetail = { fetchStoreWithdrawAccountDetail() },
            onUpdateWithdrawAccount = { name, card, branchId, pwd ->
                updateStoreWithdrawAccount(name, card, branchId, pwd)
            },
            onSubmitWithdraw = { amount, pwd -> submitStoreWithdrawApply(amount, pwd) }
        )
    }
    composable("store/goods") {
        val goodsRepository = remember {
            StoreGoodsRepository(mallOpenApiRetrofit)
        }
        val goodsVm: StoreGoodsViewModel = viewModel(factory = StoreGoodsViewModelFactory(goodsRepository))
        // The commodity detail callback ignores its second argument and navigates by cid alone.
        StoreGoodsScreen(
            vm = goodsVm,
            onBack = { navController.popBackStack() },
            onOpenCommodityDetail = { cid, _ ->
                navController.navigate(AppRoutes.commodityDetail(cid))
            },
            onOpenMerchantEvaluationManage = { goodsId ->
                navController.navigate(AppRoutes.goodsEvaluate(goodsId))
            },
            onPublishProduct = {
                s.runSellerAccessGuard(true) { navController.navigate(AppRoutes.storeProductPublishBusinessCategory(true)) }
            },
            onEditProduct = { item ->
                val cid = item.commodityId
                val n =
                    cid.takeIf { it.isNotBlank() && it.all { ch -> ch.isDigit() } }?.toLongOrNull()
                if (n == null) {
                    // This branch runs when commodityId is blank or contains any non-digit, as
                    // with "-5" or "12a". It also runs when the digits overflow a Long, as with
                    // twenty digits, because toLongOrNull then returns null. A prompt is shown and
                    // no navigation happens.
                    NcWeakPrompt.show("缺少商品信息")
                } else {
                    // localLifeType 为 2/3 时走 H5 商品编辑页；其余走原生
                    if (item.localLifeType == 2 || item.localLifeType == 3) {
                        // A stored shop id is trimmed. If it is missing or blank, the fixed "16"
                        // is used instead.
                        val shopIdRaw = AppGraph.appStorage.getString(AppStorageKeys.SHOP_ID)
                            ?.trim()?.takeIf { it.isNotEmpty() } ?: "16"
                        // commodityId and shopId are URL-encoded. Because cid has already been
                        // checked to be all digits, encoding leaves it unchanged.
                        val baseUrl =
                            "${AppEnvironment.productPublishH5Url}" +
                                "?mode=edit&commodityId=${Uri.encode(cid)}&shopId=${Uri.encode(shopIdRaw)}"
                        // localLifeType is added in a separate step after the query string is
                        // built, using the routes helper rather than the query above.
                        val url = AppRoutes.appendProductPublishH5HashQuery(
                            baseUrl,
                            "localLifeType",
                            item.localLifeType.toString()
                        )
                        navController.navigate(AppRoutes.webView("商品编辑", url))
                    } else {
                        // Every other localLifeType, such as 0 or 1, opens the native publish page
                        // with type 1 and the parsed numeric id n.
                        navController.navigate(AppRoutes.storeProductPublish(1, n))
                    }
                }
            }
        )
    }
    // skipGuard travels as an Int path segment. Any non-zero value becomes true below.
    composable(
        route = "store/product_publish_business_category/{skipGuard}",
        arguments = listOf(
            navArgument("skipGuard") { type = NavType.IntType; defaultValue = 0 }
        )
    ) { entry ->
        val skipGuard = (entry.arguments?.getInt("skipGuard") ?: 0) != 0
        // Both selection callbacks pop the category page before navigating. Going back from the
        // publish page or the web view therefore skips this page and lands on whatever was beneath
        // it.
        ProductPublishBusinessCategoryScreen(
            skipGuard = skipGuard,
            onBack = { navController.popBackStack() },
            onSelectCityCircle = {
                navController.popBackStack()
                navController.navigate(AppRoutes.storeProductPublish(1))
            },
            onNavigateH5 = { url ->
                navController.popBackStack()
                navController.navigate(AppRoutes.webView("商品发布", url))
            }
        )
    }
    // When an argument is absent, localLifeType falls back to 1 and editCommodityId to 0.
    composable(
        route = "store/product_publish?localLifeType={localLifeType}&editCommodityId={editCommodityId}",
        arguments = listOf(
            navArgument("localLifeType") { type = NavType.IntType; defaultValue = 1 },
            navArgument("editCommodityId") {
                type = NavType.LongType
                defaultValue = 0L
            }
        )
    ) { entry ->
        val lt = entry.arguments?.getInt("localLifeType") ?: 1
        // A non-positive id becomes null. For example, the default 0 becomes null, while 42 stays
        // 42 and reaches the factory as an edit id.
        val editCommodityId = entry.arguments?.getLong("editCommodityId")?.takeIf { it > 0L }
        // This repository is not remembered, so a new one is built on each recomposition. The
        // ViewModel keeps the repository it got on creation, because the factory is only used once
        // per entry.
        val publishRepo =
            ProductPublishRepository(
                AppGraph.profileApi,
                AppGraph.aiChatRepository,
                AppGraph.fileUploadRepository,
                AppGraph.poiApi,
                AppGraph.retrofit,
                AppGraph.sessionStore
            )
        val publishVm: ProductPublishViewModel = viewModel(
            factory =
            ProductPublishViewModelFactory(
                publishRepo,
                editCommodityId,
                lt
            )
        )
        // Both the back and the published callbacks pop only this entry.
        ProductPublishScreen(
            vm = publishVm,
            onBack = { navController.popBackStack() },
            onPublished = {
                navController.popBackStack()
            }
        )
    }
}

/**
 * Returns an empty StoreWithdrawAccountDetailUi when the call throws, yields null, or reports
 * isSuccess false. The caller sees the same empty result for a failure as for a seller with no
 * account data.
 */
private suspend fun fetchStoreWithdrawAccountDetail(): StoreWithdrawAccountDetailUi {
    val response = runCatching { AppGraph.profileApi.getSellerAccountDetail() }.getOrNull()
        ?: return StoreWithdrawAccountDetailUi()
    if (!response.isSuccess) return StoreWithdrawAccountDetailUi()

    // A null data field is treated as an empty map, so every field below falls back to empty or
    // null.
    val data: Map<*, *> = response.data as Map<*, *>? ?: emptyMap<Any?, Any?>()
    val lastCard = data["lastBankCard"] as? Map<*, *>
    val cardListFirst = (data["accountBankCards"] as? List<*>).orEmpty().firstOrNull() as? Map<*, *>
    // lastBankCard is preferred, then the first entry of accountBankCards. If neither is a map,
    // the card fields are empty and the name falls back to adminName.
    val cardMap = lastCard ?: cardListFirst

    val name = cardMap?.get("withdrawAccountName")?.toString()?.trim().orEmpty().ifBlank {
        data["adminName"]?.toString()?.trim().orEmpty()
    }
    val cardNo = cardMap?.get("withdrawCardNo")?.toString()?.trim().orEmpty()
    val bankName = cardMap?.get("withdrawBankName")?.toString()?.trim().orEmpty()
    // When the card has no branch name, the bank name is shown in its place.
    val branchNameFromCard = cardMap?.get("branchName")?.toString()?.trim().orEmpty().ifBlank { bankName }
    // branchId is accepted as a number or a numeric string, but only when positive. For example,
    // 12.7 truncates to 12, while "0" and "abc" become null.
    val branchIdFromCard = when (val b = cardMap?.get("branchId")) {
        is Number -> b.toLong().takeIf { it > 0L }
        is String -> b.toLongOrNull()?.takeIf { it > 0L }
        else -> null
    }

    // Positional order: holder name, card number, branch display name, branch id.
    return StoreWithdrawAccountDetailUi(
        name,
        cardNo,
        branchNameFromCard,
        branchIdFromCard
    )
}

/**
 * Returns null on success. Otherwise it returns a message to show, taken from the server when the
 * server supplied one.
 */
private suspend fun updateStoreWithdrawAccount(
    accountName: String,
    cardNo: String,
    branchId: Long,
    tradePassword: String
): String? {
    // A fixed prefix is joined to the trade password before encryption. submitStoreWithdrawApply
    // builds the password the same way, so both must change together.
    val encryptedPassword = CryptoUtils.encryptByAES("lingxi$tradePassword")
    // When encryption yields null or blank, no request is sent.
    if (encryptedPassword.isNullOrBlank()) return "密码加密失败，请稍后重试"
    val body = mutableMapOf<String, Any?>(
        "withdrawAccountName" to accountName,
        "cardNo" to cardNo,
        "branchId" to branchId,
        "tradePassword" to encryptedPassword
    )
    // A thrown exception or a null response both produce the generic failure text.
    val response = runCatching { AppGraph.profileApi.updateSellerWithdrawAccount(body) }.getOrNull()
        ?: return "更新失败，请稍后重试"
    // On failure, message is preferred, then msg, then the generic text.
    return if (response.isSuccess) null else response.message ?: response.msg ?: "更新失败，请稍后重试"
}

/**
 * Follows the same encrypt, send and map-message steps as the account update. The amount is sent
 * as given, with no local range check.
 */
private suspend fun submitStoreWithdrawApply(
    amount: Double,
    tradePassword: String
): String? {
    val encryptedPassword = CryptoUtils.encryptByAES("lingxi$tradePassword")
    if (encryptedPassword.isNullOrBlank()) return "密码加密失败，请稍后重试"
    val body = mutableMapOf<String, Any?>(
        "amount" to amount,
        "tradePassword" to encryptedPassword
    )
    val response = runCatching { AppGraph.profileApi.createSellerWithdrawApply(body) }.getOrNull()
        ?: return "提现申请失败，请稍后重试"
    return if (response.isSuccess) null else response.message ?: response.msg ?: "提现申请失败，请稍后重试"
}
