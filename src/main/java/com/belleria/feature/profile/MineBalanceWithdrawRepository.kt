/*
 * Declares the suspend operations behind withdrawing: page data, real-name and WeChat-binding
 * checks, applying a withdraw, and binding by auth code.
 */
package com.belleria.feature.profile

import java.math.BigDecimal

import kotlin.Result

interface MineBalanceWithdrawRepository {
    suspend fun loadWithdrawPageData(): MineBalanceWithdrawPageData?
    suspend fun fetchMemberRealNameVerified(): Result<Boolean>
    suspend fun hasBindWechat(): Boolean?
    suspend fun applyWechatWithdraw(amount: BigDecimal, username: String?): Result<MineBalanceWithdrawApplyResult>
    suspend fun bindWechat(encryptedAuthCode: String): Result<Unit>
}
