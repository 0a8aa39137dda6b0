/*
 * Declares the suspend operations behind wallet funding: withdrawal page data, open status, bank
 * branch search, opening or updating the account, withdrawal and trade-password changes. Lookups
 * return a nullable value or a list, while the actions return Result<Unit>, so callers get
 * failures as values.
 */
package com.belleria.feature.profile

import com.belleria.core.network.generated.mall.model.ConsumerWalletOpenStatusResp
import java.math.BigDecimal

interface WalletAccountBankWithdrawRepository {
    suspend fun loadWithdrawPageData(): WalletAccountBankWithdrawPageData?
    suspend fun getFundingOpenStatus(): ConsumerWalletOpenStatusResp?
    suspend fun searchBankBranches(keyword: String, limit: Int = 5): List<WalletBankBranchOption>
    suspend fun resolveBankCardForDisplay(): WalletFundingBankCardInfo?
    suspend fun sendChangeTradePasswordSmsCode(): Result<Unit>
    suspend fun sendWithdrawSmsCode(): Result<Unit>
    /**
     * Takes the funding account id, amount and an SMS code alongside the trade password, which is
     * passed already encrypted.
     */
    suspend fun applyBankWithdraw(
        smsCode: String,
        fundingAccountId: String,
        amount: BigDecimal,
        encryptedTradePassword: String
    ): Result<Unit>
    suspend fun openWalletAccount(
        accountNo: String,
        bankBranchId: Long,
        encryptedTradePassword: String
    ): Result<Unit>
    suspend fun updateWalletAccount(
        accountNo: String,
        bankBranchId: Long,
        encryptedTradePassword: String
    ): Result<Unit>
    suspend fun changeTradePassword(
        smsCode: String,
        encryptedOldTradePassword: String,
        encryptedNewTradePassword: String
    ): Result<Unit>
}
