package com.belleria.feature.lumi.ui

/** 参与人投保弹窗（意外险）。 */
object GoPlayParticipantInsuranceDialog {
    /** 不购意外险时投保弹窗标题。 */
    const val TITLE: String = "安全提示"

    /** 不购意外险时正文（付款前免责提示）。 */
    const val MESSAGE: String = "为保障人身安全和个人隐私，请自行购买意外险，平台不承担活动过程中的安全责任"

    /** 不购意外险时主按钮。 */
    const val ACK_TEXT: String = "确认"

    /** 未捆绑意外险时，付款前需先确认安全提示。 */
    fun shouldConfirmBeforePay(requiresBundledInsurance: Boolean): Boolean = !requiresBundledInsurance
}
