/*
 * Renders a form for changing the bank card tied to a wallet, driven entirely by the view model's
 * uiState flow. The screen calls onAppear once and shows a centered spinner while state.loading is
 * true. Otherwise it shows read-only account name and phone rows, an editable card number and
 * trade password, and a branch row that opens a searchable bottom sheet. Every edit goes straight
 * to a view model update method, so the view model owns all form values; the composable itself
 * only tracks whether the sheet is visible. Submitting runs viewModel.submit, whose result
 * callback shows a prompt and calls onUpdateSuccess when the update succeeds.
 */
package com.belleria.feature.profile.ui.account

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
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
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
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
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.belleria.core.ui.components.NcPrimaryActionButton
import com.belleria.core.ui.components.NcSearchableListBottomSheet
import com.belleria.core.ui.components.NcSearchableListItem
import com.belleria.core.ui.components.NcTopBar
import com.belleria.core.ui.components.NcWeakPrompt
import com.belleria.core.ui.interaction.rememberDebouncedOnClick
import com.belleria.core.ui.theme.NcColors
import com.belleria.feature.profile.WalletAccountUpdateViewModel
import com.belleria.feature.profile.walletFundingBankCardAccountName

/**
 * Dark text color for the section title and for filled values, including text typed into editable
 * fields.
 */
private val FieldTitleColor = Color(0xFF111827)

@Composable
fun WalletAccountUpdateScreen(
    viewModel: WalletAccountUpdateViewModel,
    onNavigateBack: () -> Unit,
    onUpdateSuccess: () -> Unit
) {
    // collectAsState recomposes the screen on each new uiState emission, and every field below
    // reads from this snapshot.
    val state by viewModel.uiState.collectAsState()
    // Held with remember, not rememberSaveable, so sheet visibility survives recomposition but not
    // a configuration change.
    var showBranchSheet by remember { mutableStateOf(false) }
    val keyboardController = LocalSoftwareKeyboardController.current
    val focusManager = LocalFocusManager.current

    // Hides the soft keyboard and force-clears focus, so a focused card number or password field
    // does not keep the keyboard up under the branch sheet.
    fun dismissFormKeyboard() {
        keyboardController?.hide()
        focusManager.clearFocus(force = true)
    }

    // Keyed on Unit, so onAppear runs once when the screen enters composition, not on every
    // recomposition.
    LaunchedEffect(Unit) {
        viewModel.onAppear()
    }

    // The submit handler is wrapped by rememberDebouncedOnClick with 500; the button below is also
    // disabled while state.isSubmitting is true.
    val onSubmitClick = rememberDebouncedOnClick(500) {
        // submit hands back a Result, and the chained onSuccess and onFailure mean only one of the
        // two branches runs.
        viewModel.submit { result ->
            result.onSuccess {
                NcWeakPrompt.show("账户更新成功")
                onUpdateSuccess()
            }.onFailure {
                // Shows the exception's message, or a fixed failure text when the message is null.
                NcWeakPrompt.show(it.message ?: "账户更新失败")
            }
        }
    }

    Scaffold(
        topBar = {
            NcTopBar(
                title = "更新账户",
                onNavigateBack = onNavigateBack,
                containerColor = NcColors.white,
                contentColor = NcColors.textPrimary
            )
        },
        containerColor = NcColors.pageBg
    ) { innerPadding ->
        if (state.loading) {
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(innerPadding),
                contentAlignment = Alignment.Center
            ) {
                CircularProgressIndicator(
                    modifier = Modifier.height(28.dp)
                )
            }
            // Leaves the Scaffold content lambda early, so the form is not composed at all while
            // loading.
            return@Scaffold
        }

        // innerPadding comes first so content starts below the top bar. The 16/12 padding and the
        // navigation bar padding come after verticalScroll, so they apply inside the scrolled
        // content and the button can scroll clear of the navigation bar.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(innerPadding)
                .verticalScroll(rememberScrollState())
                .padding(horizontal = 16.dp, vertical = 12.dp)
                .navigationBarsPadding(),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .clip(RoundedCornerShape(16.dp))
                    .background(Color.White)
                    .padding(16.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                Text(
                    text = "更新绑定银行卡",
                    color = FieldTitleColor,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.SemiBold
                )
                Text(
                    text = "提交后将更新提现银行卡信息，请确保与实名信息一致。",
                    color = FieldMutedColor,
                    fontSize = 13.sp
                )
            }

            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .clip(RoundedCornerShape(16.dp))
                    .background(Color.White)
                    .padding(horizontal = 16.dp, vertical = 4.dp)
            ) {
                // openStatus can be null before data arrives; in that case both bankCard and
                // maskedRealName reach walletFundingBankCardAccountName as null.
                val bankCard = state.openStatus?.bankCard
                val displayAccountName = walletFundingBankCardAccountName(
                    card = bankCard,
                    maskedRealName = state.openStatus?.maskedRealName
                )
                // When the name is blank, the fallback text is passed as the value. Because that
                // value is non-blank, WalletUpdateField draws it in the title color, not the muted
                // one.
                WalletUpdateField(
                    label = "开户名",
                    value = displayAccountName.ifBlank { "实名认证姓名" },
                    readOnly = true
                )
                HorizontalDivider(color = FieldBorderColor)
                // A null or whitespace-only phone becomes "", and ifBlank then shows a dash.
                val displayPhone = state.openStatus?.phone?.trim().orEmpty()
                WalletUpdateField(
                    label = "联系电话",
                    value = displayPhone.ifBlank { "—" },
                    readOnly = true
                )
                HorizontalDivider(color = FieldBorderColor)
                // KeyboardType.Number only picks the soft keyboard; typed text is not filtered
                // here, so any checks on the card number depend on updateAccountNo or submit.
                WalletUpdateField(
                    label = "银行卡号",
                    value = state.accountNo,
                    onValueChange = viewModel::updateAccountNo,
                    placeholder = "请输入银行卡号",
                    keyboardType = KeyboardType.Number
                )
                HorizontalDivider(color = FieldBorderColor)
                // This row is read-only but clickable. The click dismisses the keyboard, lets the
                // view model prepare the branch data, and only then opens the sheet.
                WalletUpdateField(
                    label = "开户支行",
                    value = state.selectedBranchName,
                    placeholder = "请选择开户支行",
                    readOnly = true,
                    onClick = {
                        dismissFormKeyboard()
                        viewModel.prepareBranchSheet()
                        showBranchSheet = true
                    }
                )
                HorizontalDivider(color = FieldBorderColor)
                // PasswordVisualTransformation masks only what is drawn; state.tradePassword keeps
                // the typed characters, and the six-digit length is not enforced here.
                WalletUpdateField(
                    label = "交易密码",
                    value = state.tradePassword,
                    onValueChange = viewModel::updateTradePassword,
                    placeholder = "请输入6位交易密码",
                    isPassword = true
                )
            }

            // Both the label and the enabled flag come from isSubmitting, so the button shows its
            // busy text exactly while it is disabled.
            NcPrimaryActionButton(
                text = if (state.isSubmitting) "提交中..." else "确认更新",
                onClick = onSubmitClick,
                enabled = !state.isSubmitting,
                modifier = Modifier.fillMaxWidth()
            )
        }
    }

    // The sheet sits outside the Scaffold and opens only when showBranchSheet is true. Ids are
    // turned into strings for both the items and selectedId, so the sheet can match them by
    // equality.
    NcSearchableListBottomSheet(
        visible = showBranchSheet,
        title = "选择开户支行",
        keyword = state.branchKeyword,
        onKeywordChange = viewModel::updateBranchKeyword,
        items = state.branchOptions.map { item ->
            NcSearchableListItem(
                id = item.id.toString(),
                title = item.name
            )
        },
        selectedId = state.selectedBranchId?.toString(),
        isLoading = state.isBranchLoading,
        onSelect = { picked ->
            val selected = state.branchOptions.firstOrNull { item -> item.id.toString() == picked.id }
            if (selected != null) {
                // The picked id is looked up again in branchOptions. If it is no longer there,
                // nothing is selected, but the sheet still closes.
                viewModel.selectBranch(selected)
            }
            showBranchSheet = false
        },
        onDismiss = { showBranchSheet = false },
        searchPlaceholder = "请输入支行关键词",
        emptyResultHint = "暂无匹配支行，请调整关键词后重试"
    )
}

/**
 * Draws one label and value row. The row is editable only when readOnly is false and onValueChange
 * is non-null; otherwise the value is shown as plain text.
 */
@Composable
private fun WalletUpdateField(
    label: String,
    value: String,
    onValueChange: ((String) -> Unit)? = null,
    placeholder: String = "",
    readOnly: Boolean = false,
    isPassword: Boolean = false,
    keyboardType: KeyboardType = KeyboardType.Text,
    trailingIcon: @Composable (() -> Unit)? = null,
    onClick: (() -> Unit)? = null
) {
    // clickable is added only when onClick is given, and it comes before the vertical padding, so
    // the padded area is also tappable.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .then(if (onClick != null) Modifier.clickable(onClick = onClick) else Modifier)
            .padding(vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            text = label,
            modifier = Modifier.padding(end = 12.dp),
            color = FieldMutedColor,
            fontSize = 14.sp
        )
        if (!readOnly && onValueChange != null) {
            BasicTextField(
                value = value,
                onValueChange = onValueChange,
                modifier = Modifier.weight(1f),
                textStyle = TextStyle(
                    color = FieldTitleColor,
                    fontSize = 14.sp
                ),
                keyboardOptions = KeyboardOptions(keyboardType = keyboardType),
                singleLine = true,
                visualTransformation = if (isPassword) PasswordVisualTransformation() else VisualTransformation.None,
                cursorBrush = SolidColor(NcColors.primary),
                decorationBox = { innerTextField ->
                    if (value.isEmpty()) {
                        // The placeholder shows only when value is empty, not when it is blank, so
                        // a single typed space hides it.
                        Text(text = placeholder, color = FieldMutedColor, fontSize = 14.sp)
                    }
                    innerTextField()
                }
            )
        } else {
            // Fallback chain for display: a blank value shows the placeholder, and a blank
            // placeholder shows "--". For example, an empty branch name shows the branch
            // placeholder in the muted color.
            val resolved = if (value.isBlank()) {
                if (placeholder.isBlank()) {
                    "--"
                } else {
                    placeholder
                }
            } else {
                value
            }
            // The text takes the width left after the label through weight(1f), and long values
            // such as branch names are cut to two lines with an ellipsis.
            Text(
                text = resolved,
                modifier = Modifier.weight(1f),
                color = if (value.isBlank()) FieldMutedColor else FieldTitleColor,
                fontSize = 14.sp,
                maxLines = 2,
                overflow = TextOverflow.Ellipsis
            )
        }
        // Drawn last in the row, after the value has taken the remaining width.
        trailingIcon?.invoke()
    }
}
