/*
 * Renders the member center screen from one MemberCenterUiState flow and forwards every user
 * action to MemberCenterViewModel. MemberCenterScreen collects the state and turns one-shot fields
 * into side effects: toasts, invite prompts and the pending pay amount, which navigates to
 * payment. It also reports scroll-to-bottom so the pay button can unlock. The layout stacks a
 * scrollable background image, an overlaid top bar and a bottom card. The card is NonMemberFooter
 * or MemberFooter, chosen from the subscription info, and each gets state plus callbacks but no
 * view model.
 */
package com.belleria.feature.profile.ui.member

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CheckboxDefaults
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.belleria.core.ui.components.NcImage
import com.belleria.core.ui.components.NcTopBar
import com.belleria.core.ui.components.NcWeakPrompt
import com.belleria.core.ui.theme.NcColors
import com.belleria.feature.profile.MemberCenterUiState
import com.belleria.feature.profile.MemberCenterViewModel
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * 会员中心页。
 *
 * 结构：背景图（简洁版/订单版）+ 底部条件卡片（未开通/已开通）。
 */
@Composable
fun MemberCenterScreen(
    model: MemberCenterViewModel? = null,
    onNavigateBack: () -> Unit,
    onNavigateToMemberPay: (String) -> Unit = {},
    onAgreementClick: (String) -> Unit = {},
    onGiftOrderClick: (String) -> Unit = {},
    onAction4: () -> Unit = {},
    onAction5: () -> Unit = {},
) {
    // With no model, the screen renders a default MemberCenterUiState and every model?.call below
    // does nothing, so only the navigation callbacks still act.
    val uiState = model?.uiState ?: MutableStateFlow(
        MemberCenterUiState(),
    )
    val state by uiState.collectAsState()
    val scrollState = rememberScrollState()
    val context = LocalContext.current
    // scrollState.value is in pixels, so the bar turns white with dark content once the page has
    // scrolled more than 50 px: 50 stays transparent, 51 turns white.
    val isNavBgWhite = scrollState.value > 50

    // Both conditions must hold, so a lapsed subscription that still carries a non-blank
    // expireTime gets the member card, not the purchase card.
    val isNoMember = !state.subscribeInfo.isValid && state.subscribeInfo.expireTime.isNullOrBlank()
    // Either condition unlocks the pay button: the countdown reaching 0, or the user reaching the
    // bottom. Countdown 3 with hasReachedBottom false stays disabled; countdown 3 with
    // hasReachedBottom true is enabled.
    val isBtnDisabled = state.payReadCountdown > 0 && !state.hasReachedBottom

    // Keyed on Unit, so refresh runs once each time the screen enters composition, not on every
    // recomposition.
    LaunchedEffect(Unit) {
        model?.refresh()
    }

    // The effect re-runs whenever the offset or the scroll range changes. The maxValue > 0 guard
    // matters because content that cannot scroll has value 0 and maxValue 0, which would otherwise
    // count as reaching the bottom at once.
    LaunchedEffect(scrollState.value, scrollState.maxValue) {
        if (scrollState.maxValue > 0 && scrollState.value >= scrollState.maxValue) {
            model?.onReachBottom()
        }
    }

    // 监听 Toast 消息
    LaunchedEffect(state.toastMessage) {
        // The effect is keyed on the message text, and clearToast runs right after the prompt is
        // shown so the model's message is handled once.
        val msg = state.toastMessage
        if (!msg.isNullOrBlank()) {
            NcWeakPrompt.show(msg)
            model?.clearToast()
        }
    }

    // 监听待支付金额
    LaunchedEffect(state.pendingPayAmount) {
        val amount = state.pendingPayAmount
        if (!amount.isNullOrBlank()) {
            // The model's consumed amount is preferred over the value read from state; without a
            // model, the state's amount is passed to onNavigateToMemberPay.
            val pendingAmount = model?.consumePendingPayAmount() ?: amount
            onNavigateToMemberPay(pendingAmount)
        }
    }

    // 监听邀请弹窗
    LaunchedEffect(state.inviteDialogVisible) {
        // The invite dialog is shown as a weak prompt rather than a real dialog. It is dismissed
        // even when its message is blank, so the visible flag never stays set.
        if (state.inviteDialogVisible) {
            val msg = state.inviteDialogMessage
            if (!msg.isNullOrBlank()) {
                NcWeakPrompt.show(msg)
            }
            model?.dismissInviteDialog()
        }
    }

    // The solid color fills the whole screen behind the image, so any area the image does not
    // cover shows this color.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color(0xFF2B54FF)),
    ) {
        // 可滚动内容区
        Column(
            modifier = Modifier
                .fillMaxSize()
                .verticalScroll(scrollState),
        ) {
            // 背景图
            val isOrderBg = state.bgImageType == "order"
            // Only the exact value "order" selects the order background; any other value,
            // including the default state's, uses the plain one.
            val bgUrl = if (isOrderBg) {
                "https://static.example/miniprogram/assets/images/member-bg-1.jpeg?x-oss-process=image/format,webp/quality,q_75"
            } else {
                "https://static.example/miniprogram/assets/images/member-bg-202601061121.png?x-oss-process=image/format,webp/quality,q_75"
            }
            NcImage(
                url = bgUrl,
                modifier = Modifier.fillMaxWidth(),
                contentScale = ContentScale.FillWidth,
            )

            // Adds 80dp of scrollable space after the image, so the column can scroll slightly
            // past the image's end.
            Spacer(modifier = Modifier.height(80.dp))
        }

        // NavigationBar（叠加在顶部，不参与布局）
        NcTopBar(
            title = "会员中心",
            modifier = Modifier.align(Alignment.TopCenter),
            onBackClick = onNavigateBack,
            backgroundColor = if (isNavBgWhite) Color.White else Color.Transparent,
            contentColor = if (isNavBgWhite) NcColors.textPrimary else Color.White,
        )

        // 底部浮动卡片
        Box(
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .fillMaxWidth()
                .windowInsetsPadding(WindowInsets.navigationBars),
        ) {
            // Only the non-member card gets the pay-button lock and the agreement callbacks; the
            // member card gets binding and gift-order callbacks instead.
            if (isNoMember) {
                Box(
                    modifier = Modifier
                        .padding(bottom = 24.dp),
                ) {
                    // The card sits 24dp above the navigation-bar inset and is inset on the sides,
                    // so it floats. The member card has no such padding and sits flush with the
                    // bottom.
                    NonMemberFooter(
                        state = state,
                        btnDisabled = isBtnDisabled,
                        onInviteCodeChange = { model?.updateInviteCode(it) },
                        onConfirmInviteCode = { model?.confirmInviteCode() },
                        onRequestPay = { model?.requestPay() },
                        onToggleAgreement = { model?.toggleAgreement() },
                        onAgreementClick = onAgreementClick,
                    )
                }
            } else {
                // The gift lambda reads giftOrderId when clicked and does nothing if it is null.
                // MemberFooter only shows the link when the id is non-blank.
                MemberFooter(
                    state = state,
                    bottomBgUrl = MEMBER_BG_URL,
                    inviteIconUrl = INVITE_ICON_URL,
                    onInviteCodeChange = { model?.updateInviteCode(it) },
                    onBindInviter = { model?.bindInviter() },
                    onGiftOrderClick = {
                        val orderId = state.giftOrderId
                        if (orderId != null) onGiftOrderClick(orderId)
                    },
                )
            }
        }
    }
}

// CDN 资源 URL
private const val CDN_BASE = "https://static.example"
/**
 * MEMBER_BG_URL is the full-size backdrop behind the member card's content; INVITE_ICON_URL is the
 * badge drawn in its top-right corner.
 */
private const val MEMBER_BG_URL = "$CDN_BASE/miniprogram/assets/images/app-member-12301400.png"
private const val INVITE_ICON_URL = "$CDN_BASE/miniprogram/assets/images/app-dialog-12261523-13.png"

/**
 * 未开通会员底部卡片 — 白色圆角卡片。
 */
@Composable
private fun NonMemberFooter(
    state: MemberCenterUiState,
    btnDisabled: Boolean,
    onInviteCodeChange: (String) -> Unit,
    onConfirmInviteCode: () -> Unit,
    onRequestPay: () -> Unit,
    onToggleAgreement: () -> Unit,
    onAgreementClick: (String) -> Unit,
) {
    // Modifier order matters here: the first padding insets the card 20dp from the screen edges,
    // clip and background then paint the white rounded card, and the second padding insets the
    // content inside it.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 20.dp)
            .clip(RoundedCornerShape(16.dp))
            .background(Color.White)
            .padding(horizontal = 18.dp, vertical = 16.dp),
    ) {
        // "我的邀请人："
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(
                text = "我的邀请人：",
                fontSize = 14.sp,
                color = Color(0x80000000),
            )
            // Shows state.inviterName exactly as the model supplies it, with no fallback text.
            Text(
                text = state.inviterName,
                fontSize = 14.sp,
                color = NcColors.textPrimary,
            )
        }

        Spacer(modifier = Modifier.height(12.dp))

        // 邀请码输入行
        Row(verticalAlignment = Alignment.CenterVertically) {
            // The field follows state.inviteCode and sends every edit to the model. It locks when
            // inputDisabled is set, and weight(1f) gives it all the row width left beside the
            // confirm button.
            OutlinedTextField(
                value = state.inviteCode,
                onValueChange = onInviteCodeChange,
                modifier = Modifier
                    .weight(1f)
                    .height(50.dp),
                placeholder = {
                },
                enabled = !state.inputDisabled,
                singleLine = true,
                shape = RoundedCornerShape(8.dp),
                colors = OutlinedTextFieldDefaults.colors(
                    focusedBorderColor = Color.Transparent,
                    unfocusedBorderColor = Color.Transparent,
                    focusedContainerColor = Color(0xFFF2F2F2),
                    unfocusedContainerColor = Color(0xFFF2F2F2),
                ),
            )
            Spacer(modifier = Modifier.width(10.dp))
            Button(
                onClick = onConfirmInviteCode,
                shape = RoundedCornerShape(16.dp),
                colors = ButtonDefaults.buttonColors(
                    containerColor = NcColors.primary,
                ),
            ) {

            }
        }

        Spacer(modifier = Modifier.height(10.dp))

        // "无需邀请码..."
        Text(
            text = "无需邀请码，也可直接开通会员～",
            fontSize = 11.sp,
            color = Color(0x80000000),
            modifier = Modifier.align(Alignment.CenterHorizontally),
        )

        Spacer(modifier = Modifier.height(16.dp))

        // 开通按钮
        // The price paid, as the view model hands it to the cash desk: a non-blank discountAmount wins over amount.
        val priceText = state.packageItem?.let { it.discountAmount.ifBlank { it.amount } } ?: "--"
        val countdown = state.payReadCountdown
        // canRequestPay is only the inverse of btnDisabled, so the agreement checkbox does not
        // affect whether the button can be pressed here.
        val canRequestPay = !btnDisabled
        Button(
            onClick = onRequestPay,
            modifier = Modifier
                .fillMaxWidth()
                .height(44.dp),
            enabled = canRequestPay,
            shape = RoundedCornerShape(24.dp),
            colors = ButtonDefaults.buttonColors(
                containerColor = NcColors.primary,
            ),
        ) {
            // Example: countdown 5 and not at the bottom gives "请滑动到底部查看全文(5s)". Once unlocked it
            // shows "¥<price>/一年 立即开通", with "--" as the price when packageItem is null.
            val btnText = if (btnDisabled) {
                "请滑动到底部查看全文(${countdown}s)"
            } else {
                "¥$priceText/一年 立即开通"
            }
            // The countdown text is longer, so it uses a smaller font; both texts are kept to one
            // line and ellipsized if too wide.
            Text(
                text = btnText,
                fontSize = if (btnDisabled) 14.sp else 16.sp,
                color = Color.White,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
        }

        Spacer(modifier = Modifier.height(10.dp))

        // 协议复选框
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The new checked value is ignored and only a toggle is sent, so state.agreed from the
            // model stays the single source of truth.
            Checkbox(
                checked = state.agreed,
                onCheckedChange = { onToggleAgreement() },
                colors = CheckboxDefaults.colors(
                    checkedColor = NcColors.primary,
                ),
            )
            Text(
                text = "已阅读并同意",
                fontSize = 12.sp,
                color = Color(0x80000000),
            )
            // 协议名称（多个时显示多个）
            for (agreement in state.agreements) {
                // Each agreement title is its own clickable text that passes that agreement's id,
                // so two agreements give two separate links in the same row.
                Text(
                    text = "《${agreement.title}》",
                    fontSize = 12.sp,
                    color = NcColors.primary,
                    modifier = Modifier.clickable { onAgreementClick(agreement.id) },
                )
            }
        }
    }
}

/**
 * 已开通会员底部卡片 — 带背景图 + 徽章。
 */
@Composable
private fun MemberFooter(
    state: MemberCenterUiState,
    bottomBgUrl: String,
    inviteIconUrl: String,
    onInviteCodeChange: (String) -> Unit,
    onBindInviter: () -> Unit,
    onGiftOrderClick: () -> Unit,
) {
    // Children draw in order: the background image fills the box through matchParentSize, the
    // content column sets the box's size, and the badge comes last so it sits on top at the
    // top-right. Only the top corners are rounded because the card rests against the bottom edge.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(topStart = 16.dp, topEnd = 16.dp))
            .background(Color.White),
    ) {
        // 底部背景图
        NcImage(
            url = bottomBgUrl,
            modifier = Modifier.matchParentSize(),
            contentScale = ContentScale.FillBounds,
        )

        // 内容层
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(20.dp),
        ) {
            // 标题
            Text(
                text = "会员到期时间：",
                fontSize = 14.sp,
                color = Color(0x80000000),
            )
            Spacer(modifier = Modifier.height(8.dp))

            // 到期时间
            Text(
                text = state.subscribeInfo.expireTime ?: "",
                fontSize = 16.sp,
                color = NcColors.textPrimary,
                fontWeight = FontWeight.Medium,
            )

            Spacer(modifier = Modifier.height(20.dp))

            // 邀请人区域
            val canEditInvite = state.subscribeInfo.inviterCode.isNullOrBlank()
            // Editing is offered only while the subscription has no inviter code; once a code is
            // bound, the row switches to read-only inviter details.
            if (canEditInvite) {
                // 输入邀请码
                Row(verticalAlignment = Alignment.CenterVertically) {
                    OutlinedTextField(
                        value = state.inviteCode,
                        onValueChange = onInviteCodeChange,
                        modifier = Modifier.weight(1f),
                        placeholder = { },
                        enabled = true,
                        singleLine = true,
                        shape = RoundedCornerShape(8.dp),
                        colors = OutlinedTextFieldDefaults.colors(
                            focusedBorderColor = Color.Transparent,
                            unfocusedBorderColor = Color.Transparent,
                            focusedContainerColor = Color(0xFFF2F2F2),
                            unfocusedContainerColor = Color(0xFFF2F2F2),
                        ),
                    )
                    Spacer(modifier = Modifier.width(10.dp))
                    Button(
                        onClick = onBindInviter,
                        colors = ButtonDefaults.buttonColors(
                            containerColor = NcColors.primary,
                        ),
                    ) {
                    }
                }
            } else {
                // 显示邀请人信息（行上下排列）
                Row(verticalAlignment = Alignment.Top) {
                    Text(
                        text = "我的邀请人：",
                        fontSize = 14.sp,
                        color = Color(0x80000000),
                    )
                    // The name falls back to the code when it is null or blank. For example,
                    // inviterName null and inviterCode "K7" shows "K7" in both rows.
                    Text(
                        text = (state.subscribeInfo.inviterName ?: "").ifBlank { state.subscribeInfo.inviterCode ?: "" },
                        fontSize = 14.sp,
                        color = NcColors.textPrimary,
                    )
                }
                Spacer(modifier = Modifier.height(8.dp))
                Row(verticalAlignment = Alignment.Top) {
                    Text(
                        text = "邀请码：",
                        fontSize = 14.sp,
                        color = Color(0x80000000),
                    )
                    Text(
                        text = state.subscribeInfo.inviterCode ?: "",
                        fontSize = 14.sp,
                        color = NcColors.textPrimary,
                    )
                }
            }

            // 查看物流进度
            if (!state.giftOrderId.isNullOrBlank()) {
                // The link appears only for a non-blank giftOrderId, which also makes the
                // screen-level lambda's null check always pass when the link is clicked.
                Spacer(modifier = Modifier.height(12.dp))
                Text(
                    text = "查看会员大礼包物流进度",
                    fontSize = 14.sp,
                    color = NcColors.primary,
                    modifier = Modifier.clickable(onClick = onGiftOrderClick),
                )
            }
        }

        // 徽章图标
        NcImage(
            url = inviteIconUrl,
            modifier = Modifier
                .align(Alignment.TopEnd)
                .padding(top = 16.dp, end = 20.dp)
                .size(width = 86.dp, height = 58.dp),
            contentScale = ContentScale.FillBounds,
        )
    }
}
