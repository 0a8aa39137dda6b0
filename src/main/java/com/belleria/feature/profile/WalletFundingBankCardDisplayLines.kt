/*
 * Turns the raw bank name, card number and account holder into trimmed display lines. The holder
 * appears only after a non-empty card number.
 */
package com.belleria.feature.profile

/** 资金钱包页展示用：银行/卡号（含户名括号）两行 */
data class WalletFundingBankCardDisplayLines(
    val bankName: String = "",
    val cardNo: String = "",
    val accountName: String = "",
) {
    val bankLine: String get() = bankName.trim()
    fun cardNoLine(): String {
        val cn = cardNo.trim()
        if (cn.isEmpty()) return ""
        val acc = accountName.trim()
        return if (acc.isNotEmpty()) "$cn（$acc）" else cn
    }
    /**
     * An account name with no bank or card does not count.
     */
    val hasAny: Boolean get() = bankLine.isNotEmpty() || cardNo.trim().isNotEmpty()
}
