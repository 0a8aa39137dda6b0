/*
 * A Compose screen for withdrawing the user's balance to WeChat Pay change, driven by an optional
 * MineBalanceWithdrawViewModel whose uiState is collected on each recomposition. The model's
 * onAppear runs once when the screen first composes. A debounced submit first checks whether
 * WeChat is bound, and opens a confirm dialog if not. It then parses the typed amount and hands it
 * to the onWithdraw callback. Binding goes through WeChatManager.login, and the returned auth code
 * is passed to the model. Private card composables render the available amount, the account, the
 * amount input and the tips, and report user actions back through lambdas.
 */
package com.belleria.feature.profile.ui.account

import androidx.compose.foundation.Image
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
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.belleria.core.common.integration.WeChatManager
import com.belleria.core.ui.R
import com.belleria.core.ui.components.NcConfirmDialog
import com.belleria.core.ui.components.NcConfirmDialogState
import com.belleria.core.ui.components.NcPrimaryActionButton
import com.belleria.core.ui.components.NcTopBar
import com.belleria.core.ui.components.NcWeakPrompt
import com.belleria.core.ui.interaction.rememberDebouncedOnClick
import com.belleria.core.ui.theme.NcColors
import com.belleria.feature.profile.MineBalanceWithdrawUiState
import com.belleria.feature.profile.MineBalanceWithdrawViewModel
import com.belleria.feature.profile.formatMineBalanceYuanPlain
import com.belleria.feature.profile.parseWithdrawAmount

import java.math.BigDecimal

import kotlinx.coroutines.flow.MutableStateFlow

/**
 * Local text colours shared by the cards below, used alongside the NcColors theme values.
 */
private val MineBalanceTitleColor = Color(0xFF111827)
private val MineBalanceMutedColor = Color(0xFF667085)

/**
 * model and onWithdraw are both optional. Without a model, every model?. call below does nothing,
 * so binding, input edits and withdraw-all have no effect. Without onWithdraw, a valid submit ends
 * silently.
 */
@Composable
fun MineBalanceWithdrawScreen(
    model: MineBalanceWithdrawViewModel? = null,
    onNavigateBack: () -> Unit,
    onWithdraw: ((BigDecimal, String?) -> Unit)? = null,
) {
    // When model is null, a fresh MutableStateFlow holding a default MineBalanceWithdrawUiState is
    // collected, so the screen renders default values.
    val uiState by (model?.uiState ?: MutableStateFlow(MineBalanceWithdrawUiState())).collectAsState()
    val scrollState = rememberScrollState()
    var confirmState by remember { mutableStateOf<NcConfirmDialogState?>(null) }

    // Keying on Unit runs this once when the screen enters composition, not on each recomposition,
    // so onAppear is not repeated while the user types.
    LaunchedEffect(Unit) {
        model?.onAppear()
    }

    // Formatted on every recomposition from withdrawableAmount, which may be null, as the loading
    // check below shows. The same string feeds both the large figure and the "可提现 ¥…" line, so the
    // two always match.
    val availableAmountText = formatMineBalanceYuanPlain(uiState.withdrawableAmount)

    // The submit lambda reads uiState at tap time and runs behind rememberDebouncedOnClick with a
    // 500 ms interval. The binding check comes before amount parsing, so an unbound user gets the
    // bind dialog even when the amount is invalid.
    val debouncedSubmit = rememberDebouncedOnClick(intervalMillis = 500L) {
        if (!uiState.hasBindWechat) {
            // Setting confirmState hands a dialog description to NcConfirmDialog at the end of
            // this function. Its confirm action clears the state and calls launchWechatBind.
            confirmState = NcConfirmDialogState(
                title = "绑定微信",
                message = "提现到微信零钱前，需先绑定微信账号",
                confirmText = "去绑定",
                cancelText = "取消",
            )
            return@rememberDebouncedOnClick
        }
        // parseWithdrawAmount decides validity. A null result shows a weak prompt and stops before
        // onWithdraw. No comparison against withdrawableAmount happens in this lambda.
        val amount = parseWithdrawAmount(uiState.amountInput)
        if (amount == null) {
            NcWeakPrompt.show("请输入正确的提现金额")
            return@rememberDebouncedOnClick
        }
        // The second argument is always passed as null here. The screen itself does not set
        // submitting; the button label and enabled state change only if whoever handles the
        // withdraw updates uiState.
        onWithdraw?.invoke(amount, null)
    }

    // Shared by the dialog's confirm action and the account card's bind link. On login success the
    // auth code goes to model.bindWechatWithAuthCode, whose Result callback shows a success
    // prompt, or the failure message with a fallback text. Login errors are shown as they come.
    fun launchWechatBind() {
        WeChatManager.login(
            onSuccess = { authCode ->
                model?.bindWechatWithAuthCode(authCode) { result ->
                    result.onSuccess {
                        NcWeakPrompt.show("微信绑定成功")
                    }
                    result.onFailure { throwable ->
                        NcWeakPrompt.show(throwable.message ?: "微信绑定失败")
                    }
                }
            },
            onError = { error ->
                NcWeakPrompt.show(error)
            },
        )
    }

    // The confirm button lives in bottomBar, so it stays pinned above the navigation bar while the
    // content scrolls.
    Scaffold(
        topBar = {
            NcTopBar(
                title = "提现到微信",
                onBack = onNavigateBack,
                backgroundColor = NcColors.white,
                contentColor = NcColors.textPrimary,
            )
        },
        bottomBar = {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(NcColors.white)
                    .navigationBarsPadding()
                    .padding(horizontal = 16.dp, vertical = 12.dp),
            ) {
                // Enabled only when the input is not blank and nothing is submitting, binding or
                // loading. hasBindWechat is deliberately absent, so an unbound user can still tap
                // and reach the bind dialog through debouncedSubmit.
                NcPrimaryActionButton(
                    text = if (uiState.submitting) "提交中..." else "确认提现",
                    onClick = debouncedSubmit,
                    modifier = Modifier.fillMaxWidth(),
                    enabled = uiState.amountInput.isBlank().not() &&
                        uiState.submitting.not() &&
                        uiState.bindingWechat.not() &&
                        uiState.loading.not(),
                )
            }
        },
        containerColor = NcColors.pageBg,
    ) { innerPadding ->
        if (uiState.loading && uiState.withdrawableAmount == null) {
            // The full-screen spinner shows only while loading before any amount exists. A reload
            // with a known amount keeps the content visible, and the button is disabled by
            // loading.
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(innerPadding),
                contentAlignment = Alignment.Center,
            ) {
                CircularProgressIndicator(modifier = Modifier.size(28.dp))
            }
        } else {
            // innerPadding is applied before verticalScroll so the scrolling area sits between the
            // top and bottom bars. The padding after it insets the scrolled content itself.
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(innerPadding)
                    .verticalScroll(scrollState)
                    .padding(start = 16.dp, top = 12.dp, end = 16.dp, bottom = 24.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp),
            ) {
                MineBalanceWithdrawAvailableCard(availableAmount = availableAmountText)
                // onBind checks hasBindWechat again even though the card shows the bind link only
                // when unbound. This keeps a stale click from starting a second login after
                // binding succeeds.
                MineBalanceWithdrawAccountCard(
                    hasBindWechat = uiState.hasBindWechat,
                    bindingWechat = uiState.bindingWechat,
                    onBind = {
                        if (!uiState.hasBindWechat) {
                            launchWechatBind()
                        }
                    },
                )
                // The field is controlled. The text shown is uiState.amountInput, and each edit
                // only reaches the model through updateAmountInput. Any filtering therefore
                // happens in the model, and without a model typed characters never appear.
                MineBalanceWithdrawAmountCard(
                    amountInput = uiState.amountInput,
                    onAmountChange = { model?.updateAmountInput(it) },
                    availableAmount = availableAmountText,
                    onWithdrawAll = { model?.withdrawAll() },
                )
                // Static text only; it takes no state and no callbacks.
                MineBalanceWithdrawTipsCard()
            }
        }
    }

    // Composed after the Scaffold and driven only by confirmState. Both confirm and dismiss reset
    // it to null, and confirm clears it before launching the WeChat login.
    NcConfirmDialog(
        state = confirmState,
        onConfirm = {
            confirmState = null
            launchWechatBind()
        },
        onDismiss = { confirmState = null },
    )
}

/**
 * The large figure is limited to one line with an ellipsis, so a long formatted amount cannot push
 * the card taller.
 */
@Composable
private fun MineBalanceWithdrawAvailableCard(availableAmount: String) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(16.dp))
            .background(Color.White)
            .padding(16.dp),
    ) {
        Text(
            text = "可提现金额（元）",
            color = MineBalanceMutedColor,
            fontSize = 12.sp,
        )
        Spacer(modifier = Modifier.height(8.dp))
        Text(
            text = availableAmount,
            color = MineBalanceTitleColor,
            fontSize = 34.sp,
            fontWeight = FontWeight.Bold,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
        )
    }
}

/**
 * Displays two rows, the fixed payout method and the binding status, with texts chosen by
 * hasBindWechat. The trailing action appears only when unbound.
 */
@Composable
private fun MineBalanceWithdrawAccountCard(
    hasBindWechat: Boolean,
    bindingWechat: Boolean,
    onBind: () -> Unit,
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(16.dp))
            .background(Color.White)
            .padding(horizontal = 16.dp, vertical = 4.dp),
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = 12.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(
                text = "到账方式",
                color = MineBalanceTitleColor,
                fontSize = 14.sp,
                fontWeight = FontWeight.Medium,
            )
            Text(
                text = "微信零钱",
                color = MineBalanceMutedColor,
                fontSize = 13.sp,
            )
        }
        HorizontalDivider(color = NcColors.border1, thickness = 0.5.dp)
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = 12.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Row(
                modifier = Modifier.weight(1f),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                MineBalanceWechatIcon(modifier = Modifier.size(36.dp))
                Spacer(modifier = Modifier.width(10.dp))
                Column {
                    Text(
                        text = if (hasBindWechat) "已绑定微信" else "未绑定微信",
                        color = MineBalanceTitleColor,
                        fontSize = 14.sp,
                        fontWeight = FontWeight.Medium,
                    )
                    Text(
                        text = if (hasBindWechat) "提现将转入已绑定微信零钱" else "请先绑定微信后再提现",
                        color = MineBalanceMutedColor,
                        fontSize = 11.sp,
                    )
                }
            }
            // When already bound, the right side stays empty. While unbound, a small spinner
            // replaces the clickable bind text during bindingWechat, so a second bind cannot be
            // started from here.
            if (hasBindWechat.not()) {
                if (bindingWechat) {
                    CircularProgressIndicator(
                        modifier = Modifier.size(18.dp),
                        strokeWidth = 2.dp,
                    )
                } else {
                    Text(
                        text = "去绑定",
                        modifier = Modifier.clickable(onClick = onBind),
                        color = NcColors.primary,
                        fontSize = 13.sp,
                    )
                }
            }
        }
    }
}

/**
 * Combines a header with the withdraw-all action, the currency sign beside a single-line
 * BasicTextField using a decimal keyboard, and the available amount below a divider. All values
 * come in as parameters and changes go out through callbacks.
 */
@Composable
private fun MineBalanceWithdrawAmountCard(
    amountInput: String,
    onAmountChange: (String) -> Unit,
    availableAmount: String,
    onWithdrawAll: () -> Unit,
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(16.dp))
            .background(Color.White)
            .padding(16.dp),
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(
                text = "提现金额",
                color = MineBalanceTitleColor,
                fontSize = 14.sp,
                fontWeight = FontWeight.Medium,
            )
            Text(
                text = "全部提现",
                modifier = Modifier.clickable(onClick = onWithdrawAll),
                color = NcColors.primary,
                fontSize = 13.sp,
            )
        }
        Spacer(modifier = Modifier.height(14.dp))
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(
                text = "¥",
                color = MineBalanceTitleColor,
                fontSize = 28.sp,
                fontWeight = FontWeight.SemiBold,
            )
            Spacer(modifier = Modifier.width(8.dp))
            BasicTextField(
                value = amountInput,
                onValueChange = onAmountChange,
                modifier = Modifier
                    .weight(1f)
                    .padding(vertical = 4.dp),
                textStyle = TextStyle(
                    color = MineBalanceTitleColor,
                    fontSize = 32.sp,
                    fontWeight = FontWeight.Bold,
                ),
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
                singleLine = true,
                cursorBrush = SolidColor(NcColors.primary),
                decorationBox = { innerTextField ->
                    Box(contentAlignment = Alignment.CenterStart) {
                        // The grey "0.00" placeholder is drawn in the same Box under
                        // innerTextField and only while the input is empty. Its size and weight
                        // match the text style, so typed text replaces it without a layout jump.
                        if (amountInput.isEmpty()) {
                            Text(
                                text = "0.00",
                                color = MineBalanceMutedColor.copy(alpha = 0.45f),
                                fontSize = 32.sp,
                                fontWeight = FontWeight.Bold,
                            )
                        }
                        innerTextField()
                    }
                },
            )
        }
        Spacer(modifier = Modifier.height(12.dp))
        HorizontalDivider(color = NcColors.border1, thickness = 0.5.dp)
        Spacer(modifier = Modifier.height(10.dp))
        // Uses the already formatted availableAmount string and only adds the currency prefix.
        Text(
            text = "可提现 ¥$availableAmount",
            color = MineBalanceMutedColor,
            fontSize = 12.sp,
        )
    }
}

@Composable
private fun MineBalanceWithdrawTipsCard() {
    // The only card here with a border as well as the white background, drawn with the same
    // rounded shape as the clip.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(16.dp))
            .background(Color.White)
            .border(width = 0.5.dp, color = NcColors.border1, shape = RoundedCornerShape(16.dp))
            .padding(horizontal = 16.dp, vertical = 14.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        Text(
            text = "提现说明",
            color = MineBalanceTitleColor,
            fontSize = 14.sp,
            fontWeight = FontWeight.Medium,
        )
        // These limits are display text. The submit path in this screen only checks that the
        // amount parses.
        MineBalanceWithdrawTipLine("单笔最低提现0.1元，最高200元，免手续费")
        MineBalanceWithdrawTipLine("单日最多申请10次，申请成功后实时到账")
        MineBalanceWithdrawTipLine("请确保当前手机已登录您绑定的微信，提现款项会自动进入微信零钱")
    }
}

/**
 * Public and given a 40 dp default size. The account card overrides it with 36 dp.
 */
@Composable
fun MineBalanceWechatIcon(modifier: Modifier = Modifier.size(40.dp)) {
    Image(
        painter = painterResource(R.drawable.share_action_wechat_session),
        contentDescription = "微信",
        modifier = modifier,
    )
}

/**
 * Top alignment keeps the bullet level with the first line when the tip text wraps. The 18 sp line
 * height spaces the wrapped lines.
 */
@Composable
private fun MineBalanceWithdrawTipLine(text: String) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.Top,
    ) {
        Text(
            text = "•",
            color = MineBalanceMutedColor,
            fontSize = 12.sp,
        )
        Text(
            text = text,
            color = MineBalanceMutedColor,
            fontSize = 12.sp,
            lineHeight = 18.sp,
        )
    }
}
