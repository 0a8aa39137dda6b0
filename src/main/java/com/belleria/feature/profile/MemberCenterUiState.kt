package com.belleria.feature.profile

/**
 * 会员中心页面状态。
 */
data class MemberCenterUiState(
    val loading: Boolean = false,
    val subscribeInfo: MemberSubscribeInfo = MemberSubscribeInfo(),
    val packageItem: MemberPackageItem? = null,
    val agreements: List<AgreementItem> = emptyList(),

    // 邀请码输入相关
    val inviteCode: String = "",
    val inviterName: String = "",
    val inputDisabled: Boolean = false,

    // 支付同意倒计时
    val payReadCountdown: Int = 3,
    val hasReachedBottom: Boolean = false,

    // 背景图类型，默认 normal
    val bgImageType: String = "normal",

    // 支付 orderId + 同意协议
    val giftOrderId: String? = null,
    val agreed: Boolean = false,

    // 一次性 toast
    val toastMessage: String? = null,

    // 邀请码弹窗
    val inviteDialogVisible: Boolean = false,
    val inviteDialogMessage: String = "",

    // 待发起支付的金额
    val pendingPayAmount: String? = null,
)
