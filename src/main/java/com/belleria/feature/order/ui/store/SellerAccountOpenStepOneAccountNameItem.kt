/*
 * Renders step one's account-name input. Its label and placeholder switch between a company
 * account name and a bank-card holder name according to needLicenseUpload. Edits go straight into
 * the caller-owned accountName state.
 */
package com.belleria.feature.order.ui.store

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

internal class SellerAccountOpenStepOneAccountNameItem(
    private val needLicenseUpload: Boolean,
    private val accountName: MutableState<String>
) : @Composable (LazyItemScope) -> Unit {
    /**
     * Pasting 80 characters stores only the first 60.
     */
    @Composable
    override fun invoke(scope: LazyItemScope) {
        // 账户名最多保留 60 个字符
        SellerAccountInputField(
            if (needLicenseUpload) "账户名称 *" else "开户名 *",
            accountName.value,
            { accountName.value = it.take(60) },
            if (needLicenseUpload) "请输入企业账户名称" else "与银行卡户名一致"
        )
    }
}
