package com.belleria.app.ui.goplay

/**
 * GoPlay 发布前门禁结果。
 */
internal sealed class GoPlayPublishGateOutcome {
    /** 放行：可进入发布表单。 */
    data object Passed : GoPlayPublishGateOutcome()

    /** 需完成实名认证。 */
    data object NeedRealName : GoPlayPublishGateOutcome()

    /** 需开通余额账户。 */
    data object NeedWalletOpen : GoPlayPublishGateOutcome()

    /** 钱包受限，附带提示文案。 */
    data class WalletBlocked(val message: String) : GoPlayPublishGateOutcome()

    /** @property message 错误文案。 */
    data class Error(val message: String) : GoPlayPublishGateOutcome()
}
