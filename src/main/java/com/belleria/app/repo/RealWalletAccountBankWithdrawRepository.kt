/*
 * Wraps the wallet account, withdrawable receipt and profile network APIs behind the
 * WalletAccountBankWithdrawRepository interface, turning HTTP responses into nullable values,
 * Result objects or lists. A call counts as successful only when the HTTP status is successful and
 * the body code equals SUCCESS_CODE. Anything else, including a thrown exception, becomes null, an
 * empty list, or a failed Result carrying the server message or a fixed fallback message. The
 * open-status lookup is shared: both the bank card display and the withdraw page data start from
 * it, and the page data then adds a balance summary call. No state is kept between calls besides
 * the injected API clients.
 */
package com.belleria.app.repo

import com.belleria.core.network.api.ProfileApiService
import com.belleria.core.network.generated.mall.api.AppWalletAccountControllerApi
import com.belleria.core.network.generated.mall.api.AppWithdrawableReceiptControllerApi
import com.belleria.core.network.generated.mall.model.ConsumerWalletChangeTradePasswordRequest
import com.belleria.core.network.generated.mall.model.ConsumerWalletOpenAccountRequest
import com.belleria.core.network.generated.mall.model.ConsumerWalletOpenStatusResp
import com.belleria.core.network.generated.mall.model.MobileWithdrawableApplyReq
import com.belleria.feature.profile.WalletAccountBankWithdrawPageData
import com.belleria.feature.profile.WalletAccountBankWithdrawRepository
import com.belleria.feature.profile.WalletBankBranchOption
import com.belleria.feature.profile.WalletFundingBankCardInfo
import com.belleria.feature.profile.mapWalletFundingBankCardFromOpenStatus

import java.math.BigDecimal

class RealWalletAccountBankWithdrawRepository(
    private val walletAccountApi: AppWalletAccountControllerApi,
    private val withdrawableReceiptApi: AppWithdrawableReceiptControllerApi,
    private val profileApi: ProfileApiService
) : WalletAccountBankWithdrawRepository {
    /**
     * Returns the open-status payload, or null when the call throws, the HTTP status is
     * unsuccessful, or the body code differs from SUCCESS_CODE; callers cannot tell these failures
     * apart from a successful response whose data is null.
     */
    override suspend fun getFundingOpenStatus(): ConsumerWalletOpenStatusResp? {
        return runCatching {
            val response = walletAccountApi.appWalletAccountGetOpenStatus()
            val body = response.body()
            // If body is null, body?.code is null and never equals SUCCESS_CODE, so the success
            // branch can read body.data without another null check.
            if (response.isSuccessful && body?.code == SUCCESS_CODE) {
                body.data
            } else {
                null
            }
        }.getOrNull()
    }

    /**
     * A failed open-status fetch still reaches the mapper, as a null argument, instead of
     * returning early.
     */
    override suspend fun resolveBankCardForDisplay(): WalletFundingBankCardInfo? {
        val openStatus = getFundingOpenStatus()
        return mapWalletFundingBankCardFromOpenStatus(openStatus)
    }

    override suspend fun loadWithdrawPageData(): WalletAccountBankWithdrawPageData? {
        val openStatus = getFundingOpenStatus()
        // Passing requireFundingAccountId = true makes the mapper's result decisive: a null card
        // ends loading before the balance request is sent.
        val bankCard = mapWalletFundingBankCardFromOpenStatus(openStatus, requireFundingAccountId = true) ?: return null
        // getOrElse with a non-local return exits the whole function with null when the balance
        // call throws.
        val balanceResponse = runCatching {
            walletAccountApi.appWalletAccountBalanceSummary(false, 1)
        }.getOrElse { return null }
        val body = balanceResponse.body()
        if (!balanceResponse.isSuccessful || body?.code != SUCCESS_CODE) {
            return null
        }
        // A successful response without data or withdrawableAmount shows zero instead of failing
        // the page, e.g. data = null gives withdrawableAmount = 0.
        val withdrawableAmount = body.data?.withdrawableAmount ?: BigDecimal.ZERO
        // adminPhone reuses the open status fetched at the start, trimmed, and is an empty string
        // when the phone is absent.
        return WalletAccountBankWithdrawPageData(
            withdrawableAmount = withdrawableAmount,
            bankCard = bankCard,
            adminPhone = openStatus?.phone.orEmpty().trim()
        )
    }

    /**
     * The thrown IllegalStateException is caught by runCatching and becomes the failed Result; its
     * message is the server message when non-blank, else a fixed fallback.
     */
    override suspend fun sendWithdrawSmsCode(): Result<Unit> {
        return runCatching {
            val response = withdrawableReceiptApi.appWithdrawableReceiptSendWithdrawSmsCode()
            val wrv = response.body()
            if (!response.isSuccessful || wrv == null || wrv.code != SUCCESS_CODE) {
                throw IllegalStateException(
                    wrv?.message?.takeIf { it.isNotBlank() } ?: "验证码发送失败"
                )
            }
            // Unit is the lambda's last expression, so runCatching yields Result<Unit>.
            Unit
        }
    }

    override suspend fun applyBankWithdraw(
        smsCode: String,
        fundingAccountId: String,
        amount: BigDecimal,
        encryptedTradePassword: String
    ): Result<Unit> {
        return runCatching {
            // The id must parse as a Long after trimming, e.g. " 42 " becomes 42 while "abc" fails
            // the Result before any network call is made.
            val accountId = fundingAccountId.trim().toLongOrNull()
                ?: throw IllegalStateException("提现账户无效，请返回重试")
            // Only the SMS code is trimmed; the encrypted trade password is sent exactly as given.
            val response = walletAccountApi.appWalletAccountCreateWithdrawableApply(
                MobileWithdrawableApplyReq(
                    smsCode = smsCode.trim(),
                    fundingAccountId = accountId,
                    amount = amount,
                    tradePassword = encryptedTradePassword
                )
            )
            val wrv = response.body()
            if (!response.isSuccessful || wrv == null || wrv.code != SUCCESS_CODE) {
                throw IllegalStateException(
                    wrv?.message?.takeIf { it.isNotBlank() } ?: "提现申请失败"
                )
            }
            Unit
        }
    }

    /**
     * Uses the same success test and error mapping as sendWithdrawSmsCode, against the
     * trade-password SMS endpoint.
     */
    override suspend fun sendChangeTradePasswordSmsCode(): Result<Unit> {
        return runCatching {
            val response = walletAccountApi.appWalletAccountSendChangeTradePasswordSms()
            val wrv = response.body()
            if (!response.isSuccessful || wrv == null || wrv.code != SUCCESS_CODE) {
                throw IllegalStateException(
                    wrv?.message?.takeIf { it.isNotBlank() } ?: "验证码发送失败"
                )
            }
            Unit
        }
    }

    /**
     * Both passwords arrive already encrypted by the caller and are passed through untouched; only
     * the SMS code is trimmed.
     */
    override suspend fun changeTradePassword(
        smsCode: String,
        encryptedOldTradePassword: String,
        encryptedNewTradePassword: String
    ): Result<Unit> {
        return runCatching {
            val response = walletAccountApi.appWalletAccountChangeTradePassword(
                ConsumerWalletChangeTradePasswordRequest(
                    smsCode = smsCode.trim(),
                    oldTradePassword = encryptedOldTradePassword,
                    newTradePassword = encryptedNewTradePassword
                )
            )
            val wrv = response.body()
            if (!response.isSuccessful || wrv == null || wrv.code != SUCCESS_CODE) {
                throw IllegalStateException(
                    wrv?.message?.takeIf { it.isNotBlank() } ?: "交易密码修改失败"
                )
            }
            Unit
        }
    }

    /**
     * The suppression covers the unchecked cast of each option to Map<String, *> below.
     */
    @Suppress("UNCHECKED_CAST")
    override suspend fun searchBankBranches(keyword: String, limit: Int): List<WalletBankBranchOption> {
        // Any exception from the branch search yields an empty list rather than a failure.
        val envelope = runCatching {
            // The limit is clamped to at least 1 and sent as a string, so 0 or -5 requests one
            // result.
            profileApi.getAccountingSelectBranchBanks(
                branchName = keyword.trim(),
                limit = limit.coerceAtLeast(1).toString()
            )
        }.getOrElse { return emptyList() }
        // The payload is untyped; each step returns an empty list when the envelope failed, data
        // is not a map, or options is not a list.
        if (!envelope.isSuccess) return emptyList()
        val payload = envelope.data as? Map<*, *> ?: return emptyList()
        // The result is capped again on the client with the same clamped limit, counted after
        // invalid options are dropped, so a server returning extra entries still yields at most
        // limit options.
        val rawOptions = payload["options"] as? List<*> ?: return emptyList()
        // Each option is a map with a numeric or numeric-string "value" and a non-blank "label"
        return rawOptions.mapNotNull { item ->
            val map = item as? Map<String, *> ?: return@mapNotNull null
            // Numeric values are truncated to Long, e.g. 12.7 becomes 12, while strings must parse
            // as whole numbers, so "12.5" drops the option.
            val id = when (val value = map["value"]) {
                is Number -> value.toLong()
                is String -> value.toLongOrNull()
                else -> null
            } ?: return@mapNotNull null
            // A missing label becomes an empty string after trimming, and the blank check below
            // then skips that option.
            val label = map["label"]?.toString()?.trim().orEmpty()
            if (label.isBlank()) {
                null
            } else {
                WalletBankBranchOption(id = id, name = label)
            }
        }.take(limit.coerceAtLeast(1))
    }

    /**
     * Sends the same request body type as openWalletAccount but to the update endpoint; the
     * account number is trimmed and the encrypted password is passed unchanged.
     */
    override suspend fun updateWalletAccount(
        accountNo: String,
        bankBranchId: Long,
        encryptedTradePassword: String
    ): Result<Unit> {
        return runCatching {
            val response = walletAccountApi.appWalletAccountUpdateAccount(
                ConsumerWalletOpenAccountRequest(
                    accountNo = accountNo.trim(),
                    bankBranchId = bankBranchId,
                    tradePassword = encryptedTradePassword
                )
            )
            val wrv = response.body()
            if (!response.isSuccessful || wrv == null || wrv.code != SUCCESS_CODE) {
                throw IllegalStateException(
                    wrv?.message?.takeIf { it.isNotBlank() } ?: "账户更新失败"
                )
            }
            Unit
        }
    }

    /**
     * Shares its request shape and error handling with updateWalletAccount; only the endpoint and
     * the fallback message differ.
     */
    override suspend fun openWalletAccount(
        accountNo: String,
        bankBranchId: Long,
        encryptedTradePassword: String
    ): Result<Unit> {
        return runCatching {
            val response = walletAccountApi.appWalletAccountOpenAccount(
                ConsumerWalletOpenAccountRequest(
                    accountNo = accountNo.trim(),
                    bankBranchId = bankBranchId,
                    tradePassword = encryptedTradePassword
                )
            )
            val wrv = response.body()
            if (!response.isSuccessful || wrv == null || wrv.code != SUCCESS_CODE) {
                throw IllegalStateException(
                    wrv?.message?.takeIf { it.isNotBlank() } ?: "开户申请提交失败"
                )
            }
            Unit
        }
    }

    /**
     * SUCCESS_CODE is the body-level code every call here checks in addition to the HTTP status.
     */
    private companion object {
        const val SUCCESS_CODE = 1000
    }
}
