/*
 * Shows one GoPlay activity's detail page, built from the view model's state flows and driving
 * every change back through view model calls. The trimmed activity id starts the load. The detail
 * that comes back is kept only if it matches that id, and it feeds the scrolling cards and a
 * bottom action bar. The bar picks its buttons by role: host, pending payment, joined, or anyone
 * else. One-shot view model events are collected once and turned into toasts, navigation callbacks
 * or a local alert message. Dialogs and sheets are layered after the page and open from view model
 * flags, so every close or confirm goes back through the view model.
 */
package com.belleria.feature.lumi.ui

import android.widget.Toast
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import coil.compose.AsyncImage
import com.belleria.core.ui.components.NcBackButton
import com.belleria.core.ui.components.ShareRecentContact
import com.belleria.feature.lumi.data.GoPlayActivityDetailDto
import com.belleria.feature.lumi.data.GoPlayHostApplyListItemDto
import java.util.Locale

/**
 * GoPlay activity detail page, written as ordinary Compose code with the parameters the app's
 * navigation entry passes. The original screen called an overlay composable
 * (GoPlayActivityDetailOverlay), a host-applies page and event types that are not in this source
 * tree; this version shows the detail, join / pay / cancel, group chat, circles, verification code,
 * the host's applicants (报名管理) and sharing through the view model's existing actions.
 */
@Composable
fun GoPlayActivityDetailScreen(
    vm: GoPlayViewModel,
    activityId: String,
    currentMemberId: String,
    onOrderPay: (orderNo: String, orderId: String, activityId: String, amountFen: Long?) -> Unit,
    onInsuranceConfirm: (insureUrl: String, orderNo: String, orderId: String, activityId: String, amountFen: Long?) -> Unit,
    onBack: () -> Unit,
    onNavigateToMyVisions: () -> Unit = {},
    onOpenGroupChat: (memberId: String, title: String, activityId: String) -> Unit = { _, _, _ -> },
    onOpenUserProfile: (userId: String) -> Unit = {},
    onOpenActivityIMChat: (groupId: String, imConversationId: String, activityTitle: String) -> Unit = { _, _, _ -> },
    onOpenCircleDetail: (circlePostId: String, circleTitle: String) -> Unit = { _, _ -> },
    detailAction: () -> Unit = {},
    onShareToFriend: (ShareRecentContact, GoPlayActivityDetailDto, () -> Unit) -> Unit = { _, _, _ -> },
    onShareDraftFriend: (GoPlayActivityDetailDto, () -> Unit) -> Unit = { _, _ -> },
    onPublishActivity: (activityId: String) -> Unit = {},
    onTrackDetailEntry: (activityId: String, activityName: String) -> Unit = { _, _ -> },
) {
    // Read once here and captured by the event collector below, which shows toasts with it.
    val context = LocalContext.current
    // Holds whichever detail the view model last selected, so it can still belong to a previous
    // activity until the new one arrives; the id filters below guard against that.
    val detail by vm.selectedActivityDetail.collectAsStateWithLifecycle()
    val detailLoading by vm.detailLoading.collectAsStateWithLifecycle()
    val joiningActivityId by vm.joiningActivityId.collectAsStateWithLifecycle()
    val currentLocation by vm.currentLocationSnapshot.collectAsStateWithLifecycle()
    val verificationDialogVisible by vm.verificationDialogVisible.collectAsStateWithLifecycle()
    val verificationPayload by vm.verificationPayload.collectAsStateWithLifecycle()
    val verificationLoading by vm.verificationLoading.collectAsStateWithLifecycle()
    val applyRefundSubmitting by vm.applyRefundSubmitting.collectAsStateWithLifecycle()
    val applyInsurantSheet by vm.applyInsurantSheet.collectAsStateWithLifecycle()
    val pendingInsurancePay by vm.pendingInsurancePayAfterCheck.collectAsStateWithLifecycle()
    val cancelRefundConfirm by vm.cancelRefundConfirm.collectAsStateWithLifecycle()
    val hostAppliesVisible by vm.hostAppliesVisible.collectAsStateWithLifecycle()
    val hostAppliesAllItems by vm.hostAppliesAllItems.collectAsStateWithLifecycle()
    // Limits how many of the loaded applicant rows the host dialog shows.
    val hostAppliesVisibleCount by vm.hostAppliesVisibleCount.collectAsStateWithLifecycle()
    val hostAppliesLoading by vm.hostAppliesLoading.collectAsStateWithLifecycle()
    val hostRefundSubmitting by vm.hostRefundSubmitting.collectAsStateWithLifecycle()
    // Shared by the event collector, which sets it, and the alert dialog at the end, which clears
    // it; null means no dialog, and a newer message replaces an unread one.
    var alertMessage by remember { mutableStateOf<String?>(null) }

    // Trimming lets " a1 " and "a1" select the same detail; this one value is used for loading,
    // matching, refreshing and host refunds.
    val normalizedId = activityId.trim()
    // Keyed on the id, so the load runs once per id rather than on every recomposition; a blank id
    // loads nothing and leaves whatever detail is already selected.
    LaunchedEffect(normalizedId) {
        if (normalizedId.isNotBlank()) vm.openActivityDetail(normalizedId)
    }
    // Kept across recompositions, so once set the entry is never reported again while this screen
    // stays composed, even if the detail's id later changes.
    val entryReported = remember { mutableStateOf(false) }
    LaunchedEffect(detail?.activityID) {
        // Waits for a detail whose id matches, so a stale detail from another activity is never
        // reported under this screen; with a blank id any detail qualifies.
        val dto = detail?.takeIf { it.activityID.trim() == normalizedId || normalizedId.isBlank() } ?: return@LaunchedEffect
        if (entryReported.value) return@LaunchedEffect
        entryReported.value = true
        onTrackDetailEntry(dto.activityID.trim(), dto.name.trim())
    }
    // Keyed on the view model only, so one collector runs for the screen's whole life and is not
    // restarted by recompositions or state changes.
    LaunchedEffect(vm) {
        vm.events.collect { event ->
            when (event) {
                is GoPlayEvent.Toast -> Toast.makeText(context, event.message, Toast.LENGTH_SHORT).show()
                is GoPlayEvent.NavigateToOrderPay ->
                    onOrderPay(event.orderNo, event.orderId, event.activityId, event.activityPriceFen)
                is GoPlayEvent.NavigateToInsuranceConfirm ->
                    onInsuranceConfirm(event.insureUrl, event.orderNo, event.orderId, event.activityId, event.activityPriceFen)
                is GoPlayEvent.OrderPayStatusAlert -> alertMessage = event.message
                is GoPlayEvent.Alert -> alertMessage = event.message
                // Clears the view model's activity card before leaving, so the view model is reset
                // before navigation happens.
                GoPlayEvent.ReturnToGoPlayList -> {
                    vm.dismissActivityCard()
                    onBack()
                }
                // After the host verifies an attendee, the detail is fetched again so the page
                // shows the new state.
                GoPlayEvent.HostVerifyCompleted -> vm.refreshActivityDetailOnResume(normalizedId)
                else -> Unit
            }
        }
    }

    // The Box lets the back button, drawn last, float over the cover image or spacer.
    Box(Modifier.fillMaxSize().background(Color(0xFFF6F7FB))) {
        // Same match rule as the tracking effect: a detail for a different activity counts as no
        // detail.
        val dto = detail?.takeIf { it.activityID.trim() == normalizedId || normalizedId.isBlank() }
        // No matching detail while loading shows a spinner; once loading ends it shows the
        // not-found text, and that includes the case where only another activity's detail is held.
        if (dto == null) {
            if (detailLoading) {
                CircularProgressIndicator(Modifier.align(Alignment.Center))
            } else {
                Text("活动不存在或已下架", color = Color(0xFF999999), modifier = Modifier.align(Alignment.Center))
            }
        } else {
            Column(Modifier.fillMaxSize()) {
                // Weight 1f gives the scrolling part all the height the bottom bar leaves, so the
                // bar stays pinned at the bottom.
                Column(
                    Modifier.weight(1f).fillMaxWidth().verticalScroll(rememberScrollState()),
                ) {
                    // Null and empty lists both fall through, first to the pictures and then to no
                    // cover.
                    val cover = dto.titleImages?.firstOrNull() ?: dto.pictures?.firstOrNull()
                    if (cover != null) {
                        AsyncImage(
                            model = cover,
                            contentDescription = dto.name,
                            contentScale = ContentScale.Crop,
                            modifier = Modifier.fillMaxWidth().height(240.dp),
                        )
                    } else {
                        // Without a cover this status-bar inset plus 56dp keeps the info card
                        // below the floating back button.
                        Spacer(Modifier.statusBarsPadding().height(56.dp))
                    }
                    GoPlayDetailInfoCard(dto, onOpenUserProfile)
                    // The verified-status card appears only when the detail says so, and it uses
                    // the detail's own time label.
                    if (dto.showMyApplyVerifiedStatus()) {
                        GoPlayMyApplyVerifiedStatusCard(
                            dto.myApplyVerifiedTimeLabel(),
                            Modifier.padding(horizontal = 16.dp, vertical = 6.dp),
                        )
                    }
                    GoPlayDetailGroupsCard(
                        dto = dto,
                        onOpenGroupChat = onOpenGroupChat,
                        onOpenActivityIMChat = onOpenActivityIMChat,
                        onOpenCircleDetail = onOpenCircleDetail,
                    )
                    // A null or blank description skips the whole section, title included.
                    dto.description?.takeIf { it.isNotBlank() }?.let {
                        GoPlayDetailSection(title = "活动介绍") {
                            Text(it, fontSize = 14.sp, color = Color(0xFF333333))
                        }
                    }
                    // Each picture is shown at full width; when the cover came from pictures, that
                    // first picture also appears here again.
                    dto.pictures.orEmpty().forEach { url ->
                        AsyncImage(
                            model = url,
                            contentDescription = null,
                            contentScale = ContentScale.FillWidth,
                            modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 4.dp)
                                .clip(RoundedCornerShape(8.dp)),
                        )
                    }
                    Spacer(Modifier.height(16.dp))
                }
                // isHost needs a non-blank member id, so a detail with a blank memberID never
                // makes every viewer a host; joining compares ids, so a join running for another
                // activity does not disable this button.
                GoPlayDetailBottomBar(
                    dto = dto,
                    isHost = currentMemberId.isNotBlank() && currentMemberId == dto.memberID,
                    joining = joiningActivityId == dto.activityID,
                    refundSubmitting = applyRefundSubmitting,
                    onJoin = { vm.joinActivity(dto.activityID) },
                    onPayPending = {
                        val orderNo = dto.pendingPayOrderNo()
                        val orderId = dto.pendingPayOrderId()
                        if (orderNo != null && orderId != null) {
                            // Runs only when both order identifiers exist; the bar shows the pay
                            // button only under the same condition.
                            vm.payPendingActivityApply(dto.activityID, orderNo, orderId)
                        }
                    },
                    onCancel = { vm.requestCancelRefundConfirm(dto, isRefund = (dto.price ?: 0L) > 0L) },
                    onShowCode = { vm.openVerificationDialog(dto.activityID) },
                    onShare = { onShareDraftFriend(dto) {} },
                    onEdit = { onPublishActivity(dto.activityID) },
                    onManageApplies = { vm.openHostAppliesList(dto.activityID) },
                )
            }
        }
        // Drawn after the content in the Box, so it stays on top of the cover image.
        NcBackButton(
            onClick = onBack,
            modifier = Modifier.statusBarsPadding().padding(8.dp),
        )
    }

    // Composed on every pass outside the page Box; what it shows depends only on the sheet state
    // the view model supplies.
    GoPlayApplyInsurantSheet(
        state = applyInsurantSheet,
        onDismiss = vm::dismissApplyInsurantSheet,
        onConfirm = vm::confirmApplyInsurantSheet,
        onConfirmRefundAck = vm::confirmApplyInsuranceRefundAck,
        onDismissRefundAck = vm::dismissApplyInsuranceRefundAck,
        onClearFieldErrors = vm::clearApplyInsurantFieldErrors,
        onSelectProduct = vm::selectApplyInsuranceProduct,
    )
    // Shares the refund-submitting flag with the bottom bar's cancel button, so both lock during
    // the same submission.
    GoPlayCancelRefundConfirmHost(
        breakdown = cancelRefundConfirm,
        submitting = applyRefundSubmitting,
        onDismiss = vm::clearCancelRefundConfirm,
        onConfirm = vm::confirmCancelRefundAction,
    )
    // The location comes from the unfiltered detail, not the id-matched dto.
    if (verificationDialogVisible) {
        GoPlayActivityVerificationCodeDialog(
            dto = verificationPayload,
            loading = verificationLoading,
            snapshot = currentLocation,
            location = detail?.geo,
            onDismiss = vm::closeVerificationDialog,
            onRefresh = vm::refreshApplyVerificationCode,
            onLocationReady = { vm.syncCurrentLocationSnapshot() },
        )
    }
    // Any non-null pending value opens the prompt; both dismissing and cancelling clear it through
    // the same call.
    pendingInsurancePay?.let {
        AlertDialog(
            onDismissRequest = vm::clearPendingInsurancePayAfterCheck,
            text = { Text("保险信息已确认，是否继续支付？") },
            confirmButton = { TextButton(onClick = vm::confirmInsurancePayAfterCheck) { Text("去支付") } },
            dismissButton = { TextButton(onClick = vm::clearPendingInsurancePayAfterCheck) { Text("取消") } },
        )
    }
    // The view model keeps every loaded row and the dialog shows only a prefix of them; for
    // example, 25 loaded with a count of 10 shows 10 rows.
    if (hostAppliesVisible) {
        GoPlayHostAppliesDialog(
            items = hostAppliesAllItems.take(hostAppliesVisibleCount),
            hasMore = vm.hostAppliesHasMore,
            loading = hostAppliesLoading,
            refundSubmitting = hostRefundSubmitting,
            onLoadMore = vm::loadMoreHostApplies,
            onRefresh = vm::refreshHostApplies,
            onRefund = { applyId -> vm.submitHostRefund(normalizedId, applyId, 1.0) },
            onDismiss = vm::closeHostAppliesList,
        )
    }
    // Tapping outside and pressing the button both clear the message, which closes the dialog.
    alertMessage?.let { message ->
        AlertDialog(
            onDismissRequest = { alertMessage = null },
            text = { Text(message) },
            confirmButton = { TextButton(onClick = { alertMessage = null }) { Text("知道了") } },
        )
    }
}

/**
 * Modifier order matters here: the first padding is the outer margin, clip before background
 * rounds the white card, and the last padding spaces the content inside it.
 */
@Composable
private fun GoPlayDetailSection(title: String, content: @Composable () -> Unit) {
    Column(
        Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 6.dp)
            .clip(RoundedCornerShape(12.dp)).background(Color.White).padding(14.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        Text(title, fontSize = 15.sp, fontWeight = FontWeight.SemiBold, color = Color(0xFF222222))
        content()
    }
}

/**
 * The activity name is the card title; each optional line appears only when its value is
 * non-blank.
 */
@Composable
private fun GoPlayDetailInfoCard(dto: GoPlayActivityDetailDto, onOpenUserProfile: (String) -> Unit) {
    GoPlayDetailSection(title = dto.name) {
        dto.summary?.takeIf { it.isNotBlank() }?.let { Text(it, fontSize = 13.sp, color = Color(0xFF666666)) }
        // Null ends are dropped: with both ends it reads "start ~ end", with one end just that
        // value, and with neither the line is skipped.
        val time = listOfNotNull(dto.startTime, dto.endTime).joinToString(" ~ ")
        if (time.isNotBlank()) Text("时间：$time", fontSize = 13.sp, color = Color(0xFF333333))
        dto.geoName?.takeIf { it.isNotBlank() }?.let { Text("地点：$it", fontSize = 13.sp, color = Color(0xFF333333)) }
        dto.deadline?.takeIf { it.isNotBlank() }?.let { Text("报名截止：$it", fontSize = 13.sp, color = Color(0xFF333333)) }
        // Prices are in fen, and null or zero reads as free; for example, 1500 shows ¥15 and 1550
        // shows ¥15.50.
        val priceFen = dto.price ?: 0L
        Text(
            if (priceFen > 0) "费用：¥" + formatGoPlayDetailFen(priceFen) else "费用：免费",
            fontSize = 13.sp,
            color = Color(0xFF333333),
        )
        // The maximum is appended only when known: 3 joined of 10 gives "已报名 3 / 10", and with no
        // maximum just "已报名 3".
        val seats = buildString {
            append("已报名 ${dto.joinedCount ?: 0}")
            dto.maxMembers?.let { append(" / $it") }
        }
        Text(seats, fontSize = 13.sp, color = Color(0xFF333333))
        // The whole host row is clickable, but a null or blank member id makes the tap do nothing.
        Row(
            Modifier.fillMaxWidth().clickable { dto.memberID?.takeIf { it.isNotBlank() }?.let(onOpenUserProfile) },
            verticalAlignment = Alignment.CenterVertically,
        ) {
            AsyncImage(
                model = dto.memberAvatar,
                contentDescription = null,
                contentScale = ContentScale.Crop,
                modifier = Modifier.size(32.dp).clip(CircleShape).background(Color(0xFFEDEDED)),
            )
            Spacer(Modifier.width(8.dp))
            Text("发起人：${dto.memberName.orEmpty()}", fontSize = 13.sp, color = Color(0xFF333333))
        }
    }
}

@Composable
private fun GoPlayDetailGroupsCard(
    dto: GoPlayActivityDetailDto,
    onOpenGroupChat: (String, String, String) -> Unit,
    onOpenActivityIMChat: (String, String, String) -> Unit,
    onOpenCircleDetail: (String, String) -> Unit,
) {
    val groups = dto.groups.orEmpty()
    val circles = dto.socialCircles.orEmpty()
    // The section is dropped only when there are no groups, no circles and no host id.
    if (groups.isEmpty() && circles.isEmpty() && dto.memberID.isNullOrBlank()) return
    GoPlayDetailSection(title = "活动群聊") {
        // With no group entries, a single fallback link opens the host's group chat by member id,
        // activity name and id.
        if (groups.isEmpty()) {
            Text(
                "进入活动群聊",
                fontSize = 13.sp,
                color = Color(0xFF535DFF),
                modifier = Modifier.clickable { onOpenGroupChat(dto.memberID.orEmpty(), dto.name, dto.activityID) },
            )
        }
        // Each group link passes its chat id and conversation id, with empty strings in place of
        // nulls.
        groups.forEach { group ->
            Text(
                group.groupName?.takeIf { it.isNotBlank() } ?: "活动群聊",
                fontSize = 13.sp,
                color = Color(0xFF535DFF),
                modifier = Modifier.clickable {
                    onOpenActivityIMChat(group.groupChatId.orEmpty(), group.conversationId.orEmpty(), dto.name)
                },
            )
        }
        circles.forEach { circle ->
            Text(
                "圈子：" + circle.name.orEmpty(),
                fontSize = 13.sp,
                color = Color(0xFF535DFF),
                modifier = Modifier.clickable {
                    // Circle links pass the managed circle id and name, with empty strings for
                    // nulls.
                    onOpenCircleDetail(circle.managedCircleID.orEmpty(), circle.name.orEmpty())
                },
            )
        }
    }
}

@Composable
private fun GoPlayDetailBottomBar(
    dto: GoPlayActivityDetailDto,
    isHost: Boolean,
    joining: Boolean,
    refundSubmitting: Boolean,
    onJoin: () -> Unit,
    onPayPending: () -> Unit,
    onCancel: () -> Unit,
    onShowCode: () -> Unit,
    onShare: () -> Unit,
    onEdit: () -> Unit,
    onManageApplies: () -> Unit,
) {
    Row(
        Modifier.fillMaxWidth().background(Color.White).navigationBarsPadding()
            .padding(horizontal = 16.dp, vertical = 10.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        // Share is shown in every role; the when below adds exactly one role's buttons after it.
        TextButton(onClick = onShare) { Text("分享", color = Color(0xFF333333)) }
        val primaryColors = ButtonDefaults.buttonColors(containerColor = Color(0xFF535DFF))
        // The payment branch needs a pending status and both order identifiers, which matches the
        // guard in the pay handler.
        val pendingPay = resolveGoPlayListApplyPendingPayment(dto.myApplyStatusOrNull()) &&
            dto.pendingPayOrderNo() != null && dto.pendingPayOrderId() != null
        // Branch order sets priority: the host role wins over a pending payment, which wins over
        // joined, and the join button is the fallback.
        when {
            isHost -> {
                OutlinedButton(onClick = onManageApplies, modifier = Modifier.weight(1f)) { Text("报名管理") }
                Button(onClick = onEdit, colors = primaryColors, modifier = Modifier.weight(1f)) { Text("编辑活动") }
            }
            pendingPay -> Button(onClick = onPayPending, colors = primaryColors, modifier = Modifier.weight(1f)) { Text("去支付") }
            // Joined users see the code button only when the detail allows it, and the cancel
            // button for free activities or when a refund entry is allowed; its label depends on
            // whether a price is charged.
            dto.effectiveHasJoined() -> {
                if (dto.canShowParticipantVerificationCode()) {
                    OutlinedButton(onClick = onShowCode, modifier = Modifier.weight(1f)) { Text("核销码") }
                }
                if ((dto.price ?: 0L) <= 0L || dto.canShowApplyRefundEntry()) {
                    OutlinedButton(onClick = onCancel, enabled = !refundSubmitting, modifier = Modifier.weight(1f)) {
                        Text(if ((dto.price ?: 0L) > 0L) "申请退款" else "取消报名")
                    }
                }
            }
            else -> Button(
                onClick = onJoin,
                enabled = !joining && (dto.remainCount ?: 1L) > 0L,
                colors = primaryColors,
                modifier = Modifier.weight(1f),
            ) { Text(if (joining) "报名中…" else if ((dto.remainCount ?: 1L) > 0L) "立即报名" else "名额已满") }
        }
    }
}

/** 报名管理：报名者的名字与报名状态，滚到底时多展示一些；已支付且未核销的报名可全额退款。 */
@Composable
private fun GoPlayHostAppliesDialog(
    items: List<GoPlayHostApplyListItemDto>,
    hasMore: Boolean,
    loading: Boolean,
    refundSubmitting: Boolean,
    onLoadMore: () -> Unit,
    onRefresh: () -> Unit,
    onRefund: (applyId: String) -> Unit,
    onDismiss: () -> Unit,
) {
    // The list state is owned here, so scroll position resets each time the dialog opens.
    val listState = rememberLazyListState()
    // derivedStateOf recomposes readers only when the boolean flips, not on every scroll frame.
    val reachedEnd by remember {
        derivedStateOf {
            // Compares the last visible index with the last item: 10 items with index 9 visible
            // gives true; no visible items gives -1 and so false.
            val last = listState.layoutInfo.visibleItemsInfo.lastOrNull()?.index ?: -1
            last >= 0 && last >= listState.layoutInfo.totalItemsCount - 1
        }
    }
    // Keying on the item count as well lets another page load when new rows still fit on screen
    // and reachedEnd stays true; without it loading would stop after one page.
    LaunchedEffect(reachedEnd, items.size) {
        if (reachedEnd && hasMore) onLoadMore()
    }
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text("报名管理") },
        text = {
            if (items.isEmpty()) {
                // The spinner shows only when the list is empty; once rows exist they stay visible
                // during a reload.
                if (loading) CircularProgressIndicator() else Text("暂无报名", color = Color(0xFF999999))
            } else {
                // The maximum height bounds the lazy list inside the dialog's content slot.
                LazyColumn(Modifier.heightIn(max = 360.dp), state = listState) {
                    items(items) { item ->
                        Row(Modifier.fillMaxWidth().padding(vertical = 6.dp), verticalAlignment = Alignment.CenterVertically) {
                            Column(Modifier.weight(1f)) {
                                Text(item.memberName.orEmpty(), fontSize = 14.sp, color = Color(0xFF222222))
                                Text(goPlayHostApplyStatusLabel(item), fontSize = 12.sp, color = Color(0xFF666666))
                            }
                            val applyId = item.applyID
                            // The refund button needs both the canRefund flag and an apply id;
                            // while any refund submits, every row's button is disabled.
                            if (item.canRefund == true && applyId != null) {
                                TextButton(onClick = { onRefund(applyId) }, enabled = !refundSubmitting) { Text("退款") }
                            }
                        }
                    }
                }
            }
        },
        confirmButton = { TextButton(onClick = onDismiss) { Text("关闭") } },
        dismissButton = { TextButton(onClick = onRefresh, enabled = !loading) { Text("刷新") } },
    )
}

/**
 * Verified is checked first, so a verified apply shows as verified whatever its status; unlisted
 * statuses give an empty label.
 */
private fun goPlayHostApplyStatusLabel(item: GoPlayHostApplyListItemDto): String = when {
    item.verified == true -> "已核销"
    item.applyStatus == GoPlayActivityApplyStatus.PENDING_PAYMENT -> "待支付"
    item.applyStatus == GoPlayActivityApplyStatus.CONFIRMED -> "已确认"
    item.applyStatus == GoPlayActivityApplyStatus.REFUNDING -> "退款中"
    item.applyStatus == GoPlayActivityApplyStatus.REFUND_SUCCESS -> "已退款"
    else -> ""
}

/**
 * Whole yuan drop the decimals, for example 2000 gives "20", while other amounts get two places,
 * for example 1999 gives "19.99"; Locale.US keeps the decimal point a dot on every device locale.
 */
private fun formatGoPlayDetailFen(fen: Long): String =
    if (fen % 100L == 0L) (fen / 100L).toString() else String.format(Locale.US, "%.2f", fen / 100.0)
