/*
 * Maps account type codes to a title, optional remark and settlement flag, and judges from an
 * account id whether the account is opened.
 */
package com.belleria.feature.profile

/** 钱包账户标题 */
fun walletHubAccountTitle(type: Int): String = when (type) {
    1 -> "余额"
    4 -> "积分"
    5 -> "零钱"
    else -> "账户"
}

fun walletHubAccountTitleRemark(type: Int): String? = when (type) {
    5 -> "红包/奖励"
    else -> null
}

/** 账户 id 非空且不为 0 时视为已开通 */
fun isWalletAccountOpened(accountId: String?): Boolean {
    val raw = accountId?.trim().orEmpty()
    if (raw.isEmpty()) return false
    // Numeric ids count only when above zero, so "0" and "-3" are unopened, while text that is not
    // a whole number, such as "ab", counts as opened.
    return raw.toLongOrNull()?.let { it > 0L } ?: (raw != "0")
}

fun walletHubAccountShowSettlement(type: Int): Boolean = type == 1
