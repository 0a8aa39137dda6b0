package com.belleria.app.repo

import com.belleria.core.network.api.ProfileApiService
import com.belleria.core.network.api.SenseNetMemberDisplayBatchRequest
import com.belleria.core.network.api.SenseNetMemberDisplayBatchRequestItem
import com.belleria.core.network.api.SenseNetProfileDto
import com.belleria.feature.profile.ProfileRepository
import com.belleria.feature.profile.SenseNetMineStatistics

class RealProfileRepository(
    private val senseNetProfileApiService: ProfileApiService,
) : ProfileRepository {

    private companion object

    /**
     * 查询会员主页；失败时返回 null。
     */
    override suspend fun getSenseNetMemberProfile(memberId: String): SenseNetProfileDto? =
        runCatching { senseNetProfileApiService.getSenseNetMemberProfile(memberId) }.getOrNull()

    /**
     * 批量查询展示身份标签：ID 去首尾空白、去空、去重后每 50 个一批请求；
     * 任一批失败时返回空映射。
     */
    override suspend fun getSenseNetMemberDisplayIdentityTags(memberIds: List<String>): Map<String, List<String>> {
        // Trim runs before distinct, so [" a", "a", ""] becomes ["a"] and the ID is requested
        // once.
        val ids = memberIds.map { it.trim() }.filter { it.isNotEmpty() }.distinct()
        // Blank or empty input returns without any network call.
        if (ids.isEmpty()) {
            return emptyMap()
        }
        // One failed batch drops the results of batches that already succeeded. Requests run one
        // after another; 120 IDs make calls of 50, 50 and 20.
        return runCatching {
            ids
                .chunked(50)
                .fold(emptyMap<String, List<String>>().toMutableMap()) { acc, chunk ->
                    val response = senseNetProfileApiService.postSenseNetMembersDisplayBatch(
                        SenseNetMemberDisplayBatchRequest(
                            chunk.map { SenseNetMemberDisplayBatchRequestItem(it) },
                        ),
                    )
                    for (item in response.items) {
                        // Response IDs are trimmed to match the request keys. A repeated ID keeps
                        // the last value, and IDs missing from responses are absent.
                        acc[item.memberId.trim()] = item.resolvedIdentityTags
                    }
                    acc
                }
                .toMap()
        }.getOrDefault(emptyMap())
    }

    /** 查询会员信号状态计数；失败时返回 null。 */
    override suspend fun getSenseNetMemberSignalStatusCounts(memberId: String): Map<String, Int>? =
        runCatching {
            senseNetProfileApiService.getSenseNetMemberSignalStatusCounts(memberId)
        }.getOrNull()?.signalStatusCounts
    /** 查询我的统计；请求失败或字段缺失时按 0 计。 */
    override suspend fun getSenseNetMineStatistics(): SenseNetMineStatistics {
        // A failed request yields all-zero statistics, the same as real zeros.
        val dto = runCatching {
            senseNetProfileApiService.getSenseNetMineStatistics()
        }.getOrNull()
        return SenseNetMineStatistics(
            createdSignals = dto?.content?.createdCnt ?: 0,
            recentlySavedSignals = dto?.content?.recentAddCnt ?: 0,
            createdGatherings = dto?.activity?.createdCnt ?: 0,
            joinedGatherings = dto?.activity?.joinedCnt ?: 0,
            upcomingGatherings = dto?.activity?.upcomingCnt ?: 0,
        )
    }

}
