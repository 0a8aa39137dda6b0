/*
 * Runs the order-confirmation screen for one commodity. It copies product and store fields from
 * the CommodityOrderContext singleton, asks a price-trial endpoint for the payable amount and the
 * coupon and points deductions, and at the end posts a buyer order. Each user change to quantity,
 * jiaozi or coupon updates Compose state and calls schedulePriceTrial, which cancels the previous
 * trial job; the priceTrialRequestId counter makes any superseded trial or coupon sync discard its
 * result. A successful trial starts a second job that fetches coupon details for the ids the trial
 * returned, which builds couponList. Submission is blocked while a trial is loading or has failed,
 * and the order body reuses the last trial's figures; both network paths build raw OkHttp requests
 * from the Retrofit base URL and count an envelope code of 1000 as success.
 */
package com.belleria.app.ui.explore

import org.json.JSONObject
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Log
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableDoubleStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.belleria.app.AppGraph
import com.belleria.app.analytics.SensorsAnalyticsManager
import com.belleria.app.order.CreatedOrderContext
import com.belleria.feature.aiChat.AiChatCheckoutCardState
import com.belleria.feature.aiChat.AiChatCheckoutCouponOption
import com.belleria.feature.aiChat.AiChatCheckoutPreviewTarget
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONArray
import retrofit2.Retrofit
import java.math.BigDecimal
import java.math.RoundingMode
import java.util.Locale
import kotlin.math.abs
import kotlin.math.max

private const val CREATE_BUYER_LOG_TAG = "CommodityCreateBuyer"

/**
 * Coupon type that formatCouponFaceText shows as a discount ("x折") instead of a currency amount.
 */
private const val MARKETING_COUPON_TYPE_DISCOUNT = 3

/**
 * 网关返回的 [org.json.JSONObject] 正文中的提示文案：
 * 优先 `message`，其次 `msg`；均为空白时返回 null。
 */
internal fun JSONObject.optGatewayMessage(): String? =
    optString("message").takeIf { it.isNotBlank() }
        ?: optString("msg").takeIf { it.isNotBlank() }

/**
 * Retrofit is used only for its base URL and call factory; postJson and postJsonArrayData build
 * their requests by hand, without a Retrofit service interface.
 */
class CommodityOrderConfirmViewModel(
    private val retrofit: Retrofit,
) : ViewModel() {
    private companion object {
        /**
         * Log tag for the request, response and failure logs of both the trial call and the
         * order-creation call.
         */
        const val TAG = "CommodityCreateBuyer"
    }

    /**
     * Product and store fields are written only in loadFromContext, which copies them from
     * CommodityOrderContext.
     */
    var productName by mutableStateOf("")
        private set
    var productImage by mutableStateOf("")
        private set
    var unitPrice by mutableDoubleStateOf(0.0)
        private set
    /**
     * Kept within 1..maxQuantity by incrementQuantity and decrementQuantity, and each change turns
     * jiaozi off and reruns the trial.
     */
    var quantity by mutableIntStateOf(1)
        private set
    /**
     * loadFromContext floors this at 1, so a context value of 0 or below still allows one unit.
     */
    var maxQuantity by mutableIntStateOf(1)
        private set
    var storeName by mutableStateOf("")
        private set
    var storeAddress by mutableStateOf("")
        private set
    /**
     * Setting this directly does not rerun the trial; toggleJiaozi sets it and also schedules a
     * trial.
     */
    var useJiaozi by mutableStateOf(false)
    var isPriceTrialLoading by mutableStateOf(false)
        private set
    var priceTrialFailed by mutableStateOf(false)
        private set
    /**
     * Null until a trial succeeds; canToggleJiaozi and toggleJiaozi treat null the same as 0
     * points.
     */
    var availablePoints by mutableStateOf<Int?>(null)
        private set
    var availablePointAmount by mutableStateOf<Double?>(null)
        private set
    /**
     * When non-null, payTotalDecimal uses this value rounded to cents in place of the locally
     * computed subtotal.
     */
    var trialFinalAmount by mutableStateOf<Double?>(null)
        private set
    var trialUsedPoints by mutableIntStateOf(0)
        private set
    var trialPointDeductionAmount by mutableDoubleStateOf(0.0)
        private set
    var trialTotalDeductionAmount by mutableDoubleStateOf(0.0)
        private set
    /**
     * Holds the trial's positive finalUnitPrice for this SKU, otherwise unitPrice; subtotal is
     * based on this value, while referenceSubtotal uses unitPrice.
     */
    var displayUnitPrice by mutableDoubleStateOf(0.0)
        private set
    var trialCouponDeductionAmount by mutableDoubleStateOf(0.0)
        private set
    var trialPromotionDeductionAmount by mutableDoubleStateOf(0.0)
        private set
    /**
     * String form of a coupon id, or empty when none is selected; a trial's couponDeductionDetails
     * can replace it with the coupon the response applied.
     */
    var selectedCouponId by mutableStateOf("")
        private set
    var selectedCouponName by mutableStateOf("")
        private set
    /**
     * Coupon row label: "- ¥amount" when a coupon applied, "N张可用" when the list has coupons, and
     * otherwise the no-coupon text.
     */
    var selectedCouponText by mutableStateOf("无可用优惠券")
        private set
    /**
     * Only syncAvailableCoupons fills this list; resetPriceTrialState empties it.
     */
    var couponList by mutableStateOf<List<CommodityConfirmCouponUi>>(emptyList())
        private set
    var showCouponSheet by mutableStateOf(false)
    var isSubmitting by mutableStateOf(false)
        private set
    /**
     * Cleared 2000 ms after pushToast sets it, unless a newer toast replaces it first.
     */
    var toastMessage by mutableStateOf<String?>(null)
        private set
    /**
     * Set after order creation only when the response needs payment and the pay amount is
     * positive; the code here never sets it back to null.
     */
    var navigateToCreatedOrder by mutableStateOf<CreatedOrderContext?>(null)

    /**
     * Readable from outside, so MallPageViewDisposable can report the viewed goods id.
     */
    var tradeProductId = 0L
        private set
    /**
     * tradeProductId, tradeSkuId and tradeMerchantMemberId must all be positive, or
     * fetchPriceTrial fails at once without sending a request.
     */
    private var tradeSkuId = 0L
    private var tradeMerchantMemberId = 0L
    private var storeId = 0L
    private var storeLatitude = 0.0
    private var storeLongitude = 0.0
    /**
     * autoCancelRule, autoCancelTime and verificationRuleText feed buildVerificationNotice.
     */
    private var autoCancelRule = 0
    private var autoCancelTime = 0
    private var verificationRuleText = ""
    /**
     * Incremented when each trial starts. A trial or coupon sync whose captured id no longer
     * equals this field drops its result, so only the newest trial writes state.
     */
    private var priceTrialRequestId = 0
    private var priceTrialJob: Job? = null
    private var couponSyncJob: Job? = null
    /**
     * Points count sent as usePoints while jiaozi is on. It comes from availablePoints while
     * jiaozi is off, and from usedPoints once the server reports them. For example, a trial with
     * jiaozi off returns availablePoints 300, so the trial after turning jiaozi on sends usePoints
     * 300.
     */
    private var jiaoziTrialPointsRequest = 0
    /**
     * The trial sends the selected coupon in couponClaimIds only while this is true; otherwise
     * couponClaimIds is an empty array.
     */
    private var hasManualCouponSelection = false
    private var toastJob: Job? = null

    val subtotal: Double
        get() = subtotalDecimal.toDouble()

    /**
     * Undiscounted total from the list unit price, for example 19.90 × 3 = 59.70.
     * toAiChatCardState shows it as the original amount when it differs from payTotal by more than
     * 0.0001.
     */
    val referenceSubtotal: Double
        get() = unitPrice.toMoneyDecimal().multiply(BigDecimal.valueOf(quantity.toLong())).setScale(2, RoundingMode.HALF_UP).toDouble()

    /**
     * The trial's finalAmount rounded to cents when present, otherwise subtotal, which is
     * displayUnitPrice × quantity.
     */
    val payTotal: Double
        get() = payTotalDecimal.toDouble()

    /**
     * False while a trial is loading or after one failed, so stale or missing amounts are never
     * submitted.
     */
    val canSubmitOrder: Boolean
        get() = !priceTrialFailed && !isPriceTrialLoading

    val canToggleJiaozi: Boolean
        get() {
            // Turning jiaozi off is allowed whenever no trial is loading, and turning it on needs
            // positive availablePoints. toggleJiaozi is looser: it also accepts turning on when a
            // points request is remembered.
            if (isPriceTrialLoading) return false
            val points = availablePoints ?: 0
            if (!useJiaozi && points <= 0) return false
            return true
        }

    val verificationNotice: Pair<String, String>?
        get() = buildVerificationNotice(
            ruleText = verificationRuleText,
            rule = autoCancelRule,
            time = autoCancelTime,
        )

    /**
     * Call this before the screen's other actions. It resets quantity, jiaozi, the coupon choice
     * and every trial result, then starts the first trial; the trade ids copied here decide
     * whether that trial can run at all.
     */
    fun loadFromContext() {
        val context = CommodityOrderContext
        productName = context.productName
        productImage = context.productImage
        unitPrice = context.unitPrice
        maxQuantity = max(1, context.maxQuantity)
        storeName = context.storeName
        storeAddress = context.storeAddress
        storeLatitude = context.storeLatitude
        storeLongitude = context.storeLongitude
        tradeProductId = context.tradeProductId
        tradeSkuId = context.tradeSkuId
        tradeMerchantMemberId = context.tradeMerchantMemberId
        storeId = context.storeId
        autoCancelRule = context.autoCancelRule
        autoCancelTime = context.autoCancelTime
        verificationRuleText = context.verificationRuleText
        quantity = 1
        useJiaozi = false
        priceTrialFailed = false
        hasManualCouponSelection = false
        showCouponSheet = false
        // Resetting before scheduling keeps the previous product's amounts off screen while the
        // new trial loads; the reset also sets displayUnitPrice to the new unitPrice.
        resetPriceTrialState()
        schedulePriceTrial()
    }

    /**
     * Reruns the trial with the current quantity, coupon and jiaozi state, and the previous
     * results stay visible until the response arrives.
     */
    fun refreshDraftState() {
        schedulePriceTrial()
    }

    fun incrementQuantity() {
        // Does nothing at maxQuantity. Turning jiaozi off means the new trial is sent without
        // usePoints.
        if (quantity >= maxQuantity) return
        quantity += 1
        useJiaozi = false
        schedulePriceTrial()
    }

    fun decrementQuantity() {
        // Does nothing at 1, so quantity never drops below one.
        if (quantity <= 1) return
        quantity -= 1
        useJiaozi = false
        schedulePriceTrial()
    }

    fun toggleJiaozi(on: Boolean) {
        // A repeated value is ignored. Turning on needs either available points or a points
        // request remembered from an earlier trial; otherwise the call does nothing.
        if (on == useJiaozi) return
        if (on && (availablePoints ?: 0) <= 0 && jiaoziTrialPointsRequest <= 0) return
        useJiaozi = on
        schedulePriceTrial()
    }

    fun openCouponSheet() {
        // An empty list shows a toast and keeps the sheet closed.
        if (couponList.isEmpty()) {
            pushToast("暂无可用优惠券")
            return
        }
        showCouponSheet = true
    }

    fun dismissCouponSheet() {
        showCouponSheet = false
    }

    fun onCouponConfirm(couponId: String) {
        // An empty id clears the manual selection, so the next trial sends no coupon ids; a
        // non-empty id becomes the only entry in couponClaimIds. The label is rewritten here only
        // for the empty case; for a chosen coupon, the trial response sets it.
        hasManualCouponSelection = couponId.isNotEmpty()
        selectedCouponId = couponId
        selectedCouponName = ""
        if (couponId.isEmpty()) {
            selectedCouponText = when {
                couponList.isNotEmpty() -> "${couponList.size}张可用"
                else -> "无可用优惠券"
            }
        }
        showCouponSheet = false
        schedulePriceTrial()
    }

    fun handleNavigate(context: Context) {
        // The query is the store name, or the coordinates as text when the name is blank. For
        // example, a blank name at 30.5,104.1 gives geo:30.5,104.1?q=30.5%2C104.1.
        val query = storeName.ifBlank { "$storeLatitude,$storeLongitude" }
        // Only both coordinates being exactly 0.0 counts as having no location, and that case
        // falls back to geo:0,0 with the query alone.
        val hasCoordinates = storeLatitude != 0.0 || storeLongitude != 0.0
        val uri = if (hasCoordinates) {
            Uri.parse("geo:$storeLatitude,$storeLongitude?q=" + Uri.encode(query))
        } else {
            Uri.parse("geo:0,0?q=" + Uri.encode(query))
        }
        // FLAG_ACTIVITY_NEW_TASK lets the start work from a non-Activity context. A missing map
        // app or any other start failure shows a toast instead.
        runCatching {
            context.startActivity(Intent(Intent.ACTION_VIEW, uri).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        }.onFailure {
            pushToast("无法打开地图应用")
        }
    }

    fun handleSubmitOrder() {
        // Overload for callers that only need the toast and the navigateToCreatedOrder state.
        handleSubmitOrder(null, null)
    }

    fun handleSubmitOrder(
        onSuccess: ((CreatedOrderContext) -> Unit)?,
        onFailure: ((String) -> Unit)?,
    ) {
        // The checks run in this order: already submitting, trial not ready, no session token,
        // quantity out of range. Every check after the first reports its message by toast and
        // onFailure, except a still-loading trial.
        if (isSubmitting) return
        // A trial that is still loading returns with no message; only a failed trial reports one.
        if (!canSubmitOrder) {
            if (priceTrialFailed) {
                val message = "加载失败"
                pushToast(message)
                onFailure?.invoke(message)
            }
            return
        }
        // Only the presence of a token is checked here.
        val token = AppGraph.sessionStore.currentSession()?.accessToken.orEmpty()
        if (token.isBlank()) {
            val message = "请先登录"
            pushToast(message)
            onFailure?.invoke(message)
            return
        }
        if (quantity < 1 || quantity > maxQuantity) {
            val message = "库存不足，请减少数量"
            pushToast(message)
            onFailure?.invoke(message)
            return
        }
        // Setting this before launch makes a second tap during creation return at the first check;
        // createBuyerOrder clears it in finally.
        isSubmitting = true
        viewModelScope.launch {
            createBuyerOrder(onSuccess = onSuccess, onFailure = onFailure)
        }
    }

    /**
     * Maps the current state onto the AI chat checkout card as formatted strings and enable flags.
     * The caller supplies orderNo and awaitingCashDeskOrderNo, and the unpaid cash-desk actions
     * show only when the two are equal and not blank.
     */
    fun toAiChatCardState(
        target: AiChatCheckoutPreviewTarget,
        orderNo: String?,
        awaitingCashDeskOrderNo: String?,
    ): AiChatCheckoutCardState {
        val couponStatus = when {
            // The applied-amount text needs both a selected id and a positive coupon deduction;
            // otherwise it falls back to the coupon count or the no-coupon text.
            selectedCouponId.isNotBlank() && trialCouponDeductionAmount > 0 ->
                "已优惠 ¥${formatAmountTwo(trialCouponDeductionAmount)}"
            couponList.isNotEmpty() -> "${couponList.size} 张可用"
            else -> "暂无可用优惠券"
        }
        val jiaoziStatus = when {
            // Checked in order: loading first, then active jiaozi use with the trial's numbers,
            // then available points.
            isPriceTrialLoading -> "加载中"
            useJiaozi -> "本单使用 ${trialUsedPoints} 交子，抵扣 ¥${formatAmountTwo(trialPointDeductionAmount)}"
            (availablePoints ?: 0) > 0 -> "可用 ${availablePoints ?: 0} 交子，最多抵扣 ¥${formatAmountTwo(availablePointAmount ?: 0.0)}"
            else -> "当前暂无可用交子"
        }
        // Same precedence as jiaoziStatus, split into a title line and a detail line for the
        // wallet subtitle.
        val (jiaoziWalletTitle, jiaoziCardLine) = when {
            isPriceTrialLoading -> Pair("加载中", "")
            useJiaozi ->
                Pair(
                    "本单使用 ${trialUsedPoints} 交子",
                    "抵扣 ¥${formatAmountTwo(trialPointDeductionAmount)}元",
                )
            (availablePoints ?: 0) > 0 ->
                Pair(
                    "本单最多可用 ${availablePoints ?: 0} 交子",
                    "抵扣 ¥${formatAmountTwo(availablePointAmount ?: 0.0)}元",
                )
            else -> Pair("当前暂无可用交子", "")
        }
        return AiChatCheckoutCardState(
            title = target.title,
            price = "¥${formatAmountTwo(if (displayUnitPrice > 0) displayUnitPrice else unitPrice)}",
            finalAmount = "¥${formatAmountTwo(payTotal)}",
            originalAmount = if (abs(referenceSubtotal - payTotal) > 0.0001) "¥${formatAmountTwo(referenceSubtotal)}" else null,
            totalDeductionAmount = if (trialTotalDeductionAmount > 0) "¥${formatAmountTwo(trialTotalDeductionAmount)}" else null,
            false,
            "到店信息",
            false,
            null,
            null,
            missingAddressHint = null,
            goodsSkuQuantityEnabled = false,
            couponSummary = couponStatus,
            couponOptions = couponList.map {
                // Non-numeric coupon ids become null, and blank text fields become null instead of
                // empty strings.
                AiChatCheckoutCouponOption(
                    id = it.id.toLongOrNull(),
                    title = it.name,
                    faceValueLabel = it.faceText.takeIf { text -> text.isNotBlank() },
                    effectiveScope = it.effectiveScope.takeIf { scope -> scope.isNotBlank() },
                    validUntilText = it.validEndAt.takeIf { text -> text.isNotBlank() }?.let { endAt -> "有效期至 $endAt" },
                )
            },
            selectedCouponId = selectedCouponId.toLongOrNull(),
            useJiaozi = useJiaozi,
            canUseJiaozi = canToggleJiaozi,
            jiaoziSummary = jiaoziStatus,
            jiaoziSubtitleLine1 = jiaoziWalletTitle,
            jiaoziSubtitleLine2 = jiaoziCardLine,
            jiaoziTrialDetailLines = buildAiChatJiaoziDetailLines(),
            isPricingLoading = isPriceTrialLoading,
            isSubmitting = isSubmitting,
            errorText = if (priceTrialFailed) "加载失败，请稍后重试" else null,
            canConfirmPay = canSubmitOrder && !isSubmitting,
            canViewOrderDetail = !orderNo.isNullOrBlank(),
            orderNo = orderNo,
            showUnpaidCashDeskActions = !orderNo.isNullOrBlank() && orderNo == awaitingCashDeskOrderNo,
        )
    }

    fun pushToast(message: String) {
        // Cancelling the old timer stops it from wiping the new message early, so each message
        // stays the full 2000 ms.
        toastJob?.cancel()
        toastMessage = message
        toastJob = viewModelScope.launch {
            delay(2000)
            toastMessage = null
        }
    }

    fun release() {
        // Cancels viewModelScope itself. After this, jobs launched in the scope do not run,
        // including trials, coupon syncs, toast timers and submissions.
        viewModelScope.cancel()
    }

    /**
     * Clears every trial-derived value and the coupon choice, resets displayUnitPrice to unitPrice
     * and the label to the no-coupon text. It leaves useJiaozi, priceTrialFailed and
     * isPriceTrialLoading for callers to set.
     */
    private fun resetPriceTrialState() {
        availablePoints = null
        availablePointAmount = null
        trialFinalAmount = null
        trialUsedPoints = 0
        trialPointDeductionAmount = 0.0
        trialTotalDeductionAmount = 0.0
        trialCouponDeductionAmount = 0.0
        trialPromotionDeductionAmount = 0.0
        jiaoziTrialPointsRequest = 0
        displayUnitPrice = unitPrice
        couponList = emptyList()
        selectedCouponId = ""
        selectedCouponName = ""
        hasManualCouponSelection = false
        selectedCouponText = "无可用优惠券"
    }

    private fun buildCouponClaimIdsForTrial(): JSONArray {
        val arr = JSONArray()
        // Returns an empty array unless the user picked a coupon whose id parses to a positive
        // Long; for example "abc" or "0" both give []. A coupon the trial applied by itself is not
        // sent back.
        if (!hasManualCouponSelection || selectedCouponId.isBlank()) return arr
        val couponId = selectedCouponId.toLongOrNull() ?: return arr
        if (couponId > 0) {
            arr.put(couponId)
        }
        return arr
    }

    private fun schedulePriceTrial() {
        // Cancelling the old job first stops its result from being applied, and the request id in
        // fetchPriceTrial also guards against a stale response.
        priceTrialJob?.cancel()
        priceTrialJob = viewModelScope.launch {
            fetchPriceTrial()
        }
    }

    /**
     * With invalid trade ids, it resets state, marks a failure and shows a toast without sending
     * anything. Otherwise it posts the trial on IO and applies the response only if no newer trial
     * has started since; once loading has ended, it starts a coupon sync for the ids the response
     * listed.
     */
    private suspend fun fetchPriceTrial() {
        if (tradeProductId <= 0 || tradeSkuId <= 0 || tradeMerchantMemberId <= 0) {
            resetPriceTrialState()
            priceTrialFailed = true
            pushToast("加载失败")
            return
        }
        // Kept in a local so every later check can compare it with the field and see whether this
        // call is still the newest.
        val requestId = ++priceTrialRequestId
        // Without this, a sync from the previous trial could overwrite couponList after this trial
        // started.
        couponSyncJob?.cancel()
        isPriceTrialLoading = true
        // Set only on success and used after finally, so the coupon sync starts after the loading
        // flag is cleared.
        var coupleIdsForSync: List<Long>? = null
        try {
            val product =
                JSONObject().apply {
                    put("productId", tradeProductId)
                    put("skuId", tradeSkuId)
                    put("merchantMemberId", tradeMerchantMemberId)
                    put("quantity", quantity)
                }
            val body =
                JSONObject().apply {
                    put("productsTradeInfo", JSONArray().put(product))
                    put("couponClaimIds", buildCouponClaimIdsForTrial())
                    // Sent only when jiaozi is on and an earlier trial supplied a count; right
                    // after a reset the counter is 0, so no points are requested.
                    if (useJiaozi && jiaoziTrialPointsRequest > 0) {
                        put("usePoints", jiaoziTrialPointsRequest)
                    }
                }
            val result =
                withContext(Dispatchers.IO) {
                    postJson(path = "marketing/v3/app/price/trial", body = body)
                }
            // A newer trial has started, so this response is dropped without touching state, and
            // finally leaves the loading flag to the newer call.
            if (requestId != priceTrialRequestId) return
            when (result) {
                is GatewayEnvelopeResult.Err -> {
                    handlePriceTrialFailure()
                }
                is GatewayEnvelopeResult.Ok -> {
                    applyPriceTrialData(result.data)
                    coupleIdsForSync = parseCouponIdsForTrialSync(result.data)
                }
            }
        } catch (cancellation: CancellationException) {
            // The loading flag is cleared only if this call is still the newest, because a newer
            // trial owns it. Cancellation is rethrown so the coroutine ends as cancelled.
            if (requestId == priceTrialRequestId) {
                isPriceTrialLoading = false
            }
            throw cancellation
        } catch (_: Exception) {
            // Any other error, such as an IO failure or a non-JSON success body, is handled as a
            // trial failure.
            handlePriceTrialFailure()
        } finally {
            if (requestId == priceTrialRequestId) {
                isPriceTrialLoading = false
            }
        }
        coupleIdsForSync?.let { ids ->
            if (requestId == priceTrialRequestId) {
                couponSyncJob = viewModelScope.launch {
                    syncAvailableCoupons(ids, requestId)
                }
            }
        }
    }

    /** 试算返回的可用券 `couponId`。 */
    private fun parseAvailableCouponIds(data: JSONObject): List<Long> {
        // couponId may be a number or a numeric string. Zero, negative, unparsable and repeated
        // ids are dropped and order is kept; for example [5, "5", "x", 7] gives [5, 7].
        val arr = data.optJSONArray("availableCoupons") ?: return emptyList()
        val out = mutableListOf<Long>()
        for (i in 0 until arr.length()) {
            val row = arr.optJSONObject(i) ?: continue
            val cid = when (val v = row.opt("couponId")) {
                is Number -> v.toLong()
                is String -> v.toLongOrNull() ?: 0L
                else -> 0L
            }
            if (cid > 0 && !out.contains(cid)) out += cid
        }
        return out
    }

    /** 试算抵扣明细里的 couponId（本单选中券）。 */
    private fun parseCouponIdsFromDeductionDetails(data: JSONObject): List<Long> {
        // Same id parsing and de-duplication as parseAvailableCouponIds, applied to the coupons
        // this order used.
        val arr = data.optJSONArray("couponDeductionDetails") ?: return emptyList()
        val out = mutableListOf<Long>()
        for (i in 0 until arr.length()) {
            val row = arr.optJSONObject(i) ?: continue
            val cid = when (val v = row.opt("couponId")) {
                is Number -> v.toLong()
                is String -> v.toLongOrNull() ?: 0L
                else -> 0L
            }
            if (cid > 0 && !out.contains(cid)) out += cid
        }
        return out
    }

    private fun parseCouponIdsForTrialSync(data: JSONObject): List<Long> {
        // Available ids come first, then applied ids not already listed, so the applied coupon is
        // fetched too. For example, available [5, 7] and applied [9, 5] give [5, 7, 9].
        val merged = buildList {
            for (id in parseAvailableCouponIds(data)) if (id > 0 && !contains(id)) add(id)
            for (id in parseCouponIdsFromDeductionDetails(data)) if (id > 0 && !contains(id)) add(id)
        }
        if (merged.isNotEmpty()) return merged
        return emptyList()
    }

    /**
     * Turns jiaozi off and blocks submission until a later trial succeeds; the reset also drops
     * the coupon choice and the coupon list.
     */
    private fun handlePriceTrialFailure() {
        resetPriceTrialState()
        useJiaozi = false
        priceTrialFailed = true
        pushToast("加载失败")
    }

    private fun applyPriceTrialData(data: JSONObject) {
        // Missing deduction amounts default to 0. finalAmount, availablePoints and
        // availablePointAmount stay null, so payTotal falls back to subtotal when finalAmount is
        // absent.
        priceTrialFailed = false
        trialFinalAmount = data.optDoubleOrNull("finalAmount")
        trialCouponDeductionAmount = data.optDoubleOrNull("couponDeductionAmount") ?: 0.0
        trialPromotionDeductionAmount = data.optDoubleOrNull("activityDeductionAmount") ?: 0.0
        availablePoints = data.optIntOrNull("availablePoints")
        availablePointAmount = data.optDoubleOrNull("availablePointAmount")
        trialUsedPoints = data.optIntOrNull("usedPoints") ?: 0
        trialPointDeductionAmount = data.optDoubleOrNull("pointDeductionAmount") ?: 0.0
        trialTotalDeductionAmount = data.optDoubleOrNull("totalDeductionAmount") ?: 0.0
        val availablePts = availablePoints ?: 0
        val used = trialUsedPoints
        // Remembers how many points to request next time: all available points while jiaozi is
        // off, and the server's used count while it is on. If jiaozi is on and usedPoints is 0,
        // the earlier request is kept.
        if (!useJiaozi && availablePts > 0) {
            jiaoziTrialPointsRequest = availablePts
        } else if (useJiaozi && used > 0) {
            jiaoziTrialPointsRequest = used
        }
        applyDeductionProductDetails(data.optJSONArray("deductionProductDetails"))
        applySelectedCouponDetail(data.optJSONArray("couponDeductionDetails"))
    }

    /**
     * Uses the first row whose skuId equals tradeSkuId and has a positive finalUnitPrice. For
     * example, unitPrice 29.90 and such a row at 24.90 give displayUnitPrice 24.90; every other
     * case falls back to unitPrice.
     */
    private fun applyDeductionProductDetails(arr: JSONArray?) {
        if (arr == null) {
            displayUnitPrice = unitPrice
            return
        }
        for (i in 0 until arr.length()) {
            val row = arr.optJSONObject(i) ?: continue
            val skuId = when (val v = row.opt("skuId")) {
                is Number -> v.toLong()
                is String -> v.toLongOrNull() ?: 0L
                else -> 0L
            }
            if (skuId == tradeSkuId) {
                val unitFinal = row.optDoubleOrNull("finalUnitPrice")
                if (unitFinal != null && unitFinal > 0) {
                    displayUnitPrice = unitFinal
                    return
                }
            }
        }
        displayUnitPrice = unitPrice
    }

    private fun applySelectedCouponDetail(arr: JSONArray?) {
        // Only the first deduction row is read, and a positive couponId there becomes the
        // selection with its deduction as the label.
        if (arr != null && arr.length() > 0) {
            val row = arr.optJSONObject(0)
            val couponId = when (val v = row?.opt("couponId")) {
                is Number -> v.toLong()
                is String -> v.toLongOrNull() ?: 0L
                else -> 0L
            }
            // hasManualCouponSelection is left as it was, so a coupon applied this way is not sent
            // in the next trial's couponClaimIds.
            if (couponId > 0) {
                selectedCouponId = couponId.toString()
                selectedCouponName = row?.optString("name").orEmpty()
                val amount = row?.optDoubleOrNull("deductionAmount") ?: 0.0
                selectedCouponText = "- ¥${formatAmountTwo(amount)}"
                return
            }
        }
        // With no applied coupon, the selection is cleared and the label counts couponList, which
        // at this point still holds the previous sync's list.
        selectedCouponId = ""
        selectedCouponName = ""
        hasManualCouponSelection = false
        selectedCouponText = when {
            couponList.isNotEmpty() -> "${couponList.size}张可用"
            else -> "无可用优惠券"
        }
    }

    /**
     * Locale.US keeps a dot as the decimal separator whatever the device locale; for example 5.0
     * gives "5.00".
     */
    private fun formatAmountTwo(value: Double): String = String.format(Locale.US, "%.2f", value)

    private fun looksLikeDiscountCouponName(name: String): Boolean =
        name.contains("折券") || name.contains("折扣券")

    /** 折扣券（type 3 或名称含折券）显示为“x折”，其余显示金额。 */
    private fun formatCouponFaceText(couponType: Int?, denomination: Double, name: String): String {
        // Discount values are multiplied by 10 and trailing zeros are stripped: 0.85 gives "8.5折"
        // and 0.8 gives "8折". Other coupons show the amount, for example 10 gives "¥10.00".
        if (couponType != MARKETING_COUPON_TYPE_DISCOUNT && !looksLikeDiscountCouponName(name)) {
            return "¥${formatAmountTwo(denomination)}"
        }
        return BigDecimal.valueOf(denomination).multiply(BigDecimal.TEN).stripTrailingZeros().toPlainString() + "折"
    }

    private fun buildVerificationNotice(ruleText: String, rule: Int, time: Int): Pair<String, String>? {
        // Server text takes priority and is split at the first full-width comma into title and
        // detail; for example "A，B，C" gives ("A", "B，C"), and text without a comma gives an empty
        // detail.
        if (ruleText.isNotBlank()) {
            val parts = ruleText.split("，", limit = 2)
            return Pair(parts.first().trim(), parts.getOrElse(1) { "" }.trim())
        }
        // Without text, only rules 2 and 3 build the minute-based wordings, with a negative time
        // shown as 0; any other rule yields no notice.
        val minutes = time.coerceAtLeast(0)
        return when (rule) {
            2 -> Pair("$minutes 分钟内到店核销", "下单后 $minutes 分钟内未核销将自动取消")
            3 -> Pair("售卖结束前 $minutes 分钟核销", "售卖结束前 $minutes 分钟未核销将自动取消")
            else -> null
        }
    }

    /**
     * Internal so the extension in CommodityOrderConfirmViewModelFetchPriceTrial.kt can call it.
     * The request id is checked before and after the IO call, so an older trial never overwrites a
     * newer trial's coupons; network or parse errors give an empty list, not a failure state.
     */
    internal suspend fun syncAvailableCoupons(ids: List<Long>, requestId: Int) {
        if (requestId != priceTrialRequestId) return
        if (ids.isEmpty()) {
            couponList = emptyList()
            // A coupon already selected keeps its label even when the list is empty.
            if (selectedCouponId.isEmpty()) selectedCouponText = "无可用优惠券"
            return
        }
        val jsonArrayBody =
            JSONArray().apply {
                ids.forEach { put(it) }
            }.toString()
        val rows = try {
            withContext(Dispatchers.IO) {
                postJsonArrayData(path = "marketing/v3/app/coupon/list-by-ids", jsonArrayBody = jsonArrayBody)
            }
        } catch (cancellation: CancellationException) {
            throw cancellation
        } catch (_: Exception) {
            null
        }
        if (requestId != priceTrialRequestId) return
        if (rows == null) {
            couponList = emptyList()
            if (selectedCouponId.isEmpty()) selectedCouponText = "无可用优惠券"
            return
        }
        couponList = buildList {
            for (i in 0 until rows.length()) {
                val row = rows.optJSONObject(i) ?: continue
                val id = when (val v = row.opt("id")) {
                    is Number -> v.toLong()
                    is String -> v.toLongOrNull() ?: 0L
                    else -> 0L
                }
                // Rows with a missing, unparsable or non-positive id are skipped.
                if (id <= 0) continue
                val denomination = row.optDoubleOrNull("denomination") ?: 0.0
                val couponType = row.optIntOrNull("type")
                val name = row.optString("name")
                add(
                    CommodityConfirmCouponUi(
                        id = id.toString(),
                        name = name,
                        faceText = formatCouponFaceText(couponType, denomination, name),
                        minAmount = row.optDoubleOrNull("minAmount")?.let { formatAmountTwo(it) } ?: "0",
                        validEndAt = row.optString("validEndAt"),
                        effectiveScope = row.optString("effectiveScope"),
                    ),
                )
            }
        }
        // A selection missing from the fetched rows is dropped, even one the trial applied, and
        // the label then falls back to the coupon count.
        if (couponList.none { it.id == selectedCouponId } && selectedCouponId.isNotEmpty()) {
            selectedCouponId = ""
            selectedCouponName = ""
            hasManualCouponSelection = false
        }
        if (selectedCouponId.isEmpty()) {
            selectedCouponText =
                when {
                    couponList.isNotEmpty() -> "${couponList.size}张可用"
                    else -> "无可用优惠券"
                }
        }
    }

    /**
     * The balance shown is the larger of available and used points. For example, available 0 and
     * used 300 with jiaozi on gives a balance of 300, max usable 300 and the trial's deduction.
     * The verification notice lines are appended when one exists, without a blank second line.
     */
    private fun buildAiChatJiaoziDetailLines(): List<String> {
        val points = availablePoints ?: 0
        val used = trialUsedPoints
        val total = maxOf(points, used)
        val maxUsable = if (useJiaozi && used > 0) used else points
        val maxDeductAmount =
            when {
                useJiaozi && used > 0 && trialPointDeductionAmount > 0 -> trialPointDeductionAmount
                else -> availablePointAmount ?: 0.0
            }
        val selectedUsed = if (useJiaozi) used else 0
        val selectedDeductAmount = if (useJiaozi) trialPointDeductionAmount else 0.0
        return buildList {
            add("当前交子余额：$total")
            add("本单最大可用：$maxUsable")
            add("最多抵扣：¥${formatAmountTwo(maxDeductAmount)}")
            add("当前使用：$selectedUsed")
            add("当前抵扣：¥${formatAmountTwo(selectedDeductAmount)}")
            add("交子与优惠金额以实时试算和最终下单结果为准。")
            val notice = verificationNotice
            if (notice == null) return@buildList
            val (line1, line2) = notice
            add(line1)
            if (line2.isNotBlank()) add(line2)
        }
    }

    /**
     * Builds the order from the last trial's figures without running a new trial, so totalAmount
     * equals payTotal at submit time. On success it calls onSuccess first, then either exposes the
     * order for navigation or shows a success toast; any thrown error shows a toast and calls
     * onFailure.
     */
    private suspend fun createBuyerOrder(
        onSuccess: ((CreatedOrderContext) -> Unit)?,
        onFailure: ((String) -> Unit)?,
    ) {
        try {
            val product =
                JSONObject().apply {
                    put("productId", tradeProductId)
                    put("skuId", tradeSkuId)
                    put("quantity", quantity)
                    put("deliveryType", 4)
                }
            val body =
                JSONObject().apply {
                    // These shop and order fields are the same fixed values on every order.
                    put("shopId", 16)
                    put("shopType", 1)
                    put("shopEnvironment", 4)
                    put("deliveryType", 4)
                    put("orderType", 5)
                    // Money fields are put as two-decimal BigDecimal values.
                    put("totalAmount", payTotalDecimal)
                    put("products", JSONArray().put(product))
                    val promotionAmount = trialPromotionDeductionAmount.toMoneyDecimal()
                    if (promotionAmount > BigDecimal.ZERO) put("promotionAmount", promotionAmount)
                    val couponAmount = trialCouponDeductionAmount.toMoneyDecimal()
                    if (couponAmount > BigDecimal.ZERO) put("couponAmount", couponAmount)
                    // Coupon details are sent only when a coupon is selected and its trial
                    // deduction is positive.
                    if (selectedCouponId.isNotBlank() && couponAmount > BigDecimal.ZERO) {
                        val couponId = selectedCouponId.toLongOrNull()
                        if (couponId != null && couponId > 0) {
                            put(
                                "coupons",
                                JSONArray().put(
                                    JSONObject().apply {
                                        put("couponId", couponId)
                                        put("amount", couponAmount)
                                    },
                                ),
                            )
                        }
                    }
                    // Points are sent only when jiaozi is on and the trial reported points used.
                    if (useJiaozi && trialUsedPoints > 0) {
                        put("usedPoints", trialUsedPoints)
                    }
                }
            Log.d(TAG, "request=$body")
            val result =
                withContext(Dispatchers.IO) {
                    postJson(path = "order/mobile/create/buyer", body = body)
                }
            when (result) {
                is GatewayEnvelopeResult.Err -> {
                    val message = result.message?.takeIf { it.isNotBlank() } ?: "创建订单失败"
                    pushToast(message)
                    onFailure?.invoke(message)
                }
                is GatewayEnvelopeResult.Ok -> {
                    val data = result.data
                    // Numeric entries are taken as numbers; a zero or non-numeric entry is read as
                    // a trimmed string instead. When nothing results, the single orderId field is
                    // used; for example [123, "A9"] gives ["123", "A9"].
                    val orderIdArr = data.optJSONArray("orderIds")
                    val orderIdsCreated =
                        buildList {
                            if (orderIdArr != null) {
                                for (i in 0 until orderIdArr.length()) {
                                    val num = orderIdArr.optLong(i, 0)
                                    if (num != 0L) {
                                        add(num.toString())
                                    } else {
                                        val s = orderIdArr.optString(i, "").trim()
                                        if (s.isNotBlank()) add(s)
                                    }
                                }
                            }
                            if (isEmpty()) {
                                val alt = data.optString("orderId").trim()
                                if (alt.isNotBlank()) add(alt)
                            }
                        }
                    // The analytics event is sent only when at least one order id was found.
                    if (orderIdsCreated.isNotEmpty()) {
                        SensorsAnalyticsManager.trackPageTransitionMall(
                            step = "detail",
                            pageName = "commodity_order_confirm",
                            orderId = orderIdsCreated.joinToString(","),
                            bizStage = "order_create",
                        )
                    }
                    val paymentRequired = data.optBoolean("paymentRequired", false)
                    // Falls back to the local payTotal when the response has no usable payAmount.
                    val payAmount = data.optDoubleOrNull("payAmount") ?: payTotal
                    // Uses orderNo when present, otherwise the first collected order id, or null
                    // when there is none.
                    val orderNoCreated =
                        data
                            .optString("orderNo")
                            .takeIf { it.isNotBlank() }
                            ?: orderIdsCreated.firstOrNull { it.isNotBlank() }
                    val payAmountStr = payAmount.toAmountString()
                    val orderAutoCanceledAt =
                        data.optString("orderAutoCanceledAt").takeIf { it.isNotBlank() }
                    val tradeNo = data.optString("tradeNo").takeIf { it.isNotBlank() }
                    val created =
                        CreatedOrderContext(
                            orderIds = orderIdsCreated,
                            orderNo = orderNoCreated,
                            amount = payAmountStr,
                            orderAutoCanceledAt = orderAutoCanceledAt,
                            paymentRequired = paymentRequired,
                            tradeNo = tradeNo,
                        )
                    Log.d(
                        TAG,
                        "parsed paymentRequired=${paymentRequired} payAmount=${created.amount} " +
                            "orderIds=${orderIdsCreated} orderAutoCanceledAt=${created.orderAutoCanceledAt}",
                    )
                    // Called before the navigation choice, whether or not payment is needed.
                    onSuccess?.invoke(created)
                    // A payAmount of 0.00 shows the success toast instead of navigating, even when
                    // paymentRequired is true.
                    if (paymentRequired && payAmount > 0) {
                        navigateToCreatedOrder = created
                    } else {
                        pushToast("订单创建成功")
                    }
                }
            }
        } catch (error: Exception) {
            Log.e(TAG, "create buyer order failed", error)
            val message = "网络异常，请重试"
            pushToast(message)
            onFailure?.invoke(message)
        } finally {
            // Always cleared, so a failed or finished attempt allows the next submit.
            isSubmitting = false
        }
    }

    /**
     * Blocking, so callers run it on Dispatchers.IO; use closes the response. Returns Err with the
     * gateway message for a non-2xx status or a code other than 1000, Err(null) when data is
     * missing or not an object, and Ok otherwise. A non-JSON 2xx body throws from JSONObject, and
     * callers catch that.
     */
    private fun postJson(path: String, body: JSONObject): GatewayEnvelopeResult {
        val request =
            Request
                .Builder()
                .url(retrofit.baseUrl().newBuilder().addEncodedPathSegments(path).build())
                .post(body.toString().toRequestBody("application/json".toMediaType()))
                .addHeader("Accept", "application/json")
                .addHeader("Content-Type", "application/json")
                .build()
        retrofit.callFactory().newCall(request).execute().use { response ->
            val raw = response.body?.string().orEmpty()
            if (!response.isSuccessful) {
                Log.w(TAG, "response http=${response.code} body=$raw")
                // Error bodies may not be JSON, so parsing is wrapped and a parse failure gives a
                // null message.
                return GatewayEnvelopeResult.Err(runCatching { JSONObject(raw.ifBlank { "{}" }).optGatewayMessage() }.getOrNull())
            }
            Log.d(TAG, "response=$raw")
            val json = JSONObject(raw.ifBlank { "{}" })
            if (json.optInt("code") != 1000) {
                Log.w(TAG, "response code=${json.optInt("code")} body=$raw")
                return GatewayEnvelopeResult.Err(json.optGatewayMessage())
            }
            val data = json.optJSONObject("data") ?: return GatewayEnvelopeResult.Err(null)
            return GatewayEnvelopeResult.Ok(data)
        }
    }

    /** 请求体为 JSON 数组，返回响应中的 `data` 数组。 */
    private fun postJsonArrayData(
        path: String,
        jsonArrayBody: String,
    ): JSONArray? {
        // Same request shape as postJson, but the body is a raw array. Returns null for a non-2xx
        // status, a code other than 1000, or data that is missing or not an array; a non-JSON 2xx
        // body throws, and syncAvailableCoupons turns that into null.
        val request =
            Request
                .Builder()
                .url(retrofit.baseUrl().newBuilder().addEncodedPathSegments(path).build())
                .post(jsonArrayBody.toRequestBody("application/json".toMediaType()))
                .addHeader("Accept", "application/json")
                .addHeader("Content-Type", "application/json")
                .build()
        retrofit.callFactory().newCall(request).execute().use { response ->
            val raw = response.body?.string().orEmpty()
            if (!response.isSuccessful) {
                Log.w(TAG, "coupon list http=${response.code} body=$raw")
                return null
            }
            val envelope = JSONObject(raw.ifBlank { "{}" })
            if (envelope.optInt("code") != 1000) return null
            return envelope.optJSONArray("data")
        }
    }

    private fun JSONObject.optDoubleOrNull(name: String): Double? {
        // Returns null for a missing key or JSON null. Numeric strings are parsed, so "12.5" gives
        // 12.5, while "abc", booleans and objects give null.
        if (isNull(name)) return null
        return when (val v = opt(name)) {
            is Number -> v.toDouble()
            is String -> v.toDoubleOrNull()
            else -> null
        }
    }

    private fun JSONObject.optIntOrNull(name: String): Int? {
        if (isNull(name)) return null
        // Numbers are truncated by toInt, so 3.9 gives 3, but the string "3.9" gives null.
        return when (val v = opt(name)) {
            is Number -> v.toInt()
            is String -> v.toIntOrNull()
            else -> null
        }
    }

    /**
     * displayUnitPrice rounded to cents and multiplied by quantity; for example 24.90 × 2 = 49.80.
     */
    private val subtotalDecimal: BigDecimal
        get() = displayUnitPrice.toMoneyDecimal().multiply(BigDecimal.valueOf(quantity.toLong())).setScale(
            0x2,
            RoundingMode.HALF_UP,
        )

    /**
     * The trial amount wins whenever the trial returned finalAmount, even 0.
     */
    private val payTotalDecimal: BigDecimal
        get() =
            trialFinalAmount
                ?.let { BigDecimal.valueOf(it).setScale(0x2, RoundingMode.HALF_UP) }
                ?: subtotalDecimal

    /**
     * BigDecimal.valueOf goes through the Double's shortest decimal string, so 2.675 rounds
     * half-up to 2.68.
     */
    private fun Double.toMoneyDecimal(): BigDecimal = BigDecimal.valueOf(this).setScale(2, RoundingMode.HALF_UP)

    /**
     * Plain string with exactly two decimals and no exponent; for example 49.8 gives "49.80".
     */
    private fun Double.toAmountString(): String = toMoneyDecimal().toPlainString()
}
