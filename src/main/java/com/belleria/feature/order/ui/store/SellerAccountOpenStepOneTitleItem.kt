/*
 * Renders step one's title with a notice that withdrawals reach only verified accounts, naming
 * bank accounts when needLicenseUpload is true and bank cards otherwise.
 */
package com.belleria.feature.order.ui.store

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

internal class SellerAccountOpenStepOneTitleItem(
    private val title: String,
    private val needLicenseUpload: Boolean
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope) {
        SellerAccountTitleSection(
            title,
            if (needLicenseUpload) "资金仅可提现到已验证的银行账户。" else "资金仅可提现到已验证的银行卡账户。"
        )
    }
}
