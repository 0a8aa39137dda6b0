/*
 * Validates the withdraw-account form held in Compose states, then sends it through the update
 * lambda. Checks run in a fixed order, and the first failure writes a hint to the feedback state
 * and stops. A form matching the loaded snapshot also stops. The busy flag brackets the suspend
 * update call, and a null result counts as success.
 */
package com.belleria.feature.order.ui.store

import androidx.compose.runtime.MutableState
import com.belleria.core.ui.components.NcWeakPrompt

internal suspend fun saveWithdrawAccountSettings(
    branchId: Long?,
    searchBranchOptions: suspend (String, Int) -> List<BranchOptionUi>,
    updateWithdrawAccount: suspend (String, String, Long, String) -> String?,
    viewModel: StoreIncomeViewModel,
    settingsBranchKeyword: MutableState<String>,
    settingsSelectedBranchName: MutableState<String>,
    settingsAccountName: MutableState<String>,
    settingsFormFeedback: MutableState<String?>,
    settingsBankCard: MutableState<String>,
    settingsBankCardPlaceholder: MutableState<String?>,
    settingsTradePassword: MutableState<String>,
    settingsLoadedSnapshot: MutableState<StoreWithdrawAccountDetailUi?>,
    isUpdatingWithdrawAccount: MutableState<Boolean>,
    showSettingsPopup: MutableState<Boolean>
) {
    fun showFormHint(message: String) {
        settingsFormFeedback.value = message
    }

    // Without a preselected branch, match the keyword or the selected name against the search results
    val resolvedBranchId = branchId ?: searchBranchOptions(settingsBranchKeyword.value.trim(), 10)
        .firstOrNull {
            it.name == settingsBranchKeyword.value.trim() ||
                it.name == settingsSelectedBranchName.value
        }
        ?.id

    if (settingsAccountName.value.trim().isEmpty()) {
        showFormHint("请输入开户名")
        return
    }
    // This uses the untrimmed length, so a 7-character entry fails; the message shown depends on
    // whether the placeholder counts as a masked card number.
    if (settingsBankCard.value.length < 8) {
        when {
            storeIncomeIsMaskedBankPlaceholder(settingsBankCardPlaceholder.value) -> {
                showFormHint("当前为掩码卡号，请重新输入完整银行卡号后再保存")
            }
            else -> {
                showFormHint("请输入正确的银行卡号")
            }
        }
        return
    }
    if (resolvedBranchId == null) {
        showFormHint("请选择开户地址")
        return
    }
    if (settingsTradePassword.value.length != 6) {
        showFormHint("请输入6位数字提现密码")
        return
    }
    val loadedSnapshot = settingsLoadedSnapshot.value
    // Fields are compared after trimming, so a name with extra spaces still matches. This applies
    // only when a snapshot exists and its masked card passes storeIncomeCanUseRawBankCard.
    if (loadedSnapshot != null &&
        storeIncomeCanUseRawBankCard(loadedSnapshot.bankCardMasked) &&
        settingsAccountName.value.trim() == loadedSnapshot.accountName.trim() &&
        settingsBankCard.value.trim() == loadedSnapshot.bankCardMasked.trim() &&
        resolvedBranchId == loadedSnapshot.branchId
    ) {
        showFormHint("信息未修改，无需保存")
        return
    }

    isUpdatingWithdrawAccount.value = true
    // An old hint is cleared before the request so it does not stay next to the new result.
    settingsFormFeedback.value = null
    val errorMessage = updateWithdrawAccount(
        settingsAccountName.value.trim(),
        settingsBankCard.value.trim(),
        resolvedBranchId,
        settingsTradePassword.value
    )
    isUpdatingWithdrawAccount.value = false
    if (errorMessage == null) {
        NcWeakPrompt.show("提现账户已更新")
        showSettingsPopup.value = false
        viewModel.refreshAll()
    } else {
        settingsFormFeedback.value = errorMessage
    }
}
