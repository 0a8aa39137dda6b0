/*
 * Connects the explore screen to its remote services. Each public suspend function switches to
 * Dispatchers.IO and wraps its work in runCatching, so callers get a Result instead of a thrown
 * exception. Default recommendations and both text and voice searches pass their server response
 * through mapResponseToExploreCards, which turns nullable DTO fields into display cards. Voice
 * search uploads and transcribes the audio through the chat repository, then runs the same search
 * as typed text. createAndPublishFallbackBounty publishes a bounty from a description and time
 * expression, attaching whatever parts of the shared CurrentLocationCenter snapshot are usable,
 * and coordinates of exactly (0.0, 0.0) count as no location throughout.
 */
package com.belleria.app.ui.explore

import androidx.lifecycle.ViewModel
import com.belleria.app.data.model.BountyPublishV2Request
import com.belleria.app.data.model.ToggleLikeRequest
import com.belleria.app.data.remote.BountyApi
import com.belleria.app.data.remote.SignalDetailApi
import com.belleria.core.common.integration.CurrentLocationCenter
import com.belleria.core.common.integration.CurrentLocationSnapshot
import com.belleria.core.network.api.SenseNetExploreApiService
import com.belleria.core.network.api.SenseNetExploreCardDto
import com.belleria.core.network.api.SenseNetExploreRecommendRequestDto
import com.belleria.core.network.api.SenseNetExploreSearchRequestDto
import com.belleria.core.network.api.SenseNetExploreSearchResponseDto
import com.belleria.feature.aiChat.AiChatRepository
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Holds only the injected services and no mutable state of its own, so calls can run in any order
 * or overlap without affecting each other.
 */
class ExploreRecommendViewModel(
        private val aiChatRepository: AiChatRepository,
        private val exploreApiService: SenseNetExploreApiService,
        private val bountyApi: BountyApi,
        private val signalDetailApi: SignalDetailApi
) : ViewModel() {

    /**
     * Asks for five recommendation cards and reads the location snapshot at call time, so a later
     * location update only takes effect on the next call.
     */
    suspend fun loadDefaultRecommendCards(): Result<List<ExploreVortexResultCard>> =
            withContext(Dispatchers.IO) {
                runCatching {
                    val snapshot = CurrentLocationCenter.getSnapshotOrNull()
                    // A snapshot at (0.0, 0.0) counts as unknown and sends both coordinates as
                    // null, while (0.0, 12.5) is sent as is; a null snapshot also sends nulls.
                    val hasCoordinates =
                            snapshot != null && !(snapshot.latitude == 0.0 && snapshot.longitude == 0.0)
                    val response =
                            exploreApiService.recommend(
                                    SenseNetExploreRecommendRequestDto(
                                            size = 5,
                                            latitude = if (hasCoordinates) snapshot?.latitude else null,
                                            longitude = if (hasCoordinates) snapshot?.longitude else null
                                    )
                            )
                    mapResponseToExploreCards(response)
                }
            }

    suspend fun searchByAudio(audioFile: File): Result<ExploreSearchOutcome> =
            withContext(Dispatchers.IO) {
                runCatching {
                    // getOrThrow rethrows a transcription failure inside this runCatching, so a
                    // failed upload or blank transcript becomes this Result's failure and no
                    // search request is made.
                    val recognizedText = transcribeAudio(audioFile).getOrThrow()
                    val response =
                            exploreApiService.search(
                                    SenseNetExploreSearchRequestDto(
                                            rawText = recognizedText,
                                            pageSize = 12
                                    )
                            )
                    // fallbackDescription is taken from the first non-blank trimmed value among the fallback
                    // draft description, the server's query, and the recognized text, so it is
                    // never blank.
                    ExploreSearchOutcome(
                            cards = mapResponseToExploreCards(response),
                            sessionId = response.sessionId.orEmpty(),
                            timeExpression = response.timeExpression.orEmpty(),
                            fallbackDescription =
                                    response.fallbackBountyDraft?.description
                                            ?.trim()
                                            ?.takeIf { it.isNotBlank() }
                                            ?: response.query?.trim()?.takeIf { it.isNotBlank() } ?: recognizedText,
                            fallbackBountyDraft = response.fallbackBountyDraft
                    )
                }
            }

    /**
     * Uploads the file first, then passes the upload's previewUrl with fixed format arguments to
     * the speech-to-text call; either step failing ends the chain with that failure.
     */
    suspend fun transcribeAudio(audioFile: File): Result<String> =
            withContext(Dispatchers.IO) {
                runCatching {
                    val uploaded = aiChatRepository.uploadAudio(audioFile).getOrThrow()
                    val recognizedText =
                            aiChatRepository
                                    .convertAudioToText(uploaded.previewUrl, "WAV", 16000)
                                    .getOrThrow()
                    // Trimming before the blank check means a transcript of only spaces or
                    // newlines fails with the user-facing message instead of being searched.
                    val normalized = recognizedText.trim()
                    if (normalized.isBlank()) {
                        throw IllegalStateException("未识别到内容，请重试")
                    }
                    normalized
                }
            }

    suspend fun searchByText(rawText: String): Result<ExploreSearchOutcome> =
            withContext(Dispatchers.IO) {
                runCatching {
                    val queryText = rawText.trim()
                    // A blank or whitespace-only query fails here without any network call, and
                    // the trimmed text is what the server receives.
                    if (queryText.isBlank()) {
                        throw IllegalArgumentException("请输入或说出你想找的局")
                    }
                    val response =
                            exploreApiService.search(
                                    SenseNetExploreSearchRequestDto(
                                            rawText = queryText,
                                            pageSize = 12
                                    )
                            )
                    // Built the same way as the audio outcome, except the description fallback
                    // ends with queryText, which is already trimmed and known to be non-blank.
                    ExploreSearchOutcome(
                            cards = mapResponseToExploreCards(response),
                            sessionId = response.sessionId.orEmpty(),
                            timeExpression = response.timeExpression.orEmpty(),
                            fallbackDescription =
                                    response.fallbackBountyDraft?.description
                                            ?.trim()
                                            ?.takeIf { it.isNotBlank() }
                                            ?: response.query?.trim()?.takeIf { it.isNotBlank() } ?: queryText,
                            fallbackBountyDraft = response.fallbackBountyDraft
                    )
                }
            }

    suspend fun toggleSignalLike(signalId: String, memberId: String): Result<Boolean> =
            withContext(Dispatchers.IO) {
                runCatching {
                    // Returns the liked flag from the server's reply, so the caller gets the state
                    // after the toggle rather than flipping its own copy.
                    signalDetailApi.toggleLike(
                                    signalId = signalId,
                                    body = ToggleLikeRequest(memberId = memberId)
                            )
                            .liked
                }
            }

    private fun mapResponseToExploreCards(
            resp: SenseNetExploreSearchResponseDto
    ): List<ExploreVortexResultCard> {
        // Cards with a null or blank title are dropped first; the remaining nullable fields become
        // empty strings, and the id comes from resolveExploreCardId, which can also yield an empty
        // string.
        val merged =
                resp.cards
                        .orEmpty()
                        .filter { !it.title.isNullOrBlank() }
                        .map { card ->
                            ExploreVortexResultCard(
                                    id = resolveExploreCardId(card),
                                    type = card.type.orEmpty(),
                                    title = card.title.orEmpty(),
                                    subtitle = card.subtitle.orEmpty(),
                                    metric = card.metric.orEmpty(),
                                    imageUrl = card.imageUrl.orEmpty(),
                                    tags = resolveExploreTags(card)
                            )
                        }
        // The mapped list goes through explorePersonCardsOnly before it is returned, so callers
        // receive that call's result, not the full merged list.
        return merged.explorePersonCardsOnly()
    }

    suspend fun createAndPublishFallbackBounty(
            description: String,
            timeExpression: String
    ): Result<String> =
            withContext(Dispatchers.IO) {
                runCatching {
                    // The description must be non-blank after trimming, but the time expression
                    // may be empty; both are sent trimmed.
                    val safeDescription = description.trim()
                    if (safeDescription.isBlank()) {
                        throw IllegalArgumentException("请输入组局内容")
                    }
                    val safeTimeExpression = timeExpression.trim()
                    val location = CurrentLocationCenter.getSnapshotOrNull()
                    val request =
                            if (location != null && isSnapshotCompleteForPublish(location)) {
                                validateLocationSnapshot(location)
                                BountyPublishV2Request(
                                        locationDisplayName = location.displayName,
                                        latitude = location.latitude,
                                        longitude = location.longitude,
                                        description = safeDescription,
                                        cityAdcode = location.cityCode,
                                        districtAdcode = location.districtCode,
                                        timeExpression = safeTimeExpression
                                )
                            } else {
                                // Incomplete location: send only the fields that are actually present.
                                BountyPublishV2Request(
                                        locationDisplayName =
                                                location?.displayName
                                                        ?.trim()
                                                        ?.takeIf { it.isNotBlank() },
                                        latitude =
                                                location?.latitude?.takeIf {
                                                    // A coordinate is dropped only when both are zero,
                                                    // so (0.0, 116.4) keeps latitude 0.0, while (0.0,
                                                    // 0.0) sends null for both.
                                                    !(it == 0.0 &&
                                                            location.longitude == 0.0)
                                                },
                                        longitude =
                                                location?.longitude?.takeIf {
                                                    !(it == 0.0 &&
                                                            location.latitude == 0.0)
                                                },
                                        description = safeDescription,
                                        cityAdcode = location?.cityCode?.trim()?.takeIf { it.isNotBlank() },
                                        districtAdcode =
                                                location?.districtCode?.trim()?.takeIf { it.isNotBlank() },
                                        timeExpression = safeTimeExpression
                                )
                            }

                    // A bountyID of zero or less is treated as a failed publish and becomes a
                    // failed Result carrying a user-facing message; a positive ID such as 812 is
                    // returned as the string "812".
                    val response = bountyApi.publishV2("0", request)
                    response.bountyID
                            .takeIf { it > 0L }
                            ?.toString()
                            ?.takeIf { it.isNotBlank() }
                            ?: throw IllegalArgumentException("创建组局失败，请稍后重试")
                }
            }

    /**
     * Applies the same four conditions that validateLocationSnapshot enforces, but returns false
     * instead of throwing, so it can choose between the two request shapes.
     */
    private fun isSnapshotCompleteForPublish(location: CurrentLocationSnapshot): Boolean {
        if (location.displayName.isBlank()) return false
        if (location.cityCode.isBlank()) return false
        if (location.districtCode.isBlank()) return false
        if (location.latitude == 0.0 && location.longitude == 0.0) return false
        return true
    }

    /**
     * Checks run in a fixed order, so when several fields are missing, the first failing check
     * (display name, then city code, then district code, then coordinates) decides the message.
     */
    private fun validateLocationSnapshot(location: CurrentLocationSnapshot) {
        if (location.displayName.isBlank()) {
            throw IllegalArgumentException("缺少当前位置名称，请稍后重试")
        }
        if (location.cityCode.isBlank()) {
            throw IllegalArgumentException("缺少城市编码，请稍后重试")
        }
        if (location.districtCode.isBlank()) {
            throw IllegalArgumentException("缺少区县编码，请稍后重试")
        }
        if (location.latitude == 0.0 && location.longitude == 0.0) {
            throw IllegalArgumentException("缺少当前位置坐标，请稍后重试")
        }
    }

    /**
     * A non-blank id on the card always wins; otherwise the lowercased type picks which payload id
     * to use, so type "Person" with memberId " 42 " yields "42".
     */
    private fun resolveExploreCardId(card: SenseNetExploreCardDto): String {
        card.id?.takeIf { it.isNotBlank() }?.let { return it }
        val payload = card.payload
        // A null type becomes an empty string and, like any unlisted type or a missing payload,
        // falls to null, so the method returns an empty string rather than null.
        return when ((card.type ?: "").lowercase()) {
            "member", "person", "user" -> payload?.memberId
            "activity", "event" -> payload?.activityId
            "social_circle", "socialcircle", "group", "circle" -> payload?.managedGroupId
            "signal", "sharing", "content" -> payload?.signalId
            else -> null
        }
                ?.trim()
                ?.takeIf { it.isNotBlank() }
                .orEmpty()
    }
}
