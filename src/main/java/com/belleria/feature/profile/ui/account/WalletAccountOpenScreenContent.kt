/*
 * Renders the body of the wallet account-opening screen by choosing one of three layouts from the
 * current UI state: a centered loading spinner, an editable application form, or a read-only view
 * of the bound card and opening status. Every value shown is read from the passed State snapshot.
 * Edits and actions go back through the view model's update and modal methods, while the submit
 * button calls the debounced lambda the caller supplies. Opening the branch picker follows a fixed
 * order: hide the keyboard and clear focus, let the view model prepare the sheet, then set the
 * shared showBranchSheet flag the caller watches.
 */
package com.belleria.feature.profile.ui.account

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.belleria.core.ui.components.NcPrimaryActionButton
import com.belleria.feature.profile.WalletAccountOpenUiState
import com.belleria.feature.profile.WalletAccountOpenViewModel
import com.belleria.feature.profile.walletFundingBankCardAccountName

/** 开户主体：加载态 / 申请表单 / 已开户只读信息，并处理支行底栏展开。 */
@Composable
internal fun WalletAccountOpenScreenContent(
    innerPadding: PaddingValues,
    showOpenForm: Boolean,
    showUpdateAccountAction: Boolean,
    uiState: State<WalletAccountOpenUiState>,
    debouncedSubmitOpen: () -> Unit,
    viewModel: WalletAccountOpenViewModel,
    keyboardController: SoftwareKeyboardController?,
    focusManager: FocusManager,
    showBranchSheet: MutableState<Boolean>,
) {
    // Branches are tested top to bottom, so the spinner wins over the form even when showOpenForm
    // is true, and the read-only view is the fallback when neither earlier case holds.
    when {
        // The spinner shows only on a first load with nothing to display yet. If loading is true
        // but a bank card or open status is already present, the screen keeps showing that data
        // instead of blanking it.
        uiState.value.loading &&
            uiState.value.bankCard == null &&
            uiState.value.openStatus == null -> {
            Box(
                Modifier
                    .fillMaxSize()
                    .padding(innerPadding),
                contentAlignment = Alignment.Center,
            ) {
                Column(
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    CircularProgressIndicator(modifier = Modifier.height(28.dp))
                    Spacer(Modifier.height(12.dp))
                    Text(
                        text = "加载中...",
                        color = FieldMutedColor,
                        fontSize = 14.sp,
                    )
                }
            }
        }
        // showOpenForm is decided by the caller and openStatus is not checked here, so the form
        // can render with a null openStatus; its two read-only fields then fall back to their
        // placeholder text.
        showOpenForm -> {
            // Padding order matters: innerPadding is applied before verticalScroll so the scaffold
            // insets stay fixed, while the 16/12 dp padding and the navigation bar inset sit
            // inside the scroll and move with the content.
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(innerPadding)
                    .verticalScroll(rememberScrollState())
                    .padding(horizontal = 16.dp, vertical = 12.dp)
                    .navigationBarsPadding(),
                verticalArrangement = Arrangement.spacedBy(12.dp),
                horizontalAlignment = Alignment.Start,
            ) {
                WalletAccountOpenStatusCard(
                    title = "绑定本人银行卡",
                    description = "绑定本人银行卡并设置交易密码，提交后将向支付机构发起开户申请。",
                )

                // 表单卡片
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clip(RoundedCornerShape(16.dp))
                        .background(Color.White)
                        .padding(horizontal = 16.dp, vertical = 4.dp),
                    horizontalAlignment = Alignment.Start,
                ) {
                    // 1. 开户名（只读）
                    WalletOpenFormField(
                        label = "开户名",
                        value = walletFundingBankCardAccountName(
                            card = uiState.value.openStatus?.bankCard,
                            maskedRealName = uiState.value.openStatus?.maskedRealName,
                        ).ifBlank { "实名认证姓名" },
                        readOnly = true,
                    )
                    // Each editable field's onValueChange is a view model method reference
                    // remembered against viewModel, so recompositions pass the same function
                    // instance and only a different view model replaces it.
                    HorizontalDivider(color = FieldBorderColor)

                    // 2. 联系电话（只读）
                    WalletOpenFormField(
                        label = "联系电话",
                        value = uiState.value.openStatus?.phone?.trim().orEmpty()
                            .ifBlank { "—" },
                        readOnly = true,
                    )
                    HorizontalDivider(color = FieldBorderColor)

                    // 3. 开户银行卡号
                    WalletOpenFormField(
                        label = "银行卡号",
                        value = uiState.value.openAccountNo,
                        onValueChange = remember(viewModel) { viewModel::updateOpenAccountNo },
                        placeholder = "请输入本人银行卡号",
                        keyboardType = KeyboardType.Number,
                    )
                    HorizontalDivider(color = FieldBorderColor)

                    // 4. 开户支行
                    WalletOpenFormField(
                        label = "开户支行",
                        value = uiState.value.openSelectedBranchName.takeIf { it.isNotBlank() }.orEmpty(),
                        placeholder = "请选择开户支行",
                        readOnly = true,
                        onClick = remember(keyboardController, focusManager, viewModel) {
                            {
                                // Hiding the keyboard and forcing focus away first stops the card
                                // number or password field from keeping focus under the sheet;
                                // force = true clears focus even if a focused child would refuse.
                                // When keyboardController is null the hide step is skipped.
                                keyboardController?.hide(); focusManager.clearFocus(force = true)
                                // The view model call comes before the flag write, so its
                                // preparation has run by the time the caller reacts to
                                // showBranchSheet.
                                viewModel.prepareOpenBranchSheet()
                                // The flag belongs to the caller; this function only ever sets it
                                // to true and never resets it.
                                showBranchSheet.value = true
                            }
                        },
                    )
                    HorizontalDivider(color = FieldBorderColor)

                    // 5. 交易密码
                    WalletOpenFormField(
                        label = "交易密码",
                        value = uiState.value.openTradePassword,
                        onValueChange = remember(viewModel) { viewModel::updateOpenTradePassword },
                        placeholder = "请输入6位数字交易密码",
                        isPassword = true,
                    )
                    HorizontalDivider(color = FieldBorderColor)

                    // 6. 确认密码
                    WalletOpenFormField(
                        label = "确认密码",
                        value = uiState.value.openConfirmTradePassword,
                        onValueChange = remember(viewModel) { viewModel::updateOpenConfirmTradePassword },
                        placeholder = "请再次输入交易密码",
                        isPassword = true,
                    )

                }

                // 提交按钮
                NcPrimaryActionButton(
                    text = if (uiState.value.isSubmittingOpen) "提交中..." else "提交开户申请",
                    onClick = debouncedSubmitOpen,
                    modifier = Modifier.fillMaxWidth(),
                    enabled = !uiState.value.isSubmittingOpen,
                )
            }

        }
        else -> {
            // In the read-only branch the extra 88 dp of bottom padding applies only when
            // showUpdateAccountAction is true, leaving room for an update bar drawn over the
            // bottom of the screen. Without the bar, the content ends right after the navigation
            // bar inset.
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(innerPadding)
                    .verticalScroll(rememberScrollState())
                    .padding(horizontal = 16.dp, vertical = 12.dp)
                    // 为底部更新栏留出空间，避免内容被盖住
                    .padding(bottom = if (showUpdateAccountAction) 88.dp else 0.dp)
                    .navigationBarsPadding(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                // Title and description come from openStatus and bankCard, and either may be null
                // here, because this branch is also reached when loading has finished with no data
                // and showOpenForm is false.
                WalletAccountOpenStatusCard(
                    title = walletAccountOpenStatusTitle(uiState.value.openStatus),
                    description = walletAccountOpenStatusDescription(
                        bankCard = uiState.value.bankCard,
                        openStatus = uiState.value.openStatus,
                    ),
                )
                // Arrangement.Top adds no gap between children, so this spacer gives the same 12
                // dp that the form branch gets from spacedBy.
                Spacer(modifier = Modifier.height(12.dp))
                // A null masked name becomes an empty string here, while phone is passed on still
                // nullable. Changing the password opens the view model's modal.
                WalletFundingBankCardReadonlySection(
                    card = uiState.value.bankCard,
                    maskedRealName = uiState.value.openStatus?.maskedRealName.orEmpty(),
                    phone = uiState.value.openStatus?.phone,
                    onChangePassword = {
                        viewModel.openChangePasswordModal()
                    },
                )
            }
        }
    }
}
