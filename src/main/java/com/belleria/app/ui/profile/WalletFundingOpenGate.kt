package com.belleria.app.ui.profile

import com.belleria.core.ui.components.NcConfirmDialogState

/** [行为] 余额账户开通前的实名认证门控；认证后回到本页自动续开。 */
object WalletFundingOpenGate {
    /**
     * Volatile makes writes from launched coroutines visible to the resume check. The flag lives
     * in an object, so it outlives any one handler.
     */
    @Volatile
    var pendingOpenAfterAuth: Boolean = false

    val authDialogState: NcConfirmDialogState =
        NcConfirmDialogState(
            title = "实名认证提醒",
            message = "开通余额账户前需先完成实名认证。请按页面引导完成核验，认证完成后返回继续开户。",
            confirmText = "去认证",
            dismissText = "取消",
        )

    /**
     * This is the single place that clears the flag once the open has resumed.
     */
    fun cancelPendingOpenAfterAuth() {
        WalletFundingOpenGate.pendingOpenAfterAuth = false
    }
}
