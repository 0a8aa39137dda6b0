/*
 * Implements the balance-withdraw repository on top of the wallet, user and real-name network
 * APIs. Each method makes one remote call and counts it as successful only when the HTTP response
 * succeeds and the body reports success. The read methods return null on any failure. The action
 * methods return a failed Result whose message is the server's text or a fixed fallback. The
 * methods share no mutable state, and only loadWithdrawPageData calls another method here.
 */
package com.belleria.app.repo

import com.belleria.core.network.api.MemberRealNameAuthApi
import com.belleria.core.network.api.isMemberRealNameVerified
import com.belleria.core.network.generated.mall.api.AppUserControllerApi
import com.belleria.core.network.generated.mall.api.AppWalletAccountControllerApi
import com.belleria.core.network.generated.mall.model.AppBindWechatReq
import com.belleria.core.network.generated.mall.model.BalanceWechatWithdrawApplyRequest
import com.belleria.feature.profile.MineBalanceWithdrawApplyResult
import com.belleria.feature.profile.MineBalanceWithdrawPageData
import com.belleria.feature.profile.MineBalanceWithdrawRepository
import java.math.BigDecimal

internal class RealMineBalanceWithdrawRepository(
    private val walletAccountApi: AppWalletAccountControllerApi,
    private val memberUserApi: AppUserControllerApi,
    private val memberRealNameAuthApi: MemberRealNameAuthApi,
) : MineBalanceWithdrawRepository {

    /**
     * Returns null if the balance summary fails, but not if the WeChat-binding check fails.
     */
    override suspend fun loadWithdrawPageData(): MineBalanceWithdrawPageData? {
        val response = runCatching {
            walletAccountApi.appWalletAccountBalanceSummary(false, 5)
        }.getOrNull() ?: return null

        val body = response.body() ?: return null
        if (!response.isSuccessful || body.code != SUCCESS_CODE) {
            return null
        }

        val balance = body.data?.withdrawableAmount
        // A null (failed) binding check collapses to false, so the page still loads and shows
        // WeChat as unbound.
        val hasBoundWechat = hasBindWechat()
        return MineBalanceWithdrawPageData(
            withdrawableAmount = balance,
            hasBindWechat = hasBoundWechat == true,
        )
    }

    override suspend fun hasBindWechat(): Boolean? {
        val response = runCatching {
            memberUserApi.appUserHasBindWechat()
        }.getOrNull() ?: return null

        val body = response.body() ?: return null
        if (!response.isSuccessful || body.code != SUCCESS_CODE) {
            return null
        }
        // A successful response with null data counts as not bound rather than unknown.
        return body.data == true
    }

    override suspend fun bindWechat(encryptedAuthCode: String): Result<Unit> {
        return runCatching {
            val response = memberUserApi.appUserBindWechat(AppBindWechatReq(encryptedAuthCode))
            val body = response.body()
            if (!response.isSuccessful || body == null || body.code != SUCCESS_CODE) {
                // The exception is caught by the enclosing runCatching and becomes Result.failure;
                // a blank or missing server message falls back to the fixed text.
                throw IllegalStateException(body?.message?.takeIf(String::isNotBlank) ?: "微信绑定失败")
            }
            Unit
        }
    }

    override suspend fun fetchMemberRealNameVerified(): Result<Boolean> {
        return runCatching {
            val response = memberRealNameAuthApi.getMemberRealNameStatus()
            val envelope = response.body()
            // This API reports success through the envelope's isSuccess flag instead of comparing
            // against SUCCESS_CODE.
            if (!response.isSuccessful || envelope == null || !envelope.isSuccess) {
                throw IllegalStateException(
                    envelope?.message?.takeIf(String::isNotBlank) ?: "实名状态校验失败，请稍后重试",
                )
            }
            isMemberRealNameVerified(envelope.data)
        }
    }

    override suspend fun applyWechatWithdraw(
        amount: BigDecimal,
        username: String?,
    ): Result<MineBalanceWithdrawApplyResult> {
        return runCatching {
            // Blank input is sent as no username, e.g. "  " becomes null and " ab " becomes "ab".
            val trimmedUsername = username?.trim()?.takeIf { it.isNotEmpty() }
            val response = walletAccountApi.appWalletAccountApplyWechatWithdraw(
                BalanceWechatWithdrawApplyRequest(amount = amount, username = trimmedUsername),
            )
            val body = response.body()
            if (!response.isSuccessful || body == null || body.code != SUCCESS_CODE) {
                throw IllegalStateException(body?.message?.takeIf(String::isNotBlank) ?: "提现申请失败")
            }
            // Every field comes from nullable response data, so a success body without data still
            // yields a result with only the message set.
            MineBalanceWithdrawApplyResult(
                receiptId = body.data?.receiptId?.toString(),
                message = body.message,
                mchId = body.data?.mchId,
                appId = body.data?.appId,
                packageInfo = body.data?.packageInfo,
                state = body.data?.state,
            )
        }
    }

    private companion object {
        /**
         * Business-level success code inside the response body, checked in addition to the HTTP
         * status.
         */
        const val SUCCESS_CODE = 1000
    }
}
