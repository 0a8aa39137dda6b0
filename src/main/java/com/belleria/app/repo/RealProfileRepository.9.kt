package com.belleria.app.repo

import com.belleria.core.network.api.ProfileApiService
import com.belleria.core.network.api.SenseNetReportApiService
import com.belleria.core.network.generated.mall.api.AppWalletAccountControllerApi
import com.belleria.core.network.generated.mall.model.AccountBalanceResponse
import com.belleria.feature.profile.MineBalanceStatementItem
import com.belleria.feature.profile.MineBalanceStatementsResult
import com.belleria.feature.profile.MineBalanceSummary
import com.belleria.feature.profile.ProfileRepository
import com.belleria.feature.profile.SenseNetReportTypeOption
import com.belleria.feature.profile.WalletHubAccountItem
import com.belleria.feature.profile.WalletHubSummary
import com.belleria.feature.profile.resolveMineBalanceHasMore
import com.belleria.feature.profile.walletHubAccountShowSettlement
import com.belleria.feature.profile.walletHubAccountTitle
import com.belleria.core.network.generated.mall.model.AccountStatementResponse
import java.time.format.DateTimeFormatter

class RealProfileRepository(
    private val profileApiService: ProfileApiService,
    private val senseNetReportApiService: SenseNetReportApiService,
    private val walletAccountApi: AppWalletAccountControllerApi,
) : ProfileRepository {

    override suspend fun getWalletHubSummary(queryHistorySummary: Boolean): WalletHubSummary? {
        val response = runCatching { walletAccountApi.appWalletAccountWalletSummary(queryHistorySummary) }.getOrNull() ?: return null
        if (!response.isSuccessful) return null
        val envelope = response.body() ?: return null
        // Only envelope code 1000 counts as success; any other code returns null, the same as a
        // network or HTTP failure.
        if (envelope.code != 1000) return null
        val payload = envelope.data ?: return null
        // Accounts without a type are skipped.
        val accounts = (payload.accounts ?: emptyList()).mapNotNull { acc ->
            val type = acc.type ?: return@mapNotNull null
            WalletHubAccountItem(
                type = type,
                title = walletHubAccountTitle(type),
                summary = mapWalletHubAccountSummary(acc),
                showSettlementFrozenBadge = walletHubAccountShowSettlement(type),
            )
        }
        return WalletHubSummary(
            totalWithdrawableAmount = payload.totalWithdrawableAmount,
            accounts = accounts,
        )
    }

    /**
     * A thrown call or missing data gives 0, not an error.
     */
    override suspend fun getCouponUnusedCount(): Int {
        val body = runCatching { profileApiService.getCouponStatistics() }.getOrNull()
        return body?.data ?: 0
    }

    private fun mapWalletHubAccountSummary(acc: AccountBalanceResponse): MineBalanceSummary =
        MineBalanceSummary(
            accountId = acc.accountId,
            withdrawableAmount = acc.withdrawableAmount,
            settlementAmount = acc.settlementAmount,
            totalIncomeAmount = acc.totalIncomeAmount,
            totalWithdrawnAmount = acc.totalWithdrawnAmount,
            freezeAmount = acc.freezeAmount,
        )

    override suspend fun getMineBalanceStatements(
        current: Int,
        pageSize: Int,
        statementType: Int?,
        accountType: Int,
    ): MineBalanceStatementsResult? {
        val response = runCatching {
            walletAccountApi.appWalletAccountBalanceStatements(
                current = current,
                pageSize = pageSize,
                statementType = statementType,
                accountType = accountType,
            )
        }.getOrNull() ?: return null
        if (!response.isSuccessful) return null
        val body = response.body() ?: return null
        // The list can be shorter than the rows returned, because rows that fail to map are
        // dropped.
        val list = body.data.orEmpty().mapNotNull { mapMineBalanceStatementItem(it) }
        // When the API omits totalNum, the item count is the parsed list size, but hasMore is
        // given 0.
        return MineBalanceStatementsResult(
            items = list,
            totalNum = body.totalNum ?: list.size.toLong(),
            hasMore = resolveMineBalanceHasMore(
                itemsSize = list.size,
                pageSize = pageSize,
                apiHasMore = body.hasMore,
                parsedItemsSize = list.size,
                totalNum = body.totalNum ?: 0L,
            ),
        )
    }

    /**
     * Any exception while mapping yields null, and the caller then drops that row.
     */
    private fun mapMineBalanceStatementItem(raw: AccountStatementResponse): MineBalanceStatementItem? = runCatching {
        val statementType = raw.statementType ?: 0
        val amount = raw.amount
        // The title prefers summary, then statementTypeDesc, then a fixed label, so it is never
        // null.
        val title = raw.summary?.takeIf { it.isNotBlank() }
            ?: raw.statementTypeDesc?.takeIf { it.isNotBlank() }
            ?: "余额变动"
        // The status falls back from statusDesc to remark and is omitted below when it equals the
        // title, so the text is not shown twice.
        val status = raw.statusDesc?.takeIf { it.isNotBlank() } ?: raw.remark?.takeIf { it.isNotBlank() }
        val statementId = raw.statementId
        MineBalanceStatementItem(
            statementId = statementId,
            title = title,
            statusLine = status?.takeIf { it != title },
            timeLabel = (raw.tradeTime?.format(DateTimeFormatter.ISO_OFFSET_DATE_TIME)
                ?: raw.createdAt?.format(DateTimeFormatter.ISO_OFFSET_DATE_TIME)),
            amount = amount,
            statementType = statementType,
            isIncome = statementType == 1 || statementType == 4 || (amount?.signum() ?: 0) > 0,
        )
    }.getOrNull()

    /**
     * Any failure yields an empty list.
     */
    override suspend fun listSenseNetReportTypes(): List<SenseNetReportTypeOption> =
        runCatching { senseNetReportApiService.listReportTypes().map { SenseNetReportTypeOption(it.key, it.value) } }.getOrElse { emptyList() }

}
