/*
 * Pure helper functions that turn a wallet open-status response and its bank card into UI
 * decisions and display strings for the wallet funding account flow. The predicates read status,
 * accountStatus and realNameVerified. The label builders pick fixed Chinese strings from those
 * fields. Card resolution merges two cards through mergeConsumerAccountBankCards, then
 * walletFundingBankCardInfo trims the fields and drops any card with neither a branch/bank name
 * nor a card number. No state is kept, and a null input yields false, null or a default label.
 */
package com.belleria.feature.profile

import com.belleria.core.network.generated.mall.model.ConsumerAccountBankCard
import com.belleria.core.network.generated.mall.model.ConsumerWalletOpenStatusResp

/** 是否可发起或重新开户申请（[status] 为 null 表示未请求或已清空，返回 false）。 */
fun canSubmitWalletFundingOpen(status: ConsumerWalletOpenStatusResp?): Boolean {
    if (status == null) return false
    if (status.realNameVerified != true) return false
    // The opened check runs before the REJECTED check, so status REJECTED with accountStatus 3
    // still returns false.
    if (isWalletFundingAccountOpened(status)) return false
    // 已绑卡时仅驳回状态可重新提交开户
    if (hasWalletFundingBankCard(status)) {
        // With a card bound, every non-rejected status blocks submission; for example, APPLYING
        // plus a card returns false here even though the next checks would allow it.
        if (status.status != WalletFundingOpenStatusCode.REJECTED) return false
    }
    if (status.status == WalletFundingOpenStatusCode.REJECTED) return true
    // Without a card, only APPLYING or accountStatus 1 or 7 allow submission; AGREEMENT_SIGNING,
    // OPENING or a null status fall through to false.
    if (status.status == WalletFundingOpenStatusCode.APPLYING ||
        status.accountStatus == 1 ||
        status.accountStatus == 7
    ) {
        return true
    }
    return false
}

/** 开户申请已完成，或账户状态为 3 时视为已开户。 */
fun isWalletFundingAccountOpened(status: ConsumerWalletOpenStatusResp?): Boolean {
    if (status == null) return false
    // Either condition is enough, so accountStatus 3 counts as opened even when status is not
    // COMPLETED.
    return status.status == WalletFundingOpenStatusCode.COMPLETED || status.accountStatus == 3
}

/** 开户状态中的银行卡是否有支行（或银行）名称或卡号。 */
fun hasWalletFundingBankCard(status: ConsumerWalletOpenStatusResp?): Boolean {
    val card = status?.bankCard ?: return false
    // Because the branch falls back to the bank name, a card carrying only bankName counts as
    // bound; whitespace-only fields count as empty.
    val branch = walletFundingBankCardBranchDisplay(card)
    val cardNo = card.cardNo.orEmpty().trim()
    return branch.isNotEmpty() || cardNo.isNotEmpty()
}

/** 是否展示单卡设置入口（卡片右上角）；签约中、审核中不展示。 */
fun canShowWalletAccountUpdateAction(status: ConsumerWalletOpenStatusResp?): Boolean {
    if (status == null) return false
    // These two states are checked first, so they hide the action even when a card is bound.
    if (status.status == WalletFundingOpenStatusCode.AGREEMENT_SIGNING ||
        status.status == WalletFundingOpenStatusCode.OPENING
    ) {
        return false
    }
    if (hasWalletFundingBankCard(status)) return true
    // Without a card, a rejected application or accountStatus 7 still shows the action.
    if (status.status == WalletFundingOpenStatusCode.REJECTED ||
        status.accountStatus == 7
    ) {
        return true
    }
    return false
}

/**
 * Returns the trimmed branch name, else the trimmed bank name, else ""; for example, branchName "
 * " with bankName "X" gives "X".
 */
fun walletFundingBankCardBranchDisplay(card: ConsumerAccountBankCard?): String {
    if (card == null) return ""
    return card.branchName.orEmpty().trim()
        .ifEmpty { card.bankName.orEmpty().trim() }
}

/** 账户名优先接口 [accountName]；缺失时用 [maskedRealName]。 */
fun walletFundingBankCardAccountName(card: ConsumerAccountBankCard?, maskedRealName: String? = null): String =
    card?.accountName.orEmpty().trim()
        .ifEmpty { maskedRealName.orEmpty().trim() }

/** 验证码字段标签（含手机号）。 */
fun walletFundingSmsCodeFieldLabel(phone: String?): String {
    // The phone is only trimmed and is inserted as given; blank or null input gives the bare
    // label.
    val masked = phone.orEmpty().trim()
    return if (masked.isEmpty()) "手机验证码" else "手机验证码 $masked"
}

/** 展示用副标题：支行 + 卡号。 */
fun walletFundingBankCardSubtitle(info: WalletFundingBankCardInfo?): String {
    if (info == null) return "未绑定银行卡"
    val branch = info.branchOrBankName.trim()
    val cardNo = info.cardNo.trim()
    // Both parts are trimmed before joining, so branch "B" and cardNo " " give just "B".
    return when {
        branch.isNotEmpty() && cardNo.isNotEmpty() -> "$branch $cardNo"
        cardNo.isNotEmpty() -> cardNo
        branch.isNotEmpty() -> branch
        else -> "已绑定银行卡"
    }
}

fun walletFundingBankCardDisplayLines(info: WalletFundingBankCardInfo?): WalletFundingBankCardDisplayLines {
    // A null info gives default-constructed lines; otherwise the fields are passed positionally
    // and are not trimmed here.
    if (info == null) return WalletFundingBankCardDisplayLines()
    return WalletFundingBankCardDisplayLines(
        info.branchOrBankName,
        info.cardNo,
        info.accountName,
    )
}

/**
 * 余额提现页「到账账户」入口副标题；不含账户名。
 *
 * @param resolvedBankCard 开户状态缺支行或卡号时的兜底。
 */
fun walletFundingBankWithdrawEntrySubtitle(
    openStatus: ConsumerWalletOpenStatusResp?,
    resolvedBankCard: WalletFundingBankCardInfo? = null,
): String {
    // Each field falls back to resolvedBankCard on its own, so an open status with only a branch
    // plus a resolved card with only a number gives "到账账户：branch number".
    val card = openStatus?.bankCard
    val branch = walletFundingBankCardBranchDisplay(card)
        .ifEmpty { resolvedBankCard?.branchOrBankName.orEmpty().trim() }
    val cardNo = card?.cardNo.orEmpty().trim()
        .ifEmpty { resolvedBankCard?.cardNo.orEmpty().trim() }
    return when {
        branch.isNotEmpty() && cardNo.isNotEmpty() -> "到账账户：$branch $cardNo"
        cardNo.isNotEmpty() -> "到账账户：$cardNo"
        branch.isNotEmpty() -> "到账账户：$branch"
        // Reached only when both merged fields are blank but resolvedBankCard exists; its own
        // trimmed fields are then blank too, so the subtitle becomes "已绑定银行卡".
        resolvedBankCard != null -> "到账账户：${walletFundingBankCardSubtitle(resolvedBankCard)}"
        else -> "到账账户：未绑定银行卡"
    }
}

/** 钱包绑卡/去实名提示页：主按钮文案。 */
fun walletFundingOpenPrimaryActionLabel(status: ConsumerWalletOpenStatusResp?): String {
    if (status == null) return "立即开户"
    // The real-name check comes before the status switch, so an unverified user sees this label
    // whatever the status is.
    if (status.realNameVerified != true) return "去实名认证"
    return when (status.status) {
        WalletFundingOpenStatusCode.AGREEMENT_SIGNING -> "去签约"
        WalletFundingOpenStatusCode.OPENING -> "审核中"
        WalletFundingOpenStatusCode.REJECTED -> "重新开户"
        else -> "立即开户"
    }
}

fun walletFundingOpenPromptTitle(status: ConsumerWalletOpenStatusResp?): String {
    if (status == null) return "开通余额账户"
    if (status.realNameVerified != true) return "请先完成实名认证"
    return "开通余额账户"
}

fun walletFundingOpenPromptDescription(status: ConsumerWalletOpenStatusResp?): String {
    if (status == null) return "开通后可绑定银行卡，支持余额提现与结算入账。"
    if (status.realNameVerified != true) return "依据监管要求，开通余额账户前需先完成实名认证。"
    return when (status.status) {
        WalletFundingOpenStatusCode.AGREEMENT_SIGNING ->
            "您的开户申请已通过初审，请尽快完成在线签约。"
        WalletFundingOpenStatusCode.OPENING ->
            "开户申请已提交，支付机构审核中，请耐心等待。"
        WalletFundingOpenStatusCode.REJECTED ->
            status.failedRemark.orEmpty().trim().takeIf { it.isNotEmpty() }
                ?.let { "失败原因：$it" }
                ?: "开通后可绑定银行卡，支持余额提现与结算入账。"
        else ->
            "开通后可绑定银行卡，支持余额提现与结算入账。"
    }
}

/** 审核中等状态下主按钮置灰（如已实名、status=OPENING）。 */
fun walletFundingOpenActionEnabled(
    status: ConsumerWalletOpenStatusResp?,
    openStatusLoading: Boolean,
): Boolean {
    // openStatusLoading matters only while no status is held; once a status exists, it is ignored.
    if (status == null) return !openStatusLoading
    if (status.realNameVerified != true) return true
    if (status.status == WalletFundingOpenStatusCode.OPENING) return false
    if (status.status == WalletFundingOpenStatusCode.AGREEMENT_SIGNING) {
        // Signing can proceed only when a non-blank signing URL is present.
        return status.agreementSigningUrl.orEmpty().trim().isNotEmpty()
    }
    return true
}

/** 从开户状态/钱包汇总解析已绑卡信息；要求有 [WalletFundingBankCardInfo.fundingAccountId]。 */
fun resolveWalletFundingBankCard(
    openStatusCard: ConsumerAccountBankCard?,
    summaryCard: ConsumerAccountBankCard?,
    maskedRealName: String? = null,
): WalletFundingBankCardInfo? =
    walletFundingBankCardInfo(
        merged = mergeConsumerAccountBankCards(openStatusCard, summaryCard),
        maskedRealName = maskedRealName,
        requireFundingAccountId = true,
    )

/**
 * 卡片双行展示用：开户状态为主、钱包汇总补字段；不要求 [WalletFundingBankCardInfo.fundingAccountId]。
 * 与 [resolveWalletFundingBankCard] 的区别仅在于此。
 */
fun resolveWalletFundingBankCardForDisplay(
    openStatusCard: ConsumerAccountBankCard?,
    summaryCard: ConsumerAccountBankCard?,
    maskedRealName: String? = null,
): WalletFundingBankCardInfo? =
    walletFundingBankCardInfo(
        merged = mergeConsumerAccountBankCards(openStatusCard, summaryCard),
        maskedRealName = maskedRealName,
        requireFundingAccountId = false,
    )

/** 将 [ConsumerWalletOpenStatusResp] 映射为 UI 用绑卡信息。 */
fun mapWalletFundingBankCardFromOpenStatus(
    openStatus: ConsumerWalletOpenStatusResp?,
    requireFundingAccountId: Boolean = false,
): WalletFundingBankCardInfo? =
    walletFundingBankCardInfo(
        merged = openStatus?.bankCard,
        maskedRealName = openStatus?.maskedRealName,
        requireFundingAccountId = requireFundingAccountId,
    )

/**
 * The ID check comes before the content check. A card with an ID but no branch, bank name or card
 * number still returns null. When the ID is not required, fundingAccountId may be "".
 */
private fun walletFundingBankCardInfo(
    merged: ConsumerAccountBankCard?,
    maskedRealName: String?,
    requireFundingAccountId: Boolean,
): WalletFundingBankCardInfo? {
    if (merged == null) return null
    val fundingAccountId = merged.fundingAccountId.orEmpty().trim()
    if (requireFundingAccountId && fundingAccountId.isEmpty()) return null
    val accountName = walletFundingBankCardAccountName(merged, maskedRealName)
    val branchOrBankName = walletFundingBankCardBranchDisplay(merged)
    val cardNo = merged.cardNo.orEmpty().trim()
    if (branchOrBankName.isEmpty() && cardNo.isEmpty()) return null
    return WalletFundingBankCardInfo(
        fundingAccountId = fundingAccountId,
        accountName = accountName,
        branchOrBankName = branchOrBankName,
        cardNo = cardNo,
    )
}

/** 以 [primary] 为主，缺失字段用 [fallback] 补齐。 */
private fun mergeConsumerAccountBankCards(
    primary: ConsumerAccountBankCard?,
    fallback: ConsumerAccountBankCard?,
): ConsumerAccountBankCard? {
    // When either side is null, the other is returned as is: not merged and not trimmed.
    if (primary == null) return fallback
    if (fallback == null) return primary
    // Blank string fields in primary fall back to fallback, which may itself be null or blank;
    // branchId falls back only when it is null.
    return ConsumerAccountBankCard(
        accountName = primary.accountName?.takeIf { it.isNotBlank() } ?: fallback.accountName,
        bankName = primary.bankName?.takeIf { it.isNotBlank() } ?: fallback.bankName,
        branchId = primary.branchId ?: fallback.branchId,
        branchName = primary.branchName?.takeIf { it.isNotBlank() } ?: fallback.branchName,
        cardNo = primary.cardNo?.takeIf { it.isNotBlank() } ?: fallback.cardNo,
        fundingAccountId = primary.fundingAccountId?.takeIf { it.isNotBlank() } ?: fallback.fundingAccountId,
    )
}
