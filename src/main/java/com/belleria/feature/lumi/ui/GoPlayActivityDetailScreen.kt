package com.belleria.feature.lumi.ui

import android.widget.Toast
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.ArrowBack
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.belleria.core.ui.components.NcConfirmDialog
import com.belleria.core.ui.components.NcConfirmDialogState
import com.belleria.core.ui.components.NcInformDialog
import com.belleria.core.ui.components.NcInformDialogState
import com.belleria.core.ui.components.ShareRecentContact
import com.belleria.core.ui.theme.NcColors
import com.belleria.feature.lumi.data.GoPlayActivityDetailDto

@Composable
fun GoPlayActivityDetailScreen(
    viewModel: GoPlayViewModel,
    activityId: String,
    entrySource: String,
    onNavigateToOrderPay: ((String, String, String, Long) -> Unit)? = null,
    onNavigateToInsuranceConfirm: ((String, String, String, String, Long) -> Unit)? = null,
    onDetailBack: () -> Unit,
    onReturnToGoPlayList: () -> Unit = onDetailBack,
    onOpenHostChat: (hostUserId: String, hostUdn: String, listingId: String) -> Unit,
    onEntryClick: (String) -> Unit = {},
    onPendingApplyAction: (String, String, String) -> Unit = { _, _, _ -> },
    onDetailEntryClick: (String, String) -> Unit = { _, _ -> },
    onLoadShareContacts: (suspend (page: Int) -> List<ShareRecentContact>)? = null,
    onShareToContact: ((ShareRecentContact, GoPlayActivityDetailDto, () -> Unit) -> Unit)? = null,
    onDetailOverlayAction: ((GoPlayActivityDetailDto, () -> Unit) -> Unit)? = null,
    onDetailCopy: ((String) -> Unit)? = null,
    onReportDetailEntryClick: (activityId: String, activityName: String) -> Unit = { _, _ -> },
) {
    val context = LocalContext.current
    val detail by viewModel.selectedActivityDetail.collectAsStateWithLifecycle()
    val detailLoading by viewModel.detailLoading.collectAsStateWithLifecycle()
    val joiningActivityId by viewModel.joiningActivityId.collectAsStateWithLifecycle()
    val currentLocation by viewModel.currentLocationSnapshot.collectAsStateWithLifecycle()
    val identityTags by viewModel.activityHostDisplayIdentityTags.collectAsStateWithLifecycle()

    val verificationDialogVisible by viewModel.verificationDialogVisible.collectAsStateWithLifecycle()
    val verificationPayload by viewModel.verificationPayload.collectAsStateWithLifecycle()
    val verificationLoading by viewModel.verificationLoading.collectAsStateWithLifecycle()
    val hostVerifySubmitting by viewModel.hostVerifySubmitting.collectAsStateWithLifecycle()
    val applyRefundSubmitting by viewModel.applyRefundSubmitting.collectAsStateWithLifecycle()
    val hostAppliesVisible by viewModel.hostAppliesVisible.collectAsStateWithLifecycle()
    val hostAppliesLoading by viewModel.hostAppliesLoading.collectAsStateWithLifecycle()
    val hostAppliesAllItems by viewModel.hostAppliesAllItems.collectAsStateWithLifecycle()
    val hostAppliesVisibleCount by viewModel.hostAppliesVisibleCount.collectAsStateWithLifecycle()
    val hostRefundSubmitting by viewModel.hostRefundSubmitting.collectAsStateWithLifecycle()
    val applyInsurantSheet by viewModel.applyInsurantSheet.collectAsStateWithLifecycle()
    val pendingInsurancePayAfterCheck by viewModel.pendingInsurancePayAfterCheck.collectAsStateWithLifecycle()
    val cancelRefundConfirm by viewModel.cancelRefundConfirm.collectAsStateWithLifecycle()

    var showHostVerifyScan by remember { mutableStateOf(false) }
    var pendingHostVerifyQr by remember { mutableStateOf<String?>(null) }
    var verifyRetryCount by remember { mutableIntStateOf(0) }
    var verifyAlertMessage by remember { mutableStateOf<String?>(null) }
    var orderPayStatusAlert by remember { mutableStateOf<Pair<String, String>?>(null) }

    // Leading and trailing spaces are ignored in every load, retry and resume call. A blank id
    // clears the card instead of loading.
    val normalizedActivityId = activityId.trim()
    // The flag survives recomposition but is not keyed on the id. A second activityID arriving in
    // the same composition is therefore never reported.
    val detailEntryClickReported = remember { mutableStateOf(false) }
    // Report the detail entry only once, as soon as the first detail arrives
    LaunchedEffect(detail?.activityID) {
        val dto = detail ?: return@LaunchedEffect
        if (detailEntryClickReported.value) return@LaunchedEffect
        detailEntryClickReported.value = true
        onReportDetailEntryClick(dto.activityID.trim(), dto.name.trim())
    }

    // Keyed on the view model, so events are collected once for as long as this screen is
    // composed. Events not listed in the when are dropped.
    LaunchedEffect(viewModel) {
        viewModel.events.collect { event ->
            when (event) {
                is GoPlayEvent.ShowToast -> Toast.makeText(context, event.message, Toast.LENGTH_SHORT).show()
                is GoPlayEvent.NavigateToOrderPay -> onNavigateToOrderPay?.invoke(
                    event.orderId,
                    event.paySource,
                    event.productType,
                    event.amountCents,
                )
                is GoPlayEvent.NavigateToInsuranceConfirm ->
                    onNavigateToInsuranceConfirm?.invoke(
                        event.referenceType,
                        event.referenceId,
                        event.insuranceName,
                        event.activityOrderId,
                        event.amountCents,
                    )
                // The card is dismissed before handing control back, so the list does not reopen
                // with a stale selection.
                GoPlayEvent.ReturnToGoPlayList -> {
                    viewModel.dismissActivityCard()
                    onReturnToGoPlayList()
                }
                is GoPlayEvent.OrderPayNotStarted ->
                    orderPayStatusAlert = event.message to ""
                is GoPlayEvent.OrderPayActionFailed ->
                    orderPayStatusAlert = event.message to (event.activityId ?: "")
                GoPlayEvent.OpenVerifyScan ->
                    showHostVerifyScan = true
                is GoPlayEvent.OpenHostVerifyConfirm -> {
                    // The scanned QR replaces the scanner with the confirm dialog. The scanner's
                    // own onDetected only stores the QR and leaves it open until this event
                    // arrives.
                    pendingHostVerifyQr = event.qrContent
                    showHostVerifyScan = false
                }
                is GoPlayEvent.NavigateToHostPay ->
                    verifyAlertMessage = "已核销，请订单支付"
                // A cancelled verification needs no UI change here.
                GoPlayEvent.NavigateToVerifyCancelled ->
                    Unit
                is GoPlayEvent.ShowVerifyAlert ->
                    verifyAlertMessage = event.message
                is GoPlayEvent.ShowVerifyResult ->
                    verifyAlertMessage = if (event.message.isBlank()) "核销成功" else event.message
                is GoPlayEvent.ShowPayResult ->
                    verifyAlertMessage = if (event.message.isBlank()) "支付成功" else event.message
                else -> Unit
            }
        }
    }

    // This re-runs whenever the trimmed id changes, so a new id loads its own detail.
    LaunchedEffect(normalizedActivityId) {
        if (normalizedActivityId.isEmpty()) {
            viewModel.dismissActivityCard()
        } else {
            // The location snapshot is synced before the detail request starts, so the overlay's
            // currentLocation is current for the new detail.
            viewModel.syncCurrentLocationSnapshot()
            viewModel.openActivityDetail(normalizedActivityId)
        }
    }

    val lifecycleOwner = LocalLifecycleOwner.current
    // addObserver replays lifecycle events up to the current state, so if the screen is already
    // resumed, refreshActivityDetailOnResume fires right away, alongside openActivityDetail. The
    // observer is rebuilt when the owner or the id changes, and onDispose removes it so an old id
    // is never refreshed.
    DisposableEffect(lifecycleOwner, normalizedActivityId) {
        val observer = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_RESUME && normalizedActivityId.isNotEmpty()) {
                viewModel.refreshActivityDetailOnResume(normalizedActivityId)
            }
        }
        lifecycleOwner.lifecycle.addObserver(observer)
        onDispose { lifecycleOwner.lifecycle.removeObserver(observer) }
    }

    // Back is only intercepted while the spinner or the failure state is shown. With a detail on
    // screen, this handler stays disabled.
    BackHandler(enabled = detailLoading || detail == null) {
        onDetailBack()
    }

    Column(
        modifier =
            Modifier
                .fillMaxSize()
                .background(Color(0xFFFAFAFC)),
    ) {
        // The header bar appears only when no detail is drawn. The overlay is given showPage =
        // true and fills the page otherwise.
        if (detailLoading || detail == null) {
            Row(
                modifier =
                    Modifier
                        .fillMaxWidth()
                        .statusBarsPadding()
                        .height(52.dp)
                        .padding(horizontal = 8.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                IconButton(onClick = onDetailBack) {
                    Icon(Icons.Outlined.ArrowBack, contentDescription = null, tint = Color.White)
                }
                Text(
                    text = "活动详情",
                    color = Color(0xFF0F172A),
                    fontSize = 18.sp,
                    fontWeight = FontWeight.Bold,
                )
            }
            HorizontalDivider(thickness = 1.dp, color = Color(0xFFF1F5F9))
        }

        when {
            // Loading is checked first, so a spinner replaces even a detail already on hand while
            // a reload is running.
            detailLoading -> {
                Box(modifier = Modifier.weight(1f).fillMaxWidth(), contentAlignment = Alignment.Center) {
                    CircularProgressIndicator(color = NcColors.socialSky600)
                }
            }

            detail != null -> {
                // detail is a delegated state property and cannot be smart-cast, hence the
                // non-null assertion after the check.
                val dto = detail!!
                Box(modifier = Modifier.weight(1f), contentAlignment = Alignment.TopStart) {
                    GoPlayActivityDetailOverlay(
                        dto = dto,
                        entrySource = entrySource,
                        showPage = true,
                        onDismiss = onDetailBack,
                        onOpenHostChat = onOpenHostChat,
                        onEntryClick = onEntryClick,
                        onPendingApplyAction = onPendingApplyAction,
                        onDetailEntryClick = onDetailEntryClick,
                        currentLocation = currentLocation,
                        isLoading = joiningActivityId == dto.activityID,
                        onJoin = viewModel::joinActivity,
                        onCancelJoin = { id ->
                            if (dto.activityID.trim() == id.trim()) {
                                viewModel.requestCancelRefundConfirm(dto, isHost = false)
                            } else {
                                viewModel.leaveActivity(id)
                            }
                        },
                        onBeginPayPendingApply = { activityId, price, qrPayComplaint ->
                            viewModel.beginPayPendingActivityApply(activityId, price, qrPayComplaint)
                        },
                        onPayPending = { activityId, price, qrPayComplaint ->
                            viewModel.payPendingActivityApply(activityId, price, qrPayComplaint)
                        },
                        onApplyRefund = { viewModel.showToastMessage("正在退款") },
                        onOpenHostVerification = { viewModel.openVerificationDialog(dto.activityID) },
                        onOpenVerifyScan = { showHostVerifyScan = true },
                        onCancelActivity = { viewModel.requestCancelRefundConfirm(dto, isHost = true) },
                        cancelActivityLoading = applyRefundSubmitting,
                        onLoadShareContacts = onLoadShareContacts,
                        onShareToContact = onShareToContact,
                        onDetailOverlayAction = onDetailOverlayAction,
                        onDetailCopy = onDetailCopy,
                        identityTags = identityTags,
                        onOpenHostAppliesList = { viewModel.openHostAppliesList(dto.activityID) },
                    )
                }
            }

            else -> {
                Box(modifier = Modifier.weight(1f).fillMaxWidth(), contentAlignment = Alignment.Center) {
                    Column(horizontalAlignment = Alignment.CenterHorizontally) {
                        Text(
                            text = "活动详情加载失败或未找到",
                            color = Color(0xFF0F172A),
                            fontSize = 16.sp,
                            fontWeight = FontWeight.Medium,
                        )
                        Spacer(modifier = Modifier.height(16.dp))
                        // A retry is offered only when there is an id to reload.
                        if (normalizedActivityId.isNotEmpty()) {
                            TextButton(onClick = { viewModel.openActivityDetail(normalizedActivityId) }) {
                                Text("重试", color = Color(0xFF5B9BD5))
                            }
                        }
                    }
                }
            }
        }
    }

    // The activity location is passed through as null while the detail is missing.
    if (verificationDialogVisible) {
        GoPlayActivityVerificationCodeDialog(
            state = verificationPayload,
            isLoading = verificationLoading,
            userLocation = currentLocation,
            activityLocation = detail?.geo,
            onDismiss = viewModel::closeVerificationDialog,
            onRetry = viewModel::refreshApplyVerificationCode,
            onRefreshLocation = {
                viewModel.syncCurrentLocationSnapshot()
                viewModel.refreshApplyVerificationCode()
            },
        )
    }

    // A null message hides the dialog. Both buttons clear it, so one event shows one alert.
    NcConfirmDialog(
        state =
            verifyAlertMessage?.let { msg ->
                NcConfirmDialogState(
                    title = "提示",
                    message = msg,
                    confirmText = "好",
                    dismissText = "取消",
                )
            },
        onConfirm = { verifyAlertMessage = null },
        onDismiss = { verifyAlertMessage = null },
    )

    NcConfirmDialog(
        state =
            orderPayStatusAlert?.let { (msg, _) ->
                NcConfirmDialogState(
                    title = "提示",
                    message = msg,
                    confirmText = "确定",
                    dismissText = "取消",
                )
            },
        onConfirm = {
            val activityId = orderPayStatusAlert?.second
            orderPayStatusAlert = null
            if (activityId != null) {
                // The id is read before the alert is cleared, because clearing it drops the pair.
                // A failure that carried an activity id reopens that detail on confirm.
                viewModel.openActivityDetail(activityId)
            }
        },
        onDismiss = { orderPayStatusAlert = null },
    )

    NcInformDialog(
        state = pendingInsurancePayAfterCheck?.let {
            NcInformDialogState(
                title = "安全提示",
                message = "为保障人身安全和个人隐私，请自行购买意外险，平台不承担活动过程中的安全责任",
                confirmText = "确认",
            )
        },
        onClickConfirm = { viewModel.confirmInsurancePayAfterCheck() },
        onDismiss = { viewModel.clearPendingInsurancePayAfterCheck() },
    )

    // The same applyRefundSubmitting flag drives both this dialog and the host cancel button in
    // the overlay.
    cancelRefundConfirm?.let { confirm ->
        GoPlayCancelRefundConfirmHost(
            confirm = confirm,
            submitting = applyRefundSubmitting,
            onDismiss = { viewModel.clearCancelRefundConfirm() },
            onConfirm = { viewModel.confirmCancelRefundAction() },
        )
    }

    // The scanner needs the activity name, so it is shown only once a detail exists.
    if (showHostVerifyScan && detail != null) {
        // verifyRetryCount rises each time the confirm dialog closes. The new key drops the
        // scanner's remembered state, so the next scan starts fresh.
        key(verifyRetryCount) {
            GoPlayActivityVerifyScanScreen(
                activityName = detail!!.name,
                submitting = hostVerifySubmitting,
                onCancel = {
                    showHostVerifyScan = false
                    pendingHostVerifyQr = null
                    viewModel.clearHostVerifyPreview()
                },
                onDetected = { qr -> pendingHostVerifyQr = qr },
            )
        }
    }

    // Closing the dialog clears the host verify preview and bumps the retry key, whatever the
    // outcome.
    pendingHostVerifyQr?.let { qr ->
        GoPlayOfflineActivityVerifyConfirmDialog(
            qrContent = qr,
            viewModel = viewModel,
            onDismiss = {
                pendingHostVerifyQr = null
                viewModel.clearHostVerifyPreview()
                verifyRetryCount += 1
            },
        )
    }

    // Refunds are sent against the activity shown here, together with the chosen apply id and
    // amount.
    if (hostAppliesVisible && detail != null) {
        val dto = detail!!
        GoPlayHostAppliesScreen(
            activityName = dto.name,
            loading = hostAppliesLoading,
            applies = hostAppliesAllItems,
            visibleCount = hostAppliesVisibleCount,
            hasMore = viewModel.hostAppliesHasMore,
            submitting = hostRefundSubmitting,
            onBack = viewModel::closeHostAppliesList,
            onLoadMore = viewModel::loadMoreHostApplies,
            onRetry = viewModel::refreshHostApplies,
            onRefundClick = { applyId, amount ->
                viewModel.submitHostRefund(dto.activityID, applyId, amount)
            },
        )
    }

    // The sheet is always composed. Its own state decides whether anything is shown.
    GoPlayApplyInsurantSheet(
        state = applyInsurantSheet,
        onDismiss = viewModel::dismissApplyInsurantSheet,
        onConfirm = viewModel::confirmApplyInsurantSheet,
        onConfirmRefund = viewModel::confirmApplyInsuranceRefundAck,
        onDismissRefund = viewModel::dismissApplyInsuranceRefundAck,
        onClearFieldErrors = viewModel::clearApplyInsurantFieldErrors,
        onProductSelect = viewModel::selectApplyInsuranceProduct,
    )
}
