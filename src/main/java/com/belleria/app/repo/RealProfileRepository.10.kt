package com.belleria.app.repo

import com.belleria.app.data.model.ToggleLikeRequest
import com.belleria.app.data.remote.SignalDetailApi
import com.belleria.core.network.api.ProfileApiService
import com.belleria.core.network.api.SenseNetCreateReportRequestDto
import com.belleria.core.network.api.SenseNetReportApiService
import com.belleria.feature.profile.ProfileRepository
import com.belleria.feature.profile.SenseNetEngagementMineSummary
import com.belleria.feature.profile.SenseNetSignalReactionResult

/**
 * Adapts the network services to ProfileRepository. Errors come back as Result failures, apart
 * from getSenseNetEngagementMine, which falls back to defaults.
 */
class RealProfileRepository(
    private val profileApiService: ProfileApiService,
    private val senseNetReportApiService: SenseNetReportApiService,
    private val signalDetailApi: SignalDetailApi,
) : ProfileRepository {
    private companion object {
    }

    override suspend fun submitSenseNetReport(
        reportedMemberId: String,
        reportType: String,
        description: String,
        imageUrls: List<String>,
    ): Result<String> =
        runCatching {
            val urls =
                imageUrls.map { it.trim() }.filter { it.isNotEmpty() }.takeIf { it.isNotEmpty() }
            val body =
                SenseNetCreateReportRequestDto(
                    reportedMemberId = reportedMemberId.trim(),
                    reportType = reportType.trim(),
                    description = description.trim(),
                    imageUrls = urls,
                )
            val resp = senseNetReportApiService.createReport(body)
            // A missing or blank report id counts as failure. runCatching turns the throw into
            // Result.failure for the caller.
            resp.userReportId?.trim().orEmpty().takeIf { it.isNotEmpty() }
                ?: throw IllegalArgumentException("empty userReportId")
        }

    override suspend fun deleteAppUserAccount(): Result<Unit> =
        runCatching {
            val envelope = profileApiService.deleteAppUserAccount()
            // A reply that arrives without success still fails the Result. message is preferred
            // over msg, then the fixed fallback text.
            if (!envelope.isSuccess) {
                throw IllegalStateException(envelope.message ?: envelope.msg ?: "注销失败，请稍后重试")
            }
        }

    override suspend fun toggleSenseNetSignalLike(signalId: String): Result<SenseNetSignalReactionResult> {
        val id = signalId.trim()
        // These checks sit outside runCatching, so bad input fails at once without a network call.
        if (id.isEmpty()) return Result.failure(IllegalArgumentException("empty signalId"))
        val memberId = getUserInfo()?.memberId?.trim().orEmpty()
        if (memberId.isEmpty()) {
            return Result.failure(IllegalStateException("not logged in"))
        }
        return runCatching {
            val r = signalDetailApi.toggleLike(id, ToggleLikeRequest(memberId = memberId))
            SenseNetSignalReactionResult(
                likeCount = r.likeCount,
                dislikeCount = r.dislikeCount,
                liked = r.liked,
                disliked = r.disliked,
            )
        }
    }

    override suspend fun toggleSenseNetSignalDislike(signalId: String): Result<SenseNetSignalReactionResult> {
        val id = signalId.trim()
        if (id.isEmpty()) return Result.failure(IllegalArgumentException("empty signalId"))
        val memberId = getUserInfo()?.memberId?.trim().orEmpty()
        if (memberId.isEmpty()) {
            return Result.failure(IllegalStateException("not logged in"))
        }
        return runCatching {
            // The dislike call sends the same ToggleLikeRequest body as the like toggle.
            val r = signalDetailApi.toggleDislike(id, ToggleLikeRequest(memberId = memberId))
            SenseNetSignalReactionResult(
                likeCount = r.likeCount,
                dislikeCount = r.dislikeCount,
                liked = r.liked,
                disliked = r.disliked,
            )
        }
    }

    override suspend fun getSenseNetEngagementMine(): SenseNetEngagementMineSummary {
        // On failure an all-default summary is returned instead of an error
        val r =
            runCatching { signalDetailApi.getEngagementMine() }
                .getOrNull()
                ?: return SenseNetEngagementMineSummary()
        return SenseNetEngagementMineSummary(
            favoriteCount = r.favoriteCount,
            commentCount = r.commentCount,
            likedCount = r.likedCount,
        )
    }

}
