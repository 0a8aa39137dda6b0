/*
 * Holds a withdraw request's outcome. A transfer confirmation step is needed only when both mchId
 * and packageInfo are non-blank.
 */
package com.belleria.feature.profile

data class MineBalanceWithdrawApplyResult(
    val receiptId: String? = null,
    val message: String? = null,
    val mchId: String? = null,
    val appId: String? = null,
    val packageInfo: String? = null,
    val state: String? = null,
) {
    fun needsWechatTransferConfirm(): Boolean {
        return !mchId.isNullOrBlank() && !packageInfo.isNullOrBlank()
    }
}
