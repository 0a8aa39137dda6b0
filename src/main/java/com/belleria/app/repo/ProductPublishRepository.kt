package com.belleria.app.repo

import android.content.Context
import android.net.Uri
import android.util.Log
import com.belleria.app.data.model.CreatePoiRequest
import com.belleria.app.data.model.PoiItem
import com.belleria.app.data.remote.PoiApi
import com.belleria.core.common.integration.MapManager
import com.belleria.core.common.integration.MapPlaceSuggestion
import com.belleria.core.common.store.SessionStore
import com.belleria.core.network.AppEnvironment
import com.belleria.core.network.api.ProfileApiService
import com.belleria.feature.aiChat.AiChatRepository
import java.io.File
import java.text.SimpleDateFormat
import java.util.Locale
import kotlin.math.abs
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONArray
import org.json.JSONObject
import retrofit2.Retrofit

class ProductPublishRepository(
    private val profileApi: ProfileApiService,
    private val aiChatRepository: AiChatRepository,
    private val fileUploadRepository: FileUploadRepository,
    private val poiApi: PoiApi,
    private val retrofit: Retrofit,
    private val sessionStore: SessionStore,
) {
    private companion object {
        private const val TAG = "ProductPublishRepo"
        private const val AUTH_SUMMARY_URL = "/member/app/login/auth/summary"
        /**
         * Coordinate tolerance in degrees for reusing the cached city. 0.00025 degrees of latitude
         * is about 28 m, since 1 degree is about 111 km.
         */
        private const val KEYWORD_CITY_CACHE_COORD_EPS = 0.00025
        private const val POI_NEARBY_RADIUS_METERS = 2000
    }

    /** City resolved by reverse geocoding, reused for keyword search near the same coordinates. */
    private var cachedKeywordSearchCity: String? = null
    private val keywordSearchCityCacheLock = Any()
    /**
     * NaN means no coordinates have been cached yet. NaN makes every comparison false, so it is
     * checked explicitly before the distance test.
     */
    private var cachedKeywordSearchLat: Double = Double.NaN
    private var cachedKeywordSearchLng: Double = Double.NaN

    private fun putKeywordSearchCityCache(lat: Double, lng: Double, city: String) {
        val trimmed = city.trim()
        // A blank city is ignored and leaves any earlier entry in place.
        if (trimmed.isEmpty()) return
        // Reads and writes take the same lock so city and coordinates always change together.
        synchronized(keywordSearchCityCacheLock) {
            cachedKeywordSearchCity = trimmed
            cachedKeywordSearchLat = lat
            cachedKeywordSearchLng = lng
        }
    }

    private fun takeKeywordSearchCityIfMatches(lat: Double, lng: Double): String? {
        synchronized(keywordSearchCityCacheLock) {
            val city = cachedKeywordSearchCity ?: return null
            if (cachedKeywordSearchLat.isNaN() || cachedKeywordSearchLng.isNaN()) return null
            // Both axes must be strictly within the tolerance. A cached 30.6500 matched against
            // 30.6502 differs by 0.0002 and hits, while 30.65025 misses.
            if (abs(lat - cachedKeywordSearchLat) >= KEYWORD_CITY_CACHE_COORD_EPS) return null
            if (abs(lng - cachedKeywordSearchLng) >= KEYWORD_CITY_CACHE_COORD_EPS) return null
            return city
        }
    }

    suspend fun fetchAuthSummary(): ProductPublishAuthSummary? {
        Log.d(TAG, "Request auth summary url=$AUTH_SUMMARY_URL params={}")
        val response = runCatching { profileApi.getMemberLoginAuthSummary() }
            .onFailure { error ->
                Log.e(TAG, "Request auth summary failed url=$AUTH_SUMMARY_URL error=${error.message}", error)
            }
            .getOrNull()
        if (response == null) {
            Log.w(TAG, "Request auth summary returned null url=$AUTH_SUMMARY_URL")
            return null
        }
        Log.d(TAG, "Response auth summary url=$AUTH_SUMMARY_URL code=${response.code}, message=${response.message ?: response.msg}, data=${response.data}")
        // A non-success response returns null, the same as a network failure.
        if (!response.isSuccess) return null
        // A success with null data still returns a summary with blank fields and no categories.
        val raw = response.data ?: emptyMap<String, Any?>()

        // distinctBy keeps the first category for each repeated id.
        val categories = (raw["categories"] as? List<*>)
            .orEmpty()
            .mapNotNull { item ->
                val map = item as? Map<*, *> ?: return@mapNotNull null
                // Accepts numeric or numeric-string ids. Other entries, and entries with blank
                // names, are dropped.
                val id = when (val value = map["id"]) {
                    is Number -> value.toLong()
                    is String -> value.toLongOrNull()
                    else -> null
                } ?: return@mapNotNull null
                val name = map["name"]?.toString()?.trim().orEmpty()
                if (name.isBlank()) return@mapNotNull null
                ProductPublishCategory(id = id, name = name)
            }
            .distinctBy { it.id }

        Log.d(
            TAG,
            "Parsed auth summary url=$AUTH_SUMMARY_URL memberType=${raw["memberType"]}, address=${raw["address"]}, categoryCount=${categories.size}"
        )

        return ProductPublishAuthSummary(
            memberType = raw["memberType"]?.toString()?.trim().orEmpty(),
            address = raw["address"]?.toString()?.trim().orEmpty(),
            categories = categories,
        )
    }

    suspend fun uploadImage(context: Context, uri: Uri): String? =
        fileUploadRepository.uploadUri(
            context = context,
            uri = uri,
            scene = FileUploadScene.USER_PUBLIC,
        )?.fileUrl

    suspend fun uploadVideo(uri: Uri): String? = withContext(Dispatchers.IO) {
        // Only a Uri whose path names an existing regular file is uploaded; otherwise the result
        // is null.
        val path = uri.path?.takeIf { it.isNotBlank() } ?: return@withContext null
        val file = File(path)
        if (!file.exists() || !file.isFile) return@withContext null
        // The MIME type comes from the file extension alone. Any extension other than mov or webm
        // is sent as video/mp4.
        val mimeType = when (file.extension.lowercase(Locale.US)) {
            "mov" -> "video/quicktime"
            "webm" -> "video/webm"
            else -> "video/mp4"
        }
        fileUploadRepository.uploadFile(file, mimeType, FileUploadScene.USER_PUBLIC)?.fileUrl
    }

    suspend fun transcribeAudio(audioFile: File): Result<String> {
        return aiChatRepository.uploadAudio(audioFile).fold(
            onSuccess = { uploaded ->
                runCatching {
                    // getOrThrow inside runCatching turns a conversion failure into
                    // Result.failure. Upload failures pass through unchanged.
                    aiChatRepository.convertAudioToText(uploaded.previewUrl).getOrThrow()
                }
            },
            onFailure = { Result.failure(it) },
        )
    }

    suspend fun loadMergedNearbyPoiItems(lat: Double, lng: Double): List<PoiItem> {
        // Failures here only lose the labels. The primary item is still built from the raw
        // coordinates and the placeholder name.
        val reverse = runCatching { MapManager.reverseGeocode(lat, lng) }.getOrNull()
        val primaryName =
            reverse?.address.orEmpty().takeIf { it.isNotBlank() }
                ?: reverse?.streetName.orEmpty().takeIf { it.isNotBlank() }
                ?: reverse?.formattedAddress.orEmpty().takeIf { it.isNotBlank() }
                ?: "当前位置"
        val primaryAddress =
            reverse?.formattedAddress.orEmpty().takeIf { it.isNotBlank() }
                ?: reverse?.address.orEmpty().takeIf { it.isNotBlank() }
                ?: ""
        val primarySuggestion = MapPlaceSuggestion(
            name = primaryName,
            address = primaryAddress,
            poiId = null,
            latitude = lat,
            longitude = lng,
        )
        // A failed nearby search yields an empty list, so the result always holds at least the
        // primary item.
        val nearby =
            runCatching { MapManager.searchNearbyPlaces(lat, lng, POI_NEARBY_RADIUS_METERS) }
                .getOrNull()
                .orEmpty()
        // The city is cached only when reverse geocoding returned a non-blank name, so the keyword
        // search can skip its own lookup near here.
        reverse?.cityName?.takeIf { it.isNotBlank() }?.let { putKeywordSearchCityCache(lat, lng, it) }
        return mergeProductPublishPoiItems(primarySuggestion, nearby)
    }

    suspend fun searchAmapPlacesInLocalCity(
        keyword: String,
        latitude: Double,
        longitude: Double,
    ): List<PoiItem> {
        val kw = keyword.trim()
        if (kw.isEmpty()) return emptyList()
        val cityName = when {
            // A location of exactly (0,0) is treated as no location and uses the fixed default
            // city.
            latitude == 0.0 && longitude == 0.0 -> "成都"
            else ->
                takeKeywordSearchCityIfMatches(latitude, longitude)
                    ?: runCatching { MapManager.reverseGeocode(latitude, longitude) }
                        .getOrNull()
                        ?.cityName
                        ?.takeIf { it.isNotBlank() }
                        ?.let { city ->
                            putKeywordSearchCityCache(latitude, longitude, city)
                            city
                        }
                    ?: "成都"
        }
        return MapManager.searchPlacesByKeywordInCity(kw, cityName).mapNotNull { suggestion ->
            val lat = suggestion.latitude ?: return@mapNotNull null
            val lng = suggestion.longitude ?: return@mapNotNull null
            val addressLine =
                buildString {
                    suggestion.provinceName?.takeIf { it.isNotBlank() }?.let { append(it) }
                    suggestion.cityName?.takeIf { it.isNotBlank() }?.let { append(it) }
                    suggestion.districtName?.takeIf { it.isNotBlank() }?.let { append(it) }
                    suggestion.address.takeIf { it.isNotBlank() }?.let { append(it) }
                }.takeIf { it.isNotBlank() } ?: suggestion.address
            PoiItem(
                content = "",
                name = suggestion.name,
                address = addressLine,
                geo = listOf(lng, lat),
                categoryName = "",
                translatedName = null,
                poiId = suggestion.poiId?.takeIf { it.isNotBlank() },
                province = "",
                distance = null,
            )
        }
    }

    private fun mapSuggestionToPoiItem(suggestion: MapPlaceSuggestion): PoiItem {
        // Missing coordinates become 0.0, so geo always has two entries for the dedupe key.
        val lat = suggestion.latitude ?: 0.0
        val lng = suggestion.longitude ?: 0.0
        return PoiItem(
            content = "",
            name = suggestion.name,
            address = suggestion.address,
            geo = listOf(lng, lat),
            categoryName = "",
            translatedName = null,
            poiId = suggestion.poiId?.takeIf { it.isNotBlank() },
            province = "",
            distance = null,
        )
    }

    private fun mergeProductPublishPoiItems(
        anchorSuggestion: MapPlaceSuggestion,
        mapSuggestions: List<MapPlaceSuggestion>,
    ): List<PoiItem> {
        val out = mutableListOf<PoiItem>()
        val seen = mutableSetOf<String>()
        fun appendItem(item: PoiItem) {
            val lat = item.geo.getOrNull(1)
            val lng = item.geo.getOrNull(0)
            val key = dedupeKeyPoiId(item.poiId, item.name, lat, lng)
            if (seen.add(key)) out.add(item)
        }
        fun appendSuggestion(suggestion: MapPlaceSuggestion) {
            appendItem(mapSuggestionToPoiItem(suggestion))
        }
        // The anchor is appended first, so it wins any duplicate key and always stays at index 0.
        appendSuggestion(anchorSuggestion)
        mapSuggestions.forEach(::appendSuggestion)
        return out
    }

    private fun dedupeKeyPoiId(poiId: String?, name: String?, lat: Double?, lng: Double?): String {
        if (!poiId.isNullOrBlank()) return "poi:$poiId"
        // Without a poiId, items are matched by name plus coordinates truncated toward zero at
        // four decimals. For example, 30.65678 and 30.65671 both give 306567 and collapse into one
        // item. A missing coordinate appears as "null" in the key.
        val latE4 = lat?.let { (it * 1e4).toLong() }
        val lngE4 = lng?.let { (it * 1e4).toLong() }
        return "name:${name.orEmpty().trim()}|$latE4|$lngE4"
    }

    /** 附近 POI 面板：按纬度/经度查询，失败时返回空列表。 */
    suspend fun getNearbyPoiForPublishMatch(latitude: Double, longitude: Double): List<PoiItem>? =
        runCatching {
            poiApi.getNearbyPoi(
                latitude = latitude,
                longitude = longitude,
                size = 20,
            ).data
        }.getOrElse {
            emptyList()
        }

    suspend fun createPoi(name: String, latitude: Double, longitude: Double, description: String = ""): String? {
        return runCatching {
            poiApi.createPoi(
                CreatePoiRequest(
                    name = name,
                    geo = listOf(longitude, latitude),
                    description = description,
                ),
            ).poiId
        }.getOrNull()?.takeIf { it.isNotBlank() }
    }

    suspend fun aiParse(
        imageUrls: List<String>,
        videoUrl: String? = null,
        voiceText: String?,
        allowedCategories: List<String>?,
    ): Result<ProductPublishAiParseResponse> = withContext(Dispatchers.IO) {
        runCatching {
            // Only the presence of a token is checked here. Its value is not put on the request in
            // this method.
            val token = sessionStore.currentSession()?.accessToken?.trim().orEmpty()
            if (token.isBlank()) {
                // This is the same message as the 401 paths, so every login failure reads alike to
                // callers.
                throw IllegalStateException("需要登录后才能使用 AI 解析功能")
            }
            val body = JSONObject().apply {
                if (imageUrls.isNotEmpty()) {
                    put("imageUrls", JSONArray(imageUrls))
                }
                if (!videoUrl.isNullOrBlank()) {
                    put("videoUrl", videoUrl)
                }
                if (!voiceText.isNullOrBlank()) {
                    put("voiceText", voiceText)
                }
                if (!allowedCategories.isNullOrEmpty()) {
                    put("allowedCategories", JSONArray(allowedCategories))
                }
            }
            // An unparseable base URL fails the whole result before any request is made.
            val base = getSenseNetBaseUrl().toHttpUrlOrNull()
                ?: throw IllegalStateException("sense-net 地址无效")
            val url = base.newBuilder()
                .addEncodedPathSegments("sense-net/v0/commodity/ai-parse")
                .build()
            val request = Request.Builder()
                .url(url)
                .post(body.toString().toRequestBody("application/json; charset=utf-8".toMediaType()))
                .addHeader("Content-Type", "application/json")
                .addHeader("Accept", "application/json")
                .build()
            // execute() blocks, which is why these calls run inside withContext(Dispatchers.IO).
            retrofit.callFactory().newCall(request).execute().use { response ->
                val text = response.body?.string().orEmpty()
                if (!response.isSuccessful) {
                    if (response.code == 401) {
                        throw IllegalStateException("需要登录后才能使用 AI 解析功能")
                    }
                    throw IllegalStateException("AI 解析失败")
                }
                // A blank body parses as an empty object, so every field comes back null. Non-JSON
                // text throws inside runCatching and becomes Result.failure.
                val obj = JSONObject(text.ifBlank { "{}" })
                val businessCode = extractBusinessCode(obj)
                // Treats business codes in 401000000..401999999 as login-required even when the
                // HTTP status is a success.
                if (businessCode != null && businessCode in 401000000..401999999) {
                    throw IllegalStateException("需要登录后才能使用 AI 解析功能")
                }
                ProductPublishAiParseResponse(
                    productName = optNullableString(obj, "productName"),
                    category = optNullableString(obj, "category"),
                    originalPrice = optNullableString(obj, "originalPrice"),
                    salePrice = optNullableString(obj, "salePrice"),
                    discount = optNullableString(obj, "discount"),
                    inventory = optNullableString(obj, "inventory"),
                    saleStartTime = optNullableString(obj, "saleStartTime"),
                    saleEndTime = optNullableString(obj, "saleEndTime"),
                    confidence = obj.optDouble("confidence").takeIf { !it.isNaN() },
                )
            }
        }
    }

    suspend fun fetchCommodityForEdit(commodityId: Long): ProductPublishEditDraft? =
        withContext(Dispatchers.IO) {
            // A non-positive id returns null without any request.
            if (commodityId <= 0L) return@withContext null
            runCatching {
                val url = retrofit.baseUrl().newBuilder()
                    .addEncodedPathSegments("product/app/shop/store/getCommodityDetail")
                    .addQueryParameter("commodityId", commodityId.toString())
                    .build()
                val request = Request.Builder()
                    .url(url)
                    .get()
                    .addHeader("Accept", "application/json")
                    .build()
                retrofit.callFactory().newCall(request).execute().use { response ->
                    val text = response.body?.string().orEmpty()
                    if (!response.isSuccessful) return@runCatching null
                    val obj = JSONObject(text.ifBlank { "{}" })
                    // Only code 1000 yields a draft. Any other code, HTTP error or parse error
                    // returns null.
                    if (obj.optInt("code") != 1000) return@runCatching null
                    val data = obj.optJSONObject("data") ?: return@runCatching null
                    parseCommodityEditDraft(data, commodityId)
                }
            }.getOrNull()
        }

    suspend fun publishCommodity(payload: ProductPublishPayload): Result<Long> =
        withContext(Dispatchers.IO) {
            runCatching {
                // SimpleDateFormat is not thread-safe, so a new one is made per call. It formats
                // in the device's default time zone.
                val timeFormatter = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
                val location =
                    if (payload.latitude != null && payload.longitude != null) {
                        "${payload.longitude},${payload.latitude}"
                    } else {
                        ""
                    }
                val body = JSONObject().apply {
                    // The id is sent only when positive and is omitted otherwise.
                    payload.commodityId?.takeIf { it > 0L }?.let { put("id", it) }
                    put("categoryId", payload.categoryId)
                    put("name", payload.name)
                    put("sellingPoint", JSONArray().put(payload.name))
                    put("type", 5)
                    put("localLifeType", payload.localLifeType)
                    put("picList", JSONArray(payload.picList))
                    put("stock", payload.stock)
                    put("unitPrice", payload.unitPrice)
                    put("originalPrice", payload.originalPrice)
                    // Passing null to JSONObject.put removes the key, so absent times and other
                    // null fields are left out of the body.
                    put("limitTimeStart", payload.limitTimeStart?.let { timeFormatter.format(it) })
                    put("limitTimeEnd", payload.limitTimeEnd?.let { timeFormatter.format(it) })
                    put("remark", payload.remark)
                    put("salesPeriod", payload.salesPeriod)
                    put("cancelRule", payload.cancelRule)
                    put("autoCancelRule", payload.autoCancelRule)
                    put("autoCancelTime", payload.autoCancelTime)
                    put("address", payload.address)
                    put("location", location)
                    put("poiId", payload.poiId)
                    payload.cityAdcode?.takeIf { it.isNotBlank() }?.let { put("cityAdcode", it) }
                    payload.cityName?.takeIf { it.isNotBlank() }?.let { put("cityName", it) }
                    payload.districtAdcode?.takeIf { it.isNotBlank() }?.let { put("districtAdcode", it) }
                    payload.districtName?.takeIf { it.isNotBlank() }?.let { put("districtName", it) }
                    payload.mainPic?.takeIf { it.isNotBlank() }?.let { put("mainPic", it) }
                    payload.mainVideo?.takeIf { it.isNotBlank() }?.let { put("mainVideo", it) }
                }
                val request = Request.Builder()
                    .url(
                        retrofit.baseUrl().newBuilder()
                            .addEncodedPathSegments("product/app/commodity/local-life/saveOrUpdateCommodity")
                            .build(),
                    )
                    .post(
                        body
                            .toString()
                            .toRequestBody("application/json; charset=utf-8".toMediaType()),
                    )
                    .addHeader("Content-Type", "application/json")
                    .addHeader("Accept", "application/json")
                    .build()
                retrofit.callFactory().newCall(request).execute().use { response ->
                    val text = response.body?.string().orEmpty()
                    if (!response.isSuccessful) {
                        throw IllegalStateException(parseCommoditySaveFailureMessage(response.code, text))
                    }
                    val obj = JSONObject(text.ifBlank { "{}" })
                    // The code may arrive as a number or a string. Anything unparseable becomes -1
                    // and counts as failure.
                    val code = when (val raw = obj.opt("code")) {
                        is Number -> raw.toInt()
                        is String -> raw.toIntOrNull() ?: -1
                        else -> -1
                    }
                    if (code != 1000) {
                        // Uses the first non-blank of message, msg and key, then a generic text.
                        val message = obj.optString("message")
                            .ifBlank { obj.optString("msg") }
                            .ifBlank { obj.optString("key") }
                            .ifBlank { "发布失败，请稍后重试" }
                        throw IllegalStateException(message)
                    }
                    val commodityId = when (val raw = obj.opt("data")) {
                        is Number -> raw.toLong()
                        is String -> raw.toLongOrNull() ?: 0L
                        else -> 0L
                    }
                    // A code of 1000 with a missing or non-positive data id is still reported as
                    // failure.
                    commodityId.takeIf { it > 0 } ?: throw IllegalStateException("发布成功，但未返回商品 ID")
                }
            }
        }

    private fun getSenseNetBaseUrl(): String {
        val configured = AppEnvironment.senseNetBaseUrl
        return when {
            // A blank configured address falls back to the local default.
            configured.isNotBlank() -> configured
            else -> "http://localhost:8082/"
        }
    }
}
