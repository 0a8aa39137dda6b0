/*
 * Shows the signed-in user's own bounties from the view model's `uiState`, with a delete flow that
 * goes through a confirmation dialog. `pendingDeleteBountyId` holds the id waiting for
 * confirmation. The dialog calls `viewModel.deleteBounty`, and a `LaunchedEffect` closes the
 * dialog once the state shows no deletion running and the bounty gone from the list. The content
 * area picks one of four views in order: loading, full-screen error, empty placeholder, or the
 * card list. Each card gets its status label from `isInProgress` through `groupStatusText`, and
 * its creation time from `formatMyBountyDate`.
 */
package com.belleria.app.ui.bounty

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.belleria.app.data.model.BountyDetailResponse
import com.belleria.core.ui.components.NcBackButton
import com.belleria.core.ui.theme.NcColors
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

// --- 颜色常量 ---
private val MyGroupPageBackground = Color(0xFFFAFAFC)
private val MyGroupCardBorder = Color(0xFFF1F5F9)
private val MyGroupTextPrimary = Color(0xFF0F172A)
private val MyGroupTextSecondary = Color(0xFF94A3B8)
private val MyGroupStatusDoneBg = Color(0xFFF1F5F9)
private val MyGroupStatusDoneText = Color(0xFF64748B)
/**
 * Gradient used by `StatusPill` for active bounties; finished ones get `MyGroupStatusDoneBg`
 * wrapped as a brush instead.
 */
private val MyGroupStatusActiveBrush = Brush.horizontalGradient(
    listOf(Color(0xFF68DDD6), Color(0xFF9CE7E2))
)

/**
 * Stateless about data: everything shown comes from `viewModel.uiState`, and the only local state
 * is the id awaiting delete confirmation.
 */
@Composable
fun MyBountyScreen(
    viewModel: MyBountyViewModel,
    onNavigateBack: () -> Unit,
    onNavigateToDetail: (String) -> Unit,
    onNavigateToPool: (String) -> Unit
) {
    // Each emission recomposes the screen; the fields read are `isLoading`, `error`, `bounties`
    // and `deletingBountyId`.
    val uiState by viewModel.uiState.collectAsState()

    // --- 删除确认弹窗状态 ---
    var pendingDeleteBountyId by remember { mutableStateOf<String?>(null) }

    // Restarts whenever the deleting id or the list changes. It closes the dialog only when no
    // deletion is running and the target is absent from the list, which is the state after a
    // successful delete. If the delete fails and the bounty stays listed, the dialog remains open
    // so the user can retry or cancel.
    LaunchedEffect(uiState.deletingBountyId, uiState.bounties) {
        // Nothing to reconcile when no dialog is open.
        val targetBountyId = pendingDeleteBountyId ?: return@LaunchedEffect
        val isDeleting = uiState.deletingBountyId != null
        // The pending id is a String, so `bountyID` is compared in its string form.
        val stillExists = uiState.bounties.any { it.bountyID.toString() == targetBountyId }
        if (!isDeleting && !stillExists) {
            pendingDeleteBountyId = null
        }
    }

    // The dialog exists only while an id is pending. Dismissing by tapping outside is ignored
    // while a deletion is running, so the dialog cannot vanish mid-request.
    pendingDeleteBountyId?.let { bountyId ->
        AlertDialog(
            onDismissRequest = {
                if (uiState.deletingBountyId == null) pendingDeleteBountyId = null
            },
            confirmButton = {
                TextButton(
                    onClick = { viewModel.deleteBounty(bountyId) },
                    enabled = uiState.deletingBountyId == null
                ) {
                    // Both buttons are disabled while any deletion is running. The "删除中" label
                    // appears only when the running deletion is this dialog's bounty.
                    androidx.compose.material3.Text(
                        if (uiState.deletingBountyId == bountyId) "删除中" else "删除"
                    )
                }
            },
            dismissButton = {
                TextButton(
                    onClick = { pendingDeleteBountyId = null },
                    enabled = uiState.deletingBountyId == null
                ) { androidx.compose.material3.Text("取消") }
            },
            title = { androidx.compose.material3.Text("删除小局") },
            text = { androidx.compose.material3.Text("确认删除该小局吗？") }
        )
    }

    // Children draw in order: the gradient glow first, then the content column on top of it.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(MyGroupPageBackground)
    ) {
        // --- 顶部渐变光晕 ---
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(210.dp)
                .background(
                    Brush.verticalGradient(
                        listOf(
                            Color(0x1F2DD4BF),
                            Color(0xD1FAFAFC),
                            Color.Transparent
                        )
                    )
                )
        )

        // `statusBarsPadding` keeps the header below the system status bar; the glow box above is
        // not padded and extends under it.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .statusBarsPadding()
                .padding(horizontal = 16.dp)
        ) {
            // --- 顶部导航栏 ---
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 12.dp, bottom = 16.dp)
            ) {
                // Circular frosted container around the back button. Shadow, fill and border all
                // use `CircleShape` so they line up.
                Box(
                    modifier = Modifier
                        .align(Alignment.CenterStart)
                        .size(44.dp)
                        .shadow(12.dp, CircleShape, spotColor = Color.Black.copy(0.06f))
                        .background(Color.White.copy(0.88f), CircleShape)
                        .border(1.dp, Color.White.copy(0.92f), CircleShape),
                    contentAlignment = Alignment.Center
                ) {
                    NcBackButton(
                        onClick = onNavigateBack,
                        tint = Color(0xFF475569)
                    )
                }
                // Centered in the same Box as the back button, so the title stays centered
                // regardless of the button's width.
                Text(
                    text = "我正在组的局",
                    modifier = Modifier.align(Alignment.Center),
                    color = MyGroupTextPrimary,
                    fontSize = 18.sp,
                    fontWeight = FontWeight.Black
                )
            }

            // --- 内容区 ---
            when {
                // Branch order matters: loading hides everything else, even an existing list.
                uiState.isLoading -> {
                    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                        CircularProgressIndicator(color = NcColors.primary)
                    }
                }

                // A full-screen error appears only when there is nothing to list. With cards
                // present, the error is shown inline as the first list item instead.
                uiState.error != null && uiState.bounties.isEmpty() -> {
                    Box(
                        modifier = Modifier.fillMaxSize().padding(horizontal = 12.dp),
                        contentAlignment = Alignment.Center
                    ) {
                        // `error` was checked non-null in the branch condition; the elvis only
                        // satisfies the type.
                        Text(
                            text = uiState.error ?: "",
                            color = Color(0xFFDC2626),
                            fontSize = 14.sp,
                            fontWeight = FontWeight.Medium
                        )
                    }
                }

                // Reached with no error and no bounties.
                uiState.bounties.isEmpty() -> {
                    EmptyMyGroupState()
                }

                else -> {
                    // Cards and the optional inline error share one lazy list, spaced 16dp apart.
                    LazyColumn(
                        modifier = Modifier.fillMaxSize(),
                        verticalArrangement = Arrangement.spacedBy(16.dp)
                    ) {
                        // --- 错误提示 ---
                        if (uiState.error != null) {
                            // Inline error banner above the cards, smaller than the full-screen
                            // variant.
                            item {
                                Text(
                                    text = uiState.error ?: "",
                                    color = Color(0xFFDC2626),
                                    fontSize = 12.sp,
                                    fontWeight = FontWeight.Medium
                                )
                            }
                        }
                        // Keying by `bountyID` keeps each card's identity stable when another card
                        // is removed. `isDeleting` compares the string id, matching how the view
                        // model's `deletingBountyId` is compared elsewhere.
                        items(uiState.bounties, key = { it.bountyID }) { bounty ->
                            MyBountyCard(
                                response = bounty,
                                isDeleting = uiState.deletingBountyId == bounty.bountyID.toString(),
                                onDelete = { pendingDeleteBountyId = bounty.bountyID.toString() }
                            )
                        }
                        // Trailing spacer leaves 110dp of scroll room after the last card.
                        item { Spacer(modifier = Modifier.height(110.dp)) }
                    }
                }
            }
        }
    }
}

// --- 辅助函数 ---
private fun isInProgress(bounty: com.belleria.app.data.model.BountyDetailResponse): Boolean {
    // A bounty counts as in progress only if it is PUBLISHED (case-insensitive), not yet expired,
    // and has no selected answer. Example: status "published", `expiresAt` = now + 60,
    // `selectedAnswerID` = 0 gives true; the same bounty with `selectedAnswerID` = 5 gives false.
    if (!bounty.status.equals("PUBLISHED", ignoreCase = true)) return false
    // Converts to epoch seconds to match `expiresAt`. Because the check uses `<=`, a bounty whose
    // expiry equals the current second is already ended.
    val now = System.currentTimeMillis() / 1000
    if (bounty.expiresAt <= now) return false
    // Both null and 0 are treated as "no answer selected".
    return bounty.selectedAnswerID == null || bounty.selectedAnswerID == 0L
}

/**
 * Only two labels exist. `MyBountyCard` derives its active styling by comparing against "进行中", so
 * a change to this text must be mirrored there.
 */
private fun groupStatusText(bounty: com.belleria.app.data.model.BountyDetailResponse): String =
    if (isInProgress(bounty)) "进行中" else "已结束"

/**
 * Placeholder card shown when the list is empty and there is no error.
 */
@Composable
private fun EmptyMyGroupState() {
    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.TopCenter
    ) {
        Column(
            modifier = Modifier
                .padding(top = 96.dp)
                .clip(RoundedCornerShape(24.dp))
                .background(Color.White.copy(0.78f))
                .border(1.dp, Color.White.copy(0.82f), RoundedCornerShape(24.dp))
                .padding(horizontal = 28.dp, vertical = 30.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Round badge with a single character as its icon.
            Box(
                modifier = Modifier
                    .size(48.dp)
                    .clip(CircleShape)
                    .background(Color(0xFFE0F2FE)),
                contentAlignment = Alignment.Center
            ) {
                Text(
                    text = "局",
                    color = Color(0xFF0EA5E9),
                    fontSize = 20.sp,
                    fontWeight = FontWeight.Black
                )
            }
            Spacer(modifier = Modifier.height(12.dp))
            Text(
                text = "还没有进行中的组局",
                color = MyGroupTextPrimary,
                fontSize = 15.sp,
                fontWeight = FontWeight.Black
            )
            Spacer(modifier = Modifier.height(4.dp))
            Text(
                text = "去探索页说一句需求，马上帮你组个新局。",
                color = MyGroupTextSecondary,
                fontSize = 12.sp,
                fontWeight = FontWeight.Bold
            )
        }
    }
}

// region MyBountyCard
@Composable
internal fun MyBountyCard(
    response: com.belleria.app.data.model.BountyDetailResponse,
    isDeleting: Boolean,
    onDelete: () -> Unit
) {
    // Status is recomputed on every recomposition from the current clock, so a card can switch to
    // ended without any new data.
    val statusText = groupStatusText(response)
    // Derived from the label text, not from `isInProgress` directly.
    val isActive = statusText == "进行中"
    // A blank or whitespace-only description falls back to "组局".
    val description = response.description.ifBlank { "组局" }

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(28.dp))
            .background(Color.White.copy(0.86f))
            .border(1.dp, MyGroupCardBorder, RoundedCornerShape(28.dp))
            .padding(horizontal = 18.dp, vertical = 16.dp),
        horizontalAlignment = Alignment.Start
    ) {
        // `SpaceBetween` pushes the status pill to the left edge and the delete button to the
        // right.
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.Top
        ) {
            // --- 状态标签 ---
            StatusPill(statusText = statusText, isActive = isActive)

            // --- 删除按钮 ---
            DeleteGhostButton(isDeleting = isDeleting, onClick = onDelete)
        }

        Spacer(modifier = Modifier.height(14.dp))

        // --- 需求描述 ---
        Text(
            text = description,
            color = MyGroupTextPrimary,
            fontSize = 16.sp,
            fontWeight = FontWeight.Black,
            lineHeight = 21.sp,
            maxLines = 2,
            overflow = TextOverflow.Ellipsis
        )

        Spacer(modifier = Modifier.height(22.dp))

        // --- 底部信息 ---
        Text(
            text = "创建时间：${formatMyBountyDate(response.createdAt)}",
            color = MyGroupTextSecondary,
            fontSize = 12.sp,
            fontWeight = FontWeight.Bold
        )
    }
}
// endregion

// --- 状态标签 ---
@Composable
private fun StatusPill(
    statusText: String,
    isActive: Boolean
) {
    // `background` takes a Brush here, so the finished color is wrapped by `SolidColorCompat`.
    // That lets both branches of the if-expression have the same type.
    Box(
        modifier = Modifier
            .clip(RoundedCornerShape(999.dp))
            .background(
                if (isActive) MyGroupStatusActiveBrush
                else SolidColorCompat(MyGroupStatusDoneBg)
            )
            .padding(horizontal = 14.dp, vertical = 7.dp),
        contentAlignment = Alignment.Center
    ) {
        Text(
            text = statusText,
            color = if (isActive) Color.White else MyGroupStatusDoneText,
            fontSize = 12.sp,
            fontWeight = FontWeight.Black
        )
    }
}

// --- 删除按钮 ---
@Composable
private fun DeleteGhostButton(
    isDeleting: Boolean,
    onClick: () -> Unit
) {
    // Clicks are disabled while this card is deleting, so repeated taps cannot reopen the dialog
    // for it.
    Row(
        modifier = Modifier
            .clip(RoundedCornerShape(999.dp))
            .border(1.dp, Color(0xFFD7E3F4), RoundedCornerShape(999.dp))
            .clickable(enabled = !isDeleting, onClick = onClick)
            .padding(horizontal = 16.dp, vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(4.dp)
    ) {
        // --- 垃圾桶图标 ---
        Box(
            modifier = Modifier
                .size(14.dp)
                .border(1.6.dp, MyGroupStatusDoneText, RoundedCornerShape(2.dp))
        ) {
            // First inner stroke of the bin icon, centered horizontally.
            Box(
                modifier = Modifier
                    .align(Alignment.TopCenter)
                    .padding(top = 2.dp)
                    .width(1.6.dp)
                    .height(7.dp)
                    .background(MyGroupStatusDoneText)
            )
            // Second stroke: the start padding comes before `width`, so it is shifted 4dp right of
            // the first stroke.
            Box(
                modifier = Modifier
                    .align(Alignment.TopCenter)
                    .padding(start = 4.dp, top = 2.dp)
                    .width(1.6.dp)
                    .height(7.dp)
                    .background(MyGroupStatusDoneText)
            )
        }
        // Same busy label as the dialog's confirm button, driven by this card's `isDeleting`.
        Text(
            text = if (isDeleting) "删除中" else "删除",
            color = MyGroupStatusDoneText,
            fontSize = 12.sp,
            fontWeight = FontWeight.Bold
        )
    }
}

// --- 横向渐变颜色辅助 ---
private fun SolidColorCompat(color: Color): Brush =
    Brush.horizontalGradient(listOf(color, color))

/**
 * Zero or negative timestamps show "--". Otherwise seconds are multiplied by 1000 for `Date`'s
 * milliseconds and shown as month-day hour:minute, without the year, in the default locale and
 * time zone. A new formatter is created per call.
 */
private fun formatMyBountyDate(epochSeconds: Long): String {
    if (epochSeconds <= 0) return "--"
    val formatter = SimpleDateFormat("MM-dd HH:mm", Locale.getDefault())
    return formatter.format(Date(epochSeconds * 1000))
}
