package com.belleria.app.repo

import com.belleria.app.storage.AppStorageCoordinator
import com.belleria.core.common.store.AppStorageKeys
import com.belleria.core.common.store.StorageKeySpec
import com.belleria.core.network.api.ProfileApiService
import com.belleria.core.network.api.UserInfoDto
import com.belleria.core.network.generated.mall.api.AppWalletAccountControllerApi
import com.belleria.feature.profile.JiaoziStatementItem
import com.belleria.feature.profile.JiaoziStatementsResult
import com.belleria.feature.profile.MineBalanceSummary
import com.belleria.feature.profile.ProfileRepository
import org.json.JSONObject

// Profile repository backed by the profile API, the wallet account API and local storage.
class RealProfileRepository(
    private val profileApiService: ProfileApiService,
    private val walletAccountApi: AppWalletAccountControllerApi,
    private val appStorage: AppStorageCoordinator
) : ProfileRepository {
    private companion object

    override suspend fun getJiaoziBalance(): Int {
        // Any failure, a non-map payload, or a missing or non-numeric withdrawableAmount yields 0.
        // Fractions are truncated, so 12.9 becomes 12.
        return runCatching { profileApiService.getJiaoziPointsSummary() }
            .getOrNull()
            ?.data
            ?.let { it as? Map<*, *> }
            ?.get("withdrawableAmount")
            ?.let { (it as? Number)?.toInt() }
            ?: 0
    }

    // Fills fields missing from the remote info with the values of the stored member info.
    private fun mergeStoredUserInfo(remote: UserInfoDto): UserInfoDto {
        val stored = readStoredJson(AppStorageKeys.MEMBER_INFO)
        // Remote values win. A stored value is used only where the remote field is null, or for
        // desc also blank.
        return remote.copy(
            userId = remote.userId ?: stored?.optNullableString("userId"),
            memberId = remote.memberId ?: stored?.optNullableString("memberId"),
            memberNo = remote.memberNo ?: stored?.optNullableString("memberNo"),
            userName = remote.userName ?: stored?.optNullableString("userName"),
            nickName = remote.nickName ?: stored?.optNullableString("nickName"),
            nickname = remote.nickname ?: stored?.optNullableString("nickname"),
            avatar = remote.avatar ?: stored?.optNullableString("avatar"),
            isLeader = remote.isLeader ?: stored?.optBooleanLoose("isLeader"),
            memberRoleId = remote.memberRoleId
                ?: stored?.takeIf { it.has("memberRoleId") }?.opt("memberRoleId")?.takeIf { it != JSONObject.NULL },
            desc = remote.desc?.takeIf { it.isNotBlank() } ?: stored?.optNullableString("desc")
        )
    }

    private fun buildMemberInfoSnapshot(info: UserInfoDto): String {
        // Starts from the stored snapshot, so keys not written below survive and blank incoming
        // values never erase stored ones.
        return (readStoredJson(AppStorageKeys.MEMBER_INFO) ?: JSONObject()).apply {
            putIfNotBlank("userId", info.userId)
            putIfNotBlank("memberId", info.memberId)
            putIfNotBlank("memberNo", info.memberNo)
            putIfNotBlank("userName", info.userName)
            putIfNotBlank("nickName", info.nickName)
            putIfNotBlank("nickname", info.nickname)
            putIfNotBlank("avatar", info.avatar ?: info.logo ?: info.headIcon ?: info.headImg ?: info.headUrl)
            putIfNotBlank("desc", info.desc)
            info.isLeader?.let { put("isLeader", it) }
            info.memberRoleId?.let { put("memberRoleId", it) }
            info.isValid?.let { put("isValid", it) }
            putIfNotBlank("expireTime", info.expireTime)
        }.toString()
    }

    private fun mergeLeaderInfoSnapshot(info: UserInfoDto): String? {
        // Returns null when no leader info is stored yet; this never creates one, it only
        // refreshes an existing entry.
        val json = readStoredJson(AppStorageKeys.LEADER_INFO) ?: return null
        json.putIfNotBlank("userId", info.userId)
        json.putIfNotBlank("memberId", info.memberId)
        json.putIfNotBlank("memberNo", info.memberNo)
        // Falls back from nickName to nickname and then userName.
        json.putIfNotBlank("nickName", info.nickName ?: info.nickname ?: info.userName)
        json.putIfNotBlank("avatar", info.avatar ?: info.logo ?: info.headIcon ?: info.headImg ?: info.headUrl)
        info.isLeader?.let { json.put("isLeader", it) }
        return json.toString()
    }

    private fun readStoredJson(spec: StorageKeySpec): JSONObject? {
        val raw = appStorage.getString(spec).orEmpty()
        // Missing, blank or malformed JSON all read as null, so callers treat them as "nothing
        // stored".
        if (raw.isBlank()) return null
        return runCatching { JSONObject(raw) }
            .getOrNull()
    }

    private fun JSONObject.optNullableString(key: String): String? {
        return optString(key).takeIf { it.isNotBlank() }
    }

    private fun JSONObject.optBooleanLoose(key: String): Boolean? {
        // Numbers and numeric strings count as true when their integer part is nonzero: 2.5 is
        // true, 0.5 is false, "1" is true. Any other string gives null.
        return when (val value = opt(key)) {
            is Boolean -> value
            is Number -> value.toInt() != 0
            is String -> when {
                value.equals("true", ignoreCase = true) -> true
                value.equals("false", ignoreCase = true) -> false
                else -> value.toIntOrNull()?.let { it != 0 }
            }

            else -> null
        }
    }

    private fun JSONObject.putIfNotBlank(key: String, value: String?) {
        // Null or blank values are skipped, keeping any existing value under the key.
        if (!value.isNullOrBlank()) {
            put(key, value)
        }
    }

    override suspend fun getJiaoziStatements(
        current: Int,
        pageSize: Int,
        statementTypes: List<Int>
    ): JiaoziStatementsResult? {
        // Returns null when the call fails or carries no data; an empty page still gives a result.
        return runCatching {
            profileApiService.getJiaoziStatements(
                current = current,
                pageSize = pageSize,
                statementTypes = statementTypes
            )
        }.getOrNull()?.data?.let { page ->
            val total = page.totalCount ?: 0
            // Rows that are not maps, or whose item cannot be built, are dropped. totalCount still
            // comes from the server, so it can exceed the number of items.
            val items = page.items.orEmpty().mapNotNull { item ->
                val row = item as? Map<*, *> ?: return@mapNotNull null
                runCatching {
                    JiaoziStatementItem(
                        statementId = row["statementId"]?.toString(),
                        amount = row["amount"] as? Number,
                        statementTypeDesc = row["summary"]?.toString()
                            ?: row["statementTypeDesc"]?.toString()
                            ?: row["remark"]?.toString(),
                        remark = row["remark"]?.toString(),
                        tradeTime = row["tradeTime"]?.toString() ?: row["createdAt"]?.toString()
                    )
                }.getOrNull()
            }
            JiaoziStatementsResult(items = items, totalCount = total)
        }
    }

    override suspend fun getMineBalanceSummary(accountType: Int): MineBalanceSummary? {
        val resp = runCatching {
            walletAccountApi.appWalletAccountBalanceSummary(true, accountType)
        }.getOrNull() ?: return null
        val body = resp.body()
        // Only a successful HTTP response whose body carries code 1000 counts. Any thrown call,
        // failed status, missing body, other code or null data returns null.
        if (!resp.isSuccessful || body == null || body.code != 1000) return null
        val data = body.data ?: return null
        return MineBalanceSummary(
            accountId = data.accountId,
            withdrawableAmount = data.withdrawableAmount,
            settlementAmount = data.settlementAmount,
            totalIncomeAmount = data.totalIncomeAmount,
            totalWithdrawnAmount = data.totalWithdrawnAmount,
            freezeAmount = data.freezeAmount
        )
    }

}
