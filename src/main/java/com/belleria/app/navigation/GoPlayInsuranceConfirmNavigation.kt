/*
 * Keeps a pending activity-order payment context in a shared session while the
 * insurance-confirmation web view is open, then takes it back to close that web view and open the
 * order payment screen. The session in AppGraph is the state the functions share, so
 * navigateToGoPlayInsuranceConfirm must run before resumeGoPlayInsuranceConfirmPay. Each resume
 * consumes the pending context.
 */
package com.belleria.app.navigation

import androidx.navigation.NavController
import com.belleria.app.AppGraph
import com.belleria.app.ui.AppRoutes
import com.belleria.core.ui.components.NcWeakPrompt
import com.belleria.feature.lumi.ui.GoPlayPendingActivityOrderPay
import kotlinx.coroutines.CoroutineScope

/** 投保确认页：打开 webview 并登记待支付上下文 */
fun navigateToGoPlayInsuranceConfirm(
    navController: NavController,
    insureUrl: String,
    orderNo: String,
    orderId: String,
    activityId: String,
    activityPriceFen: Long? = null,
) {
    val url = insureUrl.trim()
    val oNo = orderNo.trim()
    val oId = orderId.trim()
    val aid = activityId.trim()
    // orderId is trimmed but not required to be non-blank; a blank URL, order number or activity
    // ID leaves both the session and the back stack unchanged.
    if (url.isBlank() || oNo.isBlank() || aid.isBlank()) return
    // The context is stored before navigating, so it is already in the session when the web view
    // flow later resumes payment.
    AppGraph.goPlayInsuranceConfirmSession.setPending(
        GoPlayPendingActivityOrderPay(
            orderNo = oNo,
            orderId = oId,
            activityId = aid,
            activityPriceFen = activityPriceFen,
        ),
    )
    navController.navigate(AppRoutes.goPlayInsuranceConfirmWebView(url))
}

private fun NavController.isOnGoPlayInsuranceConfirmWebView(): Boolean {
    val route = currentBackStackEntry?.destination?.route.orEmpty()
    // A prefix match lets the route still match when the URL argument is part of the destination's
    // route pattern.
    return route.startsWith("goplay/insurance-confirm/webview")
}

/** 当前位于 GoPlay 投保确认页 webview 时将其弹出 */
fun popGoPlayInsuranceConfirmWebViewIfPresent(navController: NavController) {
    if (navController.isOnGoPlayInsuranceConfirmWebView()) {
        navController.popBackStack()
    }
}

/**
 * 消费待支付上下文：关闭投保确认 webview 后进入活动订单支付页。
 * 上下文已失效时提示用户并关闭 webview。
 */
fun resumeGoPlayInsuranceConfirmPay(
    scope: CoroutineScope,
    navController: NavController,
) {
    val pending = AppGraph.goPlayInsuranceConfirmSession.consumePending()
    // With no pending context, the user is shown an expiry prompt asking them to register again,
    // and the web view is still closed.
    if (pending == null) {
        NcWeakPrompt.show("投保确认信息已失效，请重新报名")
        popGoPlayInsuranceConfirmWebViewIfPresent(navController)
        return
    }
    // Popping first means that going back from the payment page skips the web view.
    popGoPlayInsuranceConfirmWebViewIfPresent(navController)
    navigateToGoPlayActivityOrderPay(
        scope = scope,
        navController = navController,
        orderNo = pending.orderNo,
        orderId = pending.orderId,
        activityId = pending.activityId,
        activityPriceFen = pending.activityPriceFen,
    )
}
