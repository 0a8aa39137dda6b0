/*
 * Wraps the network, upload, map and speech helpers used by the activity publish screen. Each call
 * returns either a nullable value or a Result. Most server calls share one shape: a non-2xx
 * response becomes a failure carrying the server's error text or a fixed fallback, and the body is
 * parsed only after that. Exceptions thrown inside runCatching also become failures. The ViewModel
 * sets the order of calls: images are uploaded first so their URLs can go into AI parsing, publish
 * or update, and the real-name gate is checked before publishing.
 */
package com.belleria.app.ui.goplaypublish

import com.belleria.feature.lumi.data.SenseNetRealNameStatusDto
import android.net.Uri
import com.belleria.app.data.remote.ImGroupListItemDto
import com.belleria.app.data.remote.ImGroupsApi
import com.belleria.app.repo.FileUploadRepository
import com.belleria.app.repo.FileUploadScene
import com.belleria.core.common.integration.MapCoordinate
import com.belleria.core.common.integration.MapManager
import com.belleria.core.common.integration.MapPlaceSuggestion
import com.belleria.core.network.api.MemberRealNameAuthApi
import com.belleria.core.network.api.isGoPlayPublishRealNameGatePassed
import com.belleria.feature.aiChat.AiChatRepository
import com.belleria.feature.lumi.data.GoPlayActivityAiParseRequest
import com.belleria.feature.lumi.data.GoPlayActivityAiParseResponse
import com.belleria.feature.lumi.data.GoPlayActivityDetailDto
import com.belleria.feature.lumi.data.GoPlayInsurancePlanDto
import com.belleria.feature.lumi.data.GoPlayInsuranceProductDto
import com.belleria.feature.lumi.data.GoPlayPublishActivityRequest
import com.belleria.feature.lumi.data.GoPlayPublishActivityResponse
import com.belleria.feature.lumi.data.GoPlayUpdateActivityRequest
import com.belleria.feature.lumi.data.SenseNetGoPlayApi
import com.belleria.feature.lumi.data.parseGoPlayActivityAiParseResponse
import com.belleria.feature.lumi.data.parseGoPlayInsurancePlansResponseBody
import com.belleria.feature.lumi.data.parseGoPlayInsuranceProductsResponse
import com.belleria.feature.lumi.data.senseNetErrorMessage
import org.json.JSONObject

/** 接口返回 verified 为 true 时视为已实名 */
fun isSenseNetRealNameVerified(body: SenseNetRealNameStatusDto?): Boolean =
    body?.verified == true

/**
 * Holds no state beyond the injected APIs, so each suspending call stands on its own and the
 * caller picks the coroutine scope.
 */
class GoPlayPublishRepository(
    private val api: SenseNetGoPlayApi,
    private val fileUploadRepository: FileUploadRepository,
    private val aiChatRepository: AiChatRepository,
    private val imGroupsApi: ImGroupsApi,
    private val memberRealNameAuthApi: MemberRealNameAuthApi
) {
    suspend fun uploadImage(
        context: android.content.Context,
        uri: Uri
    ): String? {
        // Returns null when the upload repository gives no result. Only the file URL of a result
        // is kept.
        val result = fileUploadRepository.uploadUri(
            context = context,
            uri = uri,
            scene = FileUploadScene.USER_ACTIVITY
        ) ?: return null
        return result.fileUrl
    }

    suspend fun aiParse(imageUrls: List<String>, description: String): Result<GoPlayActivityAiParseResponse> {
        // error(...) throws IllegalStateException, which runCatching turns into a failure. The
        // ViewModel shows that failure's message as a toast.
        return runCatching<GoPlayActivityAiParseResponse> {
            val response = api.aiParseActivity(
                request = GoPlayActivityAiParseRequest(
                    imageUrls = imageUrls,
                    description = description
                )
            )
            if (!response.isSuccessful) {
                error(response.senseNetErrorMessage("解析失败，请稍后重试"))
            }
            // A missing or blank body is a failure too. Malformed JSON throws from JSONObject and
            // also ends up as a failure.
            val raw = response.body()?.string()?.takeIf { it.isNotBlank() }
                ?: error("解析失败，请稍后重试")
            parseGoPlayActivityAiParseResponse(JSONObject(raw))
        }
    }

    /** 上传音频后转写为文字（WAV，16kHz）。 */
    suspend fun transcribeAudio(audioFile: java.io.File): Result<String> {
        // An upload failure returns at once with that failure. Only the uploaded preview URL goes
        // on to conversion.
        val upload = aiChatRepository.uploadAudio(audioFile).getOrElse { return Result.failure(it) }
        return runCatching {
            // Format and sample rate are fixed to match what the ViewModel records, 16-bit mono
            // PCM at 16000 Hz in a WAV file. getOrThrow rethrows a conversion failure into
            // runCatching.
            aiChatRepository.convertAudioToText(
                audioAddress = upload.previewUrl,
                format = "WAV",
                sampleRate = 16000
            ).getOrThrow()
        }
    }

    suspend fun resolveCoordinate(locationText: String, cityName: String): MapCoordinate? {
        // Blank place text gives null without a lookup. Callers then fall back to a coordinate
        // they already hold.
        if (locationText.isBlank()) return null
        // A blank city name is replaced by a fixed default city so the lookup is always
        // city-scoped. searchLocationSuggestions uses the same default.
        return MapManager.resolvePlaceToCoordinate(
            placeName = locationText,
            cityName = cityName.ifBlank { "成都" }
        )
    }

    suspend fun searchNearbyLocationSuggestions(
        latitude: Double,
        longitude: Double,
        keyword: String? = null
    ): List<MapPlaceSuggestion> {
        return MapManager.searchNearbyPlaces(latitude = latitude, longitude = longitude, keyword = keyword)
    }

    suspend fun searchLocationSuggestions(keyword: String, cityName: String): List<MapPlaceSuggestion> {
        return MapManager.searchPlacesByKeywordInCity(
            keyword = keyword,
            cityName = cityName.ifBlank { "成都" }
        )
    }

    suspend fun listCircleGroups(): Result<List<ImGroupListItemDto>> {
        return runCatching {
            // Only the first page is fetched, up to 100 circle groups. No further pages are
            // requested.
            val response = imGroupsApi.listGroups(
                scope = "CIRCLE",
                pageNumber = 1,
                showNumber = 100
            )
            response.groups
        }
    }

    /** 使用 SenseNet 实名接口 */
    suspend fun fetchRealNameVerified(): Result<Boolean> {
        return runCatching {
            // A failure comes only from a non-2xx response or a thrown exception. A missing body
            // reads as not verified.
            val response = api.getRealNameStatus()
            if (!response.isSuccessful) {
                error(response.senseNetErrorMessage("实名状态校验失败，请稍后重试"))
            }
            isSenseNetRealNameVerified(response.body())
        }
    }

    suspend fun fetchGoPlayPublishRealNameGatePassed(): Result<Boolean> {
        return runCatching {
            // Unlike fetchRealNameVerified, success here needs a 2xx response, a body and the
            // envelope's own success flag. The server's message, when non-blank, is preferred over
            // the fallback text.
            val response = memberRealNameAuthApi.getMemberRealNameStatus(21)
            val envelope = response.body()
            if (!response.isSuccessful || envelope == null || !envelope.isSuccess) {
                error(envelope?.message?.takeIf { it.isNotBlank() } ?: "实名状态校验失败，请稍后重试")
            }
            // Reaching this line means envelope is non-null, because the check above throws
            // otherwise.
            isGoPlayPublishRealNameGatePassed(envelope.data)
        }
    }

    suspend fun listInsurancePlans(activityId: String): Result<List<GoPlayInsurancePlanDto>> {
        return runCatching {
            // A blank id is sent as "0". The ViewModel uses the same id for an activity that has
            // no server id yet.
            val safeActivityId = activityId.trim().ifEmpty { "0" }
            val response = api.listInsurancePlans(safeActivityId)
            if (!response.isSuccessful) {
                error(response.senseNetErrorMessage("获取保险选项失败，请稍后重试"))
            }
            val raw = response.body()?.string().orEmpty()
            // An empty body means no plans, not a failure.
            if (raw.isBlank()) emptyList() else parseGoPlayInsurancePlansResponseBody(raw)
        }
    }

    suspend fun listInsuranceProducts(activityId: String): Result<List<GoPlayInsuranceProductDto>> =
        runCatching {
            val safeId = activityId.trim()
            // Unlike listInsurancePlans, a blank id fails here instead of being replaced. require
            // throws IllegalArgumentException, which runCatching captures.
            require(safeId.isNotEmpty()) { "活动 ID 不能为空" }

            val currentResponse = api.listInsuranceProducts(safeId)
            if (!currentResponse.isSuccessful) {
                error(currentResponse.senseNetErrorMessage("获取保险产品失败，请稍后重试"))
            }
            val currentBody = currentResponse.body()?.string().orEmpty()
            if (currentBody.isNotBlank()) {
                return@runCatching parseGoPlayInsuranceProductsResponse(JSONObject(currentBody))
            }
            // A blank body yields an empty list.
            emptyList()
        }

    suspend fun publish(request: GoPlayPublishActivityRequest): Result<GoPlayPublishActivityResponse> {
        return runCatching {
            val response = api.publishActivity(request)
            if (!response.isSuccessful) {
                error(response.senseNetErrorMessage("活动发布失败，请稍后重试"))
            }
            // A 2xx response with no body is still a failure, so a success always carries a
            // response.
            response.body() ?: error("活动发布失败，请稍后重试")
        }
    }

    suspend fun getActivityDetail(activityId: String): GoPlayActivityDetailDto? {
        return try {
            // Any throwable and any non-2xx response both map to null, so the caller cannot tell
            // these cases apart.
            val response = api.getActivityDetail(activityId)
            if (response.isSuccessful) response.body() else null
        } catch (_: Throwable) {
            null
        }
    }

    suspend fun update(activityId: String, request: GoPlayUpdateActivityRequest): Result<Unit> {
        return runCatching {
            val response = api.updateActivity(activityId, request)
            if (!response.isSuccessful) {
                error(response.senseNetErrorMessage("活动更新失败，请稍后重试"))
            }
            // Only the status code is checked; any response body is ignored.
            Unit
        }
    }

}
