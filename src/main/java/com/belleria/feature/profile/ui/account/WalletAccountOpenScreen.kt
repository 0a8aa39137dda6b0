/*
 * Renders the wallet balance-account screen from the view model's state flow, choosing by the open
 * status between an account-opening form and a read-only account management view. Field edits go
 * straight to view-model update functions. Sending a code, changing the trade password and
 * submitting the opening each run through a 500 ms debounced click whose result callback picks
 * where feedback appears. Two pieces of local state are shared across the tree: the
 * branch-selector visibility flag, which is handed to the content composable, and the in-sheet
 * prompt text, which is cleared when the password sheet closes or after a fixed delay. The rest of
 * the file holds status-text helpers and reusable rows, fields and buttons that these views draw
 * with.
 */
package com.belleria.feature.profile.ui.account

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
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
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.belleria.core.network.generated.mall.model.ConsumerAccountBankCard
import com.belleria.core.network.generated.mall.model.ConsumerWalletOpenStatusResp
import com.belleria.core.ui.components.NcEntityCard
import com.belleria.core.ui.components.NcLoadingView
import com.belleria.core.ui.components.NcPrimaryActionButton
import com.belleria.core.ui.components.NcSearchableListBottomSheet
import com.belleria.core.ui.components.NcSearchableListItem
import com.belleria.core.ui.components.NcTopBar
import com.belleria.core.ui.components.NcWeakPrompt
import com.belleria.core.ui.interaction.rememberDebouncedOnClick
import com.belleria.core.ui.theme.NcColors
import com.belleria.core.ui.theme.NcTypography
import com.belleria.feature.profile.WalletAccountOpenUiState
import com.belleria.feature.profile.WalletAccountOpenViewModel
import com.belleria.feature.profile.canShowWalletAccountUpdateAction
import com.belleria.feature.profile.canSubmitWalletFundingOpen
import com.belleria.feature.profile.walletFundingBankCardAccountName
import com.belleria.feature.profile.walletFundingBankCardBranchDisplay
import com.belleria.feature.profile.walletFundingSmsCodeFieldLabel
import kotlinx.coroutines.delay

/**
 * Root of the screen. The view model owns the form values, the open status and the change-password
 * modal flag, while this function only keeps state that matters to the UI: the sheet state, the
 * in-sheet prompt and the branch-selector flag. onNavigateToUpdateAccount defaults to a no-op, so
 * the bottom "update account" button does nothing unless a caller supplies a handler.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun WalletAccountOpenScreen(
    viewModel: WalletAccountOpenViewModel,
    onNavigateBack: () -> Unit,
    onNavigateToUpdateAccount: () -> Unit = {},
) {
    // Holds the State object as well as the delegated value, because the holder itself is passed
    // to the content composable so it can read the current state there.
    val uiStateHolder = viewModel.uiState.collectAsState()
    val uiState by uiStateHolder
    // Skipping the partially expanded state makes the password sheet open straight to full height,
    // which keeps every field and the submit button visible.
    val changePasswordSheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    // Text shown as an overlay inside the change-password sheet. Null hides the overlay, and a new
    // value restarts the auto-clear effect below.
    val changePasswordPrompt = remember { mutableStateOf<String?>(null) }
    val keyboardController = LocalSoftwareKeyboardController.current
    val focusManager = LocalFocusManager.current

    fun dismissFormKeyboard() {
        keyboardController?.hide()
        focusManager.clearFocus(force = true)
    }

    // Shows feedback inside the change-password sheet while it is open, otherwise as a weak prompt.
    fun showChangePasswordFeedback(message: String) {
        // Blank messages are dropped, so an exception with a whitespace-only message shows nothing
        // at all rather than an empty toast.
        val trimmed = message.trim()
        if (trimmed.isEmpty()) return
        if (uiState.showChangePasswordModal) {
            changePasswordPrompt.value = trimmed
        } else {
            NcWeakPrompt.show(trimmed)
        }
    }

    // The Unit key runs onAppear once each time the screen enters composition, not on every
    // recomposition.
    LaunchedEffect(Unit) {
        viewModel.onAppear()
    }

    // Keyed on the modal flag, so a prompt left over when the sheet closes is removed and cannot
    // flash up the next time the sheet opens.
    LaunchedEffect(uiState.showChangePasswordModal) {
        if (!uiState.showChangePasswordModal) {
            changePasswordPrompt.value = null
        }
    }

    // Clears the in-sheet prompt after a delay unless it was replaced meanwhile.
    LaunchedEffect(changePasswordPrompt.value) {
        // Because the effect is keyed on the prompt value, any new message cancels the pending
        // delay. For example, "A" set at 0 s and "B" at 1 s means A's timer is cancelled and B
        // clears at 4 s. The equality check keeps a timer from clearing a different message.
        // Messages set through showChangePasswordFeedback are already trimmed, so the check
        // matches the stored value.
        val msg = changePasswordPrompt.value?.trim().orEmpty()
        if (msg.isEmpty()) return@LaunchedEffect
        delay(ChangePasswordSheetPromptDurationMs)
        if (changePasswordPrompt.value == msg) {
            changePasswordPrompt.value = null
        }
    }

    // Both flags are recomputed from openStatus on every recomposition. showOpenForm also decides
    // the top-bar title.
    val showUpdateAccountAction = canShowWalletAccountUpdateAction(uiState.openStatus)
    val showOpenForm = canSubmitWalletFundingOpen(uiState.openStatus)
    // On success a short sent notice is shown. On failure the exception's message is shown, or a
    // fixed fallback if it has none. Both go through showChangePasswordFeedback, so they land
    // inside the sheet while it is open.
    val sendSmsClick = rememberDebouncedOnClick(500L, onClick = {
        viewModel.sendChangePasswordSmsCode { result ->
            if (result.isSuccess) {
                showChangePasswordFeedback("验证码已发送")
            }
            result.exceptionOrNull()?.let { error ->
                showChangePasswordFeedback(error.message ?: "验证码发送失败")
            }
        }
    })
    // Success always uses a weak prompt, even with the sheet open, while failures go through
    // showChangePasswordFeedback and so appear inside the sheet. Whether the modal closes after
    // success is left to the view model.
    val submitChangeTradePasswordClick = rememberDebouncedOnClick(500L, onClick = {
        viewModel.submitChangeTradePassword { result ->
            if (result.isSuccess) {
                NcWeakPrompt.show("交易密码修改成功")
            }
            result.exceptionOrNull()?.let { error ->
                showChangePasswordFeedback(error.message ?: "交易密码修改失败")
            }
        }
    })
    // The State object is passed down so the content can open the branch selector, while the
    // delegate below lets the sheet callbacks here close it.
    val showBranchSelectorState = remember { mutableStateOf(false) }
    var showBranchSelector by showBranchSelectorState
    // Only a successful submission leaves the screen, after showing a confirmation. A failure
    // shows the error as a weak prompt and keeps the form and its values in place.
    val submitOpenAccountClick = rememberDebouncedOnClick(500L, onClick = {
        viewModel.submitOpenAccount { result ->
            if (result.isSuccess) {
                NcWeakPrompt.show("开户申请已提交")
                onNavigateBack()
            }
            result.exceptionOrNull()?.let { error ->
                NcWeakPrompt.show(error.message ?: "开户申请提交失败")
            }
        }
    })

    // The bottom bar exists only when the open status allows an account update. Otherwise the
    // Scaffold has no bottom inset beyond its default.
    Scaffold(
        topBar = {
            NcTopBar(
                title = if (showOpenForm) "开通余额账户" else "账户管理",
                onBack = onNavigateBack,
                backgroundColor = NcColors.white,
                titleColor = NcColors.textPrimary,
            )
        },
        bottomBar = {
            if (showUpdateAccountAction) {
                WalletAccountUpdateActionBar(onClick = onNavigateToUpdateAccount)
            }
        },
        containerColor = NcColors.pageBg,
    ) { innerPadding ->
        // The open form, the loading view and the read-only account view all follow this view
        // model's state; see WalletAccountOpenScreenContent.
        WalletAccountOpenScreenContent(
            innerPadding, showOpenForm, showUpdateAccountAction, uiStateHolder, submitOpenAccountClick,
            viewModel, keyboardController, focusManager, showBranchSelectorState,
        )
    }

    // The branch picker is always composed and its visibility comes from showBranchSelector.
    // Keyword changes go to the view model, which owns the branch options and the loading flag.
    NcSearchableListBottomSheet(
        visible = showBranchSelector,
        title = "选择开户支行",
        keyword = uiState.openBranchKeyword,
        onKeywordChange = viewModel::updateOpenBranchKeyword,
        items = uiState.openBranchOptions.map {
            // List items take string ids, so branch ids are converted with toString here and for
            // selectedId. onSelect converts back by the same rule to find the option. If the
            // chosen id is no longer among the options, nothing is selected, but the sheet still
            // closes.
            NcSearchableListItem(
                id = it.id.toString(),
                title = it.name,
            )
        },
        selectedId = uiState.openSelectedBranchId?.toString(),
        isLoading = uiState.isOpenBranchLoading,
        onDismiss = { showBranchSelector = false },
        onSelect = { item ->
            uiState.openBranchOptions.firstOrNull { it.id.toString() == item.id }?.let {
                viewModel.selectOpenBranch(it)
            }
            showBranchSelector = false
        },
        searchPlaceholder = "请输入支行关键词",
        emptyResultHint = "暂无匹配支行，请调整关键词后重试",
    )

    // The modal is present only while the view-model flag is set. Dismissal goes through
    // closeChangePasswordModal, so the flag and the sheet cannot drift apart.
    if (uiState.showChangePasswordModal) {
        ModalBottomSheet(
            onDismissRequest = { viewModel.closeChangePasswordModal() },
            sheetState = changePasswordSheetState,
            containerColor = Color.White,
        ) {
            // The outer Box lets WalletChangePasswordSheetPrompt match the column's size and draw
            // centred on top of the form.
            Box(modifier = Modifier.fillMaxWidth()) {
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 20.dp)
                        .padding(bottom = 24.dp)
                        .navigationBarsPadding(),
                    verticalArrangement = Arrangement.spacedBy(16.dp),
                ) {
                    Text(
                        text = "修改交易密码",
                        color = FieldTitleColor,
                        fontSize = 18.sp,
                        fontWeight = FontWeight.SemiBold,
                        modifier = Modifier.fillMaxWidth(),
                    )

                    // The phone number may be null, and walletFundingSmsCodeFieldLabel receives it
                    // as is to build the code field's title.
                    val openSt = uiState.openStatus
                    // The code field uses a plain number keyboard, while the three password fields
                    // below keep the default NumberPassword keyboard and mask their input.
                    WalletChangePasswordField(
                        title = walletFundingSmsCodeFieldLabel(openSt?.phone),
                        value = uiState.changePasswordSmsCode,
                        onValueChange = viewModel::updateChangePasswordSmsCode,
                        placeholder = "请输入验证码",
                        keyboardType = KeyboardType.Number,
                        trailingContent = {
                            WalletOpenSmsSendButton(
                                sendSmsClick = sendSmsClick,
                                uiState = uiState,
                                buttonModifier = Modifier.defaultMinSize(minHeight = 28.dp),
                                contentPadding = androidx.compose.foundation.layout.PaddingValues(horizontal = 8.dp, vertical = 4.dp),
                            )
                        },
                    )

                    WalletChangePasswordField(
                        title = "旧交易密码",
                        value = uiState.oldTradePassword,
                        onValueChange = viewModel::updateOldTradePassword,
                        placeholder = "请输入6位旧交易密码",
                        isPassword = true,
                    )

                    WalletChangePasswordField(
                        title = "新交易密码",
                        value = uiState.newTradePassword,
                        onValueChange = viewModel::updateNewTradePassword,
                        placeholder = "请输入6位新交易密码",
                        isPassword = true,
                    )

                    WalletChangePasswordField(
                        title = "确认新密码",
                        value = uiState.confirmTradePassword,
                        onValueChange = viewModel::updateConfirmTradePassword,
                        placeholder = "请再次输入新交易密码",
                        isPassword = true,
                    )

                    // The sent-to-phone hint shows only while the resend countdown is running, so
                    // it disappears when the send button becomes available again.
                    if (uiState.smsCountdown > 0) {
                        Text(
                            text = "验证码已发送至绑定手机号",
                            color = FieldMutedColor,
                            fontSize = 12.sp,
                            modifier = Modifier.fillMaxWidth(),
                        )
                    }

                    // While a change is in progress the button is disabled and its label switches.
                    // This stops a second submit on top of the 500 ms debounce.
                    NcPrimaryActionButton(
                        text = if (uiState.changingPassword) "提交中..." else "确认修改",
                        onClick = submitChangeTradePasswordClick,
                        enabled = !uiState.changingPassword,
                        modifier = Modifier.fillMaxWidth(),
                    )
                }
                // It is placed after the Column inside the Box so it is drawn above the fields.
                WalletChangePasswordSheetPrompt(
                    message = changePasswordPrompt.value,
                )
            }
        }
    }
}

/**
 * How long an in-sheet prompt stays visible before the effect in WalletAccountOpenScreen clears
 * it, unless a newer message replaces it first.
 */
private const val ChangePasswordSheetPromptDurationMs = 3_000L

/**
 * Decides in order: no status gives the default title. Real-name verification that is false or
 * null gives the verify-first title. Otherwise the trimmed statusDesc is used if it is non-empty,
 * and the default title if not. For example, statusDesc "  " with a verified user still gives the
 * default title.
 */
internal fun walletAccountOpenStatusTitle(openStatus: ConsumerWalletOpenStatusResp?): String {
    if (openStatus == null) {
        return "账户管理"
    }
    if (openStatus.realNameVerified != true) {
        return "请先完成实名认证"
    }
    openStatus.statusDesc?.trim()?.takeIf { it.isNotEmpty() }?.let { return it }
    return "账户管理"
}

/**
 * A bound bank card takes precedence over the verification check, so the card description is shown
 * even when realNameVerified is not true. A null openStatus counts as unverified.
 */
internal fun walletAccountOpenStatusDescription(
    bankCard: ConsumerAccountBankCard?,
    openStatus: ConsumerWalletOpenStatusResp?,
): String {
    if (bankCard != null) {
        return "以下为已绑定的银行卡开户信息。如需更换银行卡，请点击底部「更新账户」。"
    }
    if (openStatus?.realNameVerified != true) {
        return "开通余额账户前需先完成实名认证，认证通过后可绑定银行卡。"
    }
    return "绑定本人银行卡并设置交易密码，用于余额结算与提现。"
}

/**
 * Thin private alias so the read-only section can call the shared formatter under a short name.
 */
private fun bankCardAccountName(
    bankCard: ConsumerAccountBankCard,
    maskedRealName: String,
): String = walletFundingBankCardAccountName(bankCard, maskedRealName)

private fun bankCardBranchDisplay(bankCard: ConsumerAccountBankCard): String =
    walletFundingBankCardBranchDisplay(bankCard)

/**
 * Shared colours for field titles, muted values and placeholders, and field borders.
 */
private val FieldTitleColor = Color(0xFF111827)
internal val FieldMutedColor = Color(0xFF667085)
internal val FieldBorderColor = Color(0xFFE5E7EB)

/**
 * Simple white rounded card that shows a bold title above a muted description.
 */
@Composable
internal fun WalletAccountOpenStatusCard(
    title: String,
    description: String,
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(16.dp))
            .background(Color.White)
            .padding(16.dp),
        horizontalAlignment = Alignment.Start,
    ) {
        Text(
            text = title,
            color = FieldTitleColor,
            fontSize = 16.sp,
            fontWeight = FontWeight.SemiBold,
        )
        Spacer(Modifier.height(8.dp))
        Text(
            text = description,
            color = FieldMutedColor,
            fontSize = 13.sp,
            lineHeight = 18.sp,
        )
    }
}

/**
 * Read-only card for the bound bank card. A null card shows a single "no info" line and hides
 * every detail row, including the password-change action. Each blank value, and a missing phone,
 * is shown as an em dash so rows never render empty.
 */
@Composable
internal fun WalletFundingBankCardReadonlySection(
    card: ConsumerAccountBankCard?,
    maskedRealName: String,
    phone: String? = null,
    onChangePassword: () -> Unit,
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(16.dp))
            .background(Color.White),
        horizontalAlignment = Alignment.Start,
    ) {
        Text(
            text = "开户银行卡信息",
            color = FieldTitleColor,
            fontSize = 16.sp,
            fontWeight = FontWeight.SemiBold,
            modifier = Modifier.padding(16.dp),
        )
        if (card == null) {
            Text(
                text = "暂无银行卡信息",
                color = FieldMutedColor,
                fontSize = 14.sp,
                modifier = Modifier.padding(horizontal = 16.dp, vertical = 20.dp),
            )
        } else {
            WalletFundingBankCardReadonlyRow(
                label = "开户名",
                value = bankCardAccountName(card, maskedRealName).ifBlank { "—" },
            )
            HorizontalDivider(thickness = 0.5.dp, color = NcColors.border1)
            WalletFundingBankCardReadonlyRow(
                label = "银行卡号",
                value = card.cardNo?.trim().orEmpty().ifBlank { "—" },
            )
            HorizontalDivider(thickness = 0.5.dp, color = NcColors.border1)
            WalletFundingBankCardReadonlyRow(
                label = "开户支行",
                value = bankCardBranchDisplay(card).ifBlank { "—" },
            )
            HorizontalDivider(thickness = 0.5.dp, color = NcColors.border1)
            WalletFundingBankCardReadonlyRow(
                label = "联系电话",
                value = phone?.trim().orEmpty().ifBlank { "—" },
            )
            HorizontalDivider(thickness = 0.5.dp, color = NcColors.border1)
            WalletFundingBankCardReadonlyRow(
                label = "交易密码",
                value = "已设置",
                actionLabel = "修改",
                onAction = onChangePassword,
            )
        }
    }
}

/**
 * Row with the label taking 35 percent of the width and the value plus optional action taking 65
 * percent. The action text appears only when both actionLabel and onAction are given, so passing
 * just one draws nothing clickable.
 */
@Composable
private fun WalletFundingBankCardReadonlyRow(
    label: String,
    value: String,
    actionLabel: String? = null,
    onAction: (() -> Unit)? = null,
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 14.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(
            text = label,
            color = FieldTitleColor,
            fontSize = 14.sp,
            modifier = Modifier
                .padding(end = 12.dp)
                .weight(0.35f),
        )
        Row(
            modifier = Modifier.weight(0.65f),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.SpaceBetween,
        ) {
            Text(
                text = value,
                color = FieldMutedColor,
                fontSize = 14.sp,
                maxLines = 2,
                overflow = TextOverflow.Ellipsis,
                modifier = Modifier.weight(1f),
            )
            // Inside the 65 percent area the value has weight 1f, so it takes what remains after
            // the action text and ellipsizes after two lines instead of pushing the action off the
            // row.
            if (actionLabel != null && onAction != null) {
                Text(
                    text = actionLabel,
                    color = NcColors.primary,
                    fontSize = 14.sp,
                    modifier = Modifier
                        .padding(start = 8.dp)
                        .clickable(onClick = onAction),
                )
            }
        }
    }
}

/**
 * Field for the change-password sheet, with the title stacked above the input. The placeholder is
 * drawn inside the decoration box only while the value is empty, and it sits under the inner text
 * field, so it vanishes on the first character.
 */
@Composable
private fun WalletChangePasswordField(
    title: String,
    value: String,
    onValueChange: (String) -> Unit,
    placeholder: String,
    keyboardType: KeyboardType = KeyboardType.NumberPassword,
    isPassword: Boolean = false,
    trailingContent: (@Composable () -> Unit)? = null,
) {
    Column(
        verticalArrangement = Arrangement.spacedBy(12.dp),
        horizontalAlignment = Alignment.Start,
    ) {
        Text(
            text = title,
            color = FieldTitleColor,
            fontSize = 14.sp,
            fontWeight = FontWeight.Medium,
        )
        Row(verticalAlignment = Alignment.CenterVertically) {
            BasicTextField(
                value = value,
                onValueChange = onValueChange,
                modifier = Modifier.weight(1f),
                textStyle = TextStyle(color = FieldTitleColor, fontSize = 14.sp),
                keyboardOptions = KeyboardOptions(keyboardType = keyboardType),
                singleLine = true,
                visualTransformation = if (isPassword) PasswordVisualTransformation() else VisualTransformation.None,
                cursorBrush = SolidColor(NcColors.primary),
                decorationBox = { innerTextField ->
                    if (value.isEmpty()) {
                        Text(text = placeholder, color = FieldMutedColor, fontSize = 14.sp)
                    }
                    innerTextField()
                },
            )
            trailingContent?.invoke()
        }
    }
}

/**
 * Single-row form field with the label on the left. With readOnly set, or no onValueChange, it
 * becomes plain text. A blank value falls back to the placeholder and then to an em dash, in muted
 * colour, so value "" and placeholder "" shows a muted dash. onClick is applied before the
 * padding, so the whole padded row responds to taps.
 */
@Composable
internal fun WalletOpenFormField(
    label: String,
    value: String,
    onValueChange: ((String) -> Unit)? = null,
    placeholder: String = "",
    readOnly: Boolean = false,
    isPassword: Boolean = false,
    keyboardType: KeyboardType = KeyboardType.Text,
    trailingContent: (@Composable () -> Unit)? = null,
    onClick: (() -> Unit)? = null,
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .then(if (onClick != null) Modifier.clickable(onClick = onClick) else Modifier)
            .padding(vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(
            text = label,
            color = FieldMutedColor,
            fontSize = 14.sp,
            modifier = Modifier.padding(end = 12.dp),
        )
        // readOnly and a missing callback are treated the same. Even so, a non-null onValueChange
        // with readOnly true still shows text rather than an editable field.
        if (readOnly || onValueChange == null) {
            val displayText = value.ifBlank { placeholder }.ifBlank { "—" }
            val displayColor = when {
                value.isNotBlank() -> FieldTitleColor
                else -> FieldMutedColor
            }
            Text(
                text = displayText,
                color = displayColor,
                fontSize = 14.sp,
                maxLines = 2,
                overflow = TextOverflow.Ellipsis,
                modifier = Modifier.weight(1f),
            )
        } else {
            BasicTextField(
                value = value,
                onValueChange = onValueChange,
                modifier = Modifier.weight(1f),
                textStyle = TextStyle(color = FieldTitleColor, fontSize = 14.sp),
                keyboardOptions = KeyboardOptions(keyboardType = keyboardType),
                singleLine = true,
                visualTransformation = if (isPassword) PasswordVisualTransformation() else VisualTransformation.None,
                cursorBrush = SolidColor(NcColors.primary),
                decorationBox = { innerTextField ->
                    if (value.isEmpty()) {
                        Text(text = placeholder, color = FieldMutedColor, fontSize = 14.sp)
                    }
                    innerTextField()
                },
            )
        }
        trailingContent?.invoke()
    }
}

/**
 * Bottom bar with a short hint and an outlined "update account" button. navigationBarsPadding
 * keeps the button above the system navigation bar.
 */
@Composable
private fun WalletAccountUpdateActionBar(onClick: () -> Unit) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(Color.White)
            .navigationBarsPadding()
            .padding(horizontal = 16.dp, vertical = 12.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Text(
            text = "如需更换绑定银行卡，可提交更新申请",
            color = FieldMutedColor,
            fontSize = 12.sp,
            modifier = Modifier
                .fillMaxWidth()
                .padding(bottom = 10.dp),
        )
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(12.dp))
                .border(1.dp, NcColors.primary, RoundedCornerShape(12.dp))
                .clickable(onClick = onClick)
                .padding(vertical = 14.dp),
            contentAlignment = Alignment.Center,
        ) {
            Text(
                text = "更新账户",
                color = NcColors.primary,
                fontSize = 16.sp,
                fontWeight = FontWeight.Medium,
            )
        }
    }
}

/**
 * It needs a BoxScope receiver for matchParentSize, so it can only be placed inside a Box, as in
 * the change-password sheet. A null or blank message hides it with a fade.
 */
@Composable
private fun BoxScope.WalletChangePasswordSheetPrompt(message: String?) {
    val text = message?.trim()?.takeIf { it.isNotEmpty() }
    AnimatedVisibility(
        visible = text != null,
        modifier = Modifier.matchParentSize(),
        enter = fadeIn(),
        exit = fadeOut(),
    ) {
        Box(
            modifier = Modifier
                .matchParentSize()
                .padding(horizontal = 12.dp),
            contentAlignment = Alignment.Center,
        ) {
            Box(
                modifier = Modifier
                    .clip(RoundedCornerShape(14.dp))
                    .background(Color.Black.copy(alpha = 0.88f))
                    .padding(horizontal = 20.dp, vertical = 14.dp),
                contentAlignment = Alignment.Center,
            ) {
                // text is nullable here because the content lambda reads the same value that
                // controls visibility, so orEmpty supplies a string when it is null.
                Text(
                    text = text.orEmpty(),
                    color = NcColors.white,
                    style = NcTypography.body,
                    textAlign = TextAlign.Center,
                )
            }
        }
    }
}

/** 发送短信验证码按钮：发送中或倒计时中不可点，倒计时期间显示剩余秒数。 */
@Composable
private fun WalletOpenSmsSendButton(
    sendSmsClick: () -> Unit,
    uiState: WalletAccountOpenUiState,
    buttonModifier: Modifier = Modifier,
    contentPadding: androidx.compose.foundation.layout.PaddingValues = androidx.compose.foundation.layout.PaddingValues(0.dp),
) {
    // A running countdown takes precedence over the sending state. For example, smsCountdown 42
    // shows "42s" in muted colour with the button disabled. A countdown of 0 while sending shows
    // the sending label, also disabled.
    val counting = uiState.smsCountdown > 0
    androidx.compose.material3.TextButton(
        onClick = sendSmsClick,
        enabled = !counting && !uiState.isSendingSms,
        modifier = buttonModifier,
        contentPadding = contentPadding,
    ) {
        Text(
            text = when {
                counting -> "${uiState.smsCountdown}s"
                uiState.isSendingSms -> "发送中..."
                else -> "获取验证码"
            },
            color = if (counting) FieldMutedColor else NcColors.primary,
            fontSize = 13.sp,
        )
    }
}
