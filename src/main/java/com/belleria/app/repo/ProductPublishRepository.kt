/*
 * Backs the product publish flow. It fetches the member's auth summary and allowed categories,
 * uploads images, video and audio for transcription, and finds nearby and keyword places for the
 * sale location. It also asks a separate AI endpoint to parse listing fields, loads an existing
 * commodity into an edit draft, and saves the commodity. Some calls go through Retrofit services;
 * others build OkHttp requests on Retrofit's call factory, parse org.json bodies and treat
 * business code 1000 as success. Nearby loading stores the reverse-geocoded city in a locked cache
 * that a later keyword search reuses for close coordinates. The top-level functions turn loosely
 * typed detail JSON, where numbers may arrive as strings, into edit-draft values with defaults.
 */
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
import java.math.BigDecimal
import java.math.RoundingMode
import java.text.SimpleDateFormat
import java.util.Calendar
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

/**
 * Its only mutable state is the keyword-search city cache; the three hand-built HTTP calls run
 * synchronously on Dispatchers.IO.
 */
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
         * Match window in degrees, checked on each axis separately: cached latitude 30.6600
         * matches a query at 30.6602 (difference 0.0002) but not one at 30.6603 (0.0003).
         */
        private const val KEYWORD_CITY_CACHE_COORD_EPS = 0.00025
        /**
         * Search radius passed to MapManager.searchNearbyPlaces when building the nearby list.
         */
        private const val POI_NEARBY_RADIUS_METERS = 2000
    }

    /** City resolved by reverse geocoding, reused for keyword search near the same coordinates. */
    private var cachedKeywordSearchCity: String? = null
    /**
     * Guards the city and its two coordinates together, so a reader never pairs a city with
     * another call's coordinates.
     */
    private val keywordSearchCityCacheLock = Any()
    /**
     * NaN means nothing is cached yet; takeKeywordSearchCityIfMatches refuses a match while either
     * coordinate is NaN.
     */
    private var cachedKeywordSearchLat: Double = Double.NaN
    private var cachedKeywordSearchLng: Double = Double.NaN

    /**
     * Blank city names are dropped, so the cache only holds a usable city; a new entry replaces
     * the old one, keeping a single entry.
     */
    private fun putKeywordSearchCityCache(lat: Double, lng: Double, city: String) {
        val trimmed = city.trim()
        if (trimmed.isEmpty()) return
        synchronized(keywordSearchCityCacheLock) {
            cachedKeywordSearchCity = trimmed
            cachedKeywordSearchLat = lat
            cachedKeywordSearchLng = lng
        }
    }

    /**
     * The entry is read, not removed, so repeated searches near the same spot keep hitting it.
     */
    private fun takeKeywordSearchCityIfMatches(lat: Double, lng: Double): String? {
        synchronized(keywordSearchCityCacheLock) {
            val city = cachedKeywordSearchCity ?: return null
            if (cachedKeywordSearchLat.isNaN() || cachedKeywordSearchLng.isNaN()) return null
            // Each axis must be strictly closer than the window; a difference exactly equal to it
            // misses.
            if (abs(lat - cachedKeywordSearchLat) >= KEYWORD_CITY_CACHE_COORD_EPS) return null
            if (abs(lng - cachedKeywordSearchLng) >= KEYWORD_CITY_CACHE_COORD_EPS) return null
            return city
        }
    }

    /**
     * Returns null when the call throws, the response is null or the success flag is false; a
     * success with no data still yields a summary with empty strings and no categories.
     */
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
        if (!response.isSuccess) return null
        val raw = response.data ?: emptyMap<String, Any?>()

        // Each category needs an id that is a number or numeric string and a non-blank name;
        // malformed entries are skipped rather than failing the whole summary.
        val categories = (raw["categories"] as? List<*>)
            .orEmpty()
            .mapNotNull { item ->
                val map = item as? Map<*, *> ?: return@mapNotNull null
                // Number ids are truncated to Long, so 7.9 becomes 7.
                val id = when (val value = map["id"]) {
                    is Number -> value.toLong()
                    is String -> value.toLongOrNull()
                    else -> null
                } ?: return@mapNotNull null
                val name = map["name"]?.toString()?.trim().orEmpty()
                if (name.isBlank()) return@mapNotNull null
                // The distinctBy below keeps the first entry per id: ids "7" and 7 with names A
                // and B leave only A.
                ProductPublishCategory(id = id, name = name)
            }
            .distinctBy { it.id }

        Log.d(
            TAG,
            "Parsed auth summary url=$AUTH_SUMMARY_URL memberType=${raw["memberType"]}, address=${raw["address"]}, categoryCount=${categories.size}"
        )

        // A missing memberType or address becomes an empty string, not null.
        return ProductPublishAuthSummary(
            memberType = raw["memberType"]?.toString()?.trim().orEmpty(),
            address = raw["address"]?.toString()?.trim().orEmpty(),
            categories = categories,
        )
    }

    /**
     * Returns the uploaded file's URL, or null when the upload repository yields no result.
     */
    suspend fun uploadImage(context: Context, uri: Uri): String? =
        fileUploadRepository.uploadUri(
            context = context,
            uri = uri,
            scene = FileUploadScene.USER_PUBLIC,
        )?.fileUrl

    /**
     * Succeeds only when the Uri's path names an existing regular file on disk; the file is read
     * through that path, not through a content resolver.
     */
    suspend fun uploadVideo(uri: Uri): String? = withContext(Dispatchers.IO) {
        val path = uri.path?.takeIf { it.isNotBlank() } ?: return@withContext null
        val file = File(path)
        if (!file.exists() || !file.isFile) return@withContext null
        // The MIME type comes from the extension alone: MOV maps to video/quicktime after
        // lowercasing, and anything other than mov or webm is sent as video/mp4.
        val mimeType = when (file.extension.lowercase(Locale.US)) {
            "mov" -> "video/quicktime"
            "webm" -> "video/webm"
            else -> "video/mp4"
        }
        fileUploadRepository.uploadFile(file, mimeType, FileUploadScene.USER_PUBLIC)?.fileUrl
    }

    /**
     * Two steps: upload the audio, then convert it by the upload's preview URL. An upload failure
     * is passed through unchanged, and a conversion failure or throw becomes the returned failure.
     */
    suspend fun transcribeAudio(audioFile: File): Result<String> {
        return aiChatRepository.uploadAudio(audioFile).fold(
            onSuccess = { uploaded ->
                runCatching {
                    aiChatRepository.convertAudioToText(uploaded.previewUrl).getOrThrow()
                }
            },
            onFailure = { Result.failure(it) },
        )
    }

    /**
     * Builds a list led by the tapped point itself, then the nearby places. The point's name comes
     * from the reverse-geocoded address, street or formatted address, in that order. Geocode and
     * nearby failures fall back to a placeholder name and an empty nearby list instead of
     * throwing.
     */
    suspend fun loadMergedNearbyPoiItems(lat: Double, lng: Double): List<PoiItem> {
        val reverse = runCatching { MapManager.reverseGeocode(lat, lng) }.getOrNull()
        val primaryName =
            reverse?.address.orEmpty().takeIf { it.isNotBlank() }
                ?: reverse?.streetName.orEmpty().takeIf { it.isNotBlank() }
                ?: reverse?.formattedAddress.orEmpty().takeIf { it.isNotBlank() }
                ?: "当前位置"
        // The address prefers the formatted address, the reverse of the name order, so the anchor
        // row shows a short name over a full address.
        val primaryAddress =
            reverse?.formattedAddress.orEmpty().takeIf { it.isNotBlank() }
                ?: reverse?.address.orEmpty().takeIf { it.isNotBlank() }
                ?: ""
        // The anchor has no POI id, so it is deduplicated by name and truncated coordinates.
        val primarySuggestion = MapPlaceSuggestion(
            name = primaryName,
            address = primaryAddress,
            poiId = null,
            latitude = lat,
            longitude = lng,
        )
        val nearby =
            runCatching { MapManager.searchNearbyPlaces(lat, lng, POI_NEARBY_RADIUS_METERS) }
                .getOrNull()
                .orEmpty()
        // Seeds the city cache so a following keyword search at these coordinates skips its own
        // reverse geocode.
        reverse?.cityName?.takeIf { it.isNotBlank() }?.let { putKeywordSearchCityCache(lat, lng, it) }
        // The anchor is appended first, so a nearby place with the same key is the one dropped.
        return mergeProductPublishPoiItems(primarySuggestion, nearby)
    }

    /**
     * Searches by keyword within one city: the cached city when the coordinates match, else a
     * fresh reverse geocode, else a fixed default city. Blank keywords return nothing without any
     * lookup.
     */
    suspend fun searchAmapPlacesInLocalCity(
        keyword: String,
        latitude: Double,
        longitude: Double,
    ): List<PoiItem> {
        val kw = keyword.trim()
        if (kw.isEmpty()) return emptyList()
        val cityName = when {
            // Exactly 0,0 is taken as no location and goes straight to the default city without
            // touching the cache.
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
        // Unlike the geocode step, this search is not wrapped in runCatching, so its exceptions
        // reach the caller.
        return MapManager.searchPlacesByKeywordInCity(kw, cityName).mapNotNull { suggestion ->
            val lat = suggestion.latitude ?: return@mapNotNull null
            val lng = suggestion.longitude ?: return@mapNotNull null
            // Province, city, district and street are concatenated without separators, skipping
            // blank parts; if all are blank, the raw address is used.
            val addressLine =
                buildString {
                    suggestion.provinceName?.takeIf { it.isNotBlank() }?.let { append(it) }
                    suggestion.cityName?.takeIf { it.isNotBlank() }?.let { append(it) }
                    suggestion.districtName?.takeIf { it.isNotBlank() }?.let { append(it) }
                    suggestion.address.takeIf { it.isNotBlank() }?.let { append(it) }
                }.takeIf { it.isNotBlank() } ?: suggestion.address
            // geo is stored longitude first, then latitude, the order that createPoi and the merge
            // step's index reads also use.
            PoiItem(
                name = suggestion.name,
                description = addressLine,
                geo = listOf(lng, lat),
                gaodePoiId = suggestion.poiId?.takeIf { it.isNotBlank() },
                distanceMeters = null,
            )
        }
    }

    /**
     * Missing coordinates become 0.0 here, whereas keyword search drops such suggestions.
     */
    private fun mapSuggestionToPoiItem(suggestion: MapPlaceSuggestion): PoiItem {
        val lat = suggestion.latitude ?: 0.0
        val lng = suggestion.longitude ?: 0.0
        return PoiItem(
            name = suggestion.name,
            description = suggestion.address,
            geo = listOf(lng, lat),
            gaodePoiId = suggestion.poiId?.takeIf { it.isNotBlank() },
            distanceMeters = null,
        )
    }

    /**
     * Keeps the first item for each dedupe key and preserves the input order.
     */
    private fun mergeProductPublishPoiItems(
        anchorSuggestion: MapPlaceSuggestion,
        mapSuggestions: List<MapPlaceSuggestion>,
    ): List<PoiItem> {
        val out = mutableListOf<PoiItem>()
        val seen = mutableSetOf<String>()
        fun appendItem(item: PoiItem) {
            // Reads latitude from index 1 and longitude from index 0, the order used when geo is
            // built.
            val lat = item.geo.getOrNull(1)
            val lng = item.geo.getOrNull(0)
            val key = dedupeKeyPoiId(item.poiId, item.name, lat, lng)
            if (seen.add(key)) out.add(item)
        }
        fun appendSuggestion(suggestion: MapPlaceSuggestion) {
            appendItem(mapSuggestionToPoiItem(suggestion))
        }
        appendSuggestion(anchorSuggestion)
        mapSuggestions.forEach(::appendSuggestion)
        return out
    }

    /**
     * Items with a POI id are deduplicated by id alone; the rest use the trimmed name plus
     * coordinates scaled by 10,000 and truncated toward zero. For example, Cafe at 30.65789,
     * 104.06612 gives name:Cafe|306578|1040661, so points in the same grid cell collapse into one.
     */
    private fun dedupeKeyPoiId(poiId: String?, name: String?, lat: Double?, lng: Double?): String {
        if (!poiId.isNullOrBlank()) return "poi:$poiId"
        val latE4 = lat?.let { (it * 1e4).toLong() }
        val lngE4 = lng?.let { (it * 1e4).toLong() }
        return "name:${name.orEmpty().trim()}|$latE4|$lngE4"
    }

    /** 附近 POI 面板：按纬度/经度查询，失败时返回空列表。 */
    suspend fun getNearbyPoiForPublishMatch(latitude: Double, longitude: Double): List<PoiItem>? =
        runCatching {
            // Requests 20 items; any thrown exception becomes an empty list.
            poiApi.getNearbyPoi(
                centerLat = latitude,
                centerLng = longitude,
                size = 20,
            ).data
        }.getOrElse {
            emptyList()
        }

    /**
     * Returns the new POI id, or null when the call throws or the id is blank; geo is sent
     * longitude first.
     */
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

    /**
     * Posts whichever inputs are present to the sense-net ai-parse endpoint and maps the reply's
     * top-level fields into a response. Every error, including a missing login, surfaces as a
     * failed Result.
     */
    suspend fun aiParse(
        imageUrls: List<String>,
        videoUrl: String? = null,
        voiceText: String?,
        allowedCategories: List<String>?,
    ): Result<ProductPublishAiParseResponse> = withContext(Dispatchers.IO) {
        runCatching {
            // The token is only checked for presence, so a logged-out user fails before any
            // network request is made.
            val token = sessionStore.currentSession()?.accessToken?.trim().orEmpty()
            if (token.isBlank()) {
                throw IllegalStateException("需要登录后才能使用 AI 解析功能")
            }
            // Empty or blank inputs are left out of the JSON entirely rather than sent as empty
            // values.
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
            // An unparseable base URL fails the call instead of falling back.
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
            // execute blocks, which is why the whole call runs on Dispatchers.IO; use closes the
            // response on every path.
            retrofit.callFactory().newCall(request).execute().use { response ->
                val text = response.body?.string().orEmpty()
                if (!response.isSuccessful) {
                    // HTTP 401 maps to the login message; any other non-2xx status gives a generic
                    // failure whatever the body says.
                    if (response.code == 401) {
                        throw IllegalStateException("需要登录后才能使用 AI 解析功能")
                    }
                    throw IllegalStateException("AI 解析失败")
                }
                // A blank body parses as an empty object, so every field comes back null rather
                // than throwing.
                val obj = JSONObject(text.ifBlank { "{}" })
                val businessCode = extractBusinessCode(obj)
                // A 2xx reply can still carry an auth failure in its business code; codes from
                // 401000000 to 401999999 map to the login message.
                if (businessCode != null && businessCode in 401000000..401999999) {
                    throw IllegalStateException("需要登录后才能使用 AI 解析功能")
                }
                // Fields are read from the top level of the reply. confidence uses optDouble,
                // which yields NaN when the field is absent or non-numeric, and that NaN becomes
                // null.
                ProductPublishAiParseResponse(
                    productName = obj.optNullableString("productName"),
                    category = obj.optNullableString("category"),
                    originalPrice = obj.optNullableString("originalPrice"),
                    salePrice = obj.optNullableString("salePrice"),
                    discount = obj.optNullableString("discount"),
                    inventory = obj.optNullableString("inventory"),
                    saleStartTime = obj.optNullableString("saleStartTime"),
                    saleEndTime = obj.optNullableString("saleEndTime"),
                    confidence = obj.optDouble("confidence").takeIf { !it.isNaN() },
                )
            }
        }
    }

    /**
     * Returns null for a non-positive id, a non-2xx status, a code other than 1000, a missing data
     * object, any exception, or a draft the parser rejects.
     */
    suspend fun fetchCommodityForEdit(commodityId: Long): ProductPublishEditDraft? =
        withContext(Dispatchers.IO) {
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
                    // optInt coerces numeric strings, so a code of "1000" also passes.
                    if (obj.optInt("code") != 1000) return@runCatching null
                    val data = obj.optJSONObject("data") ?: return@runCatching null
                    parseCommodityEditDraft(data, commodityId)
                }
            }.getOrNull()
        }

    /**
     * Saves a new or existing commodity and returns the server's commodity id. Every failure,
     * including a success code with no usable id, becomes a failed Result carrying a display
     * message.
     */
    suspend fun publishCommodity(payload: ProductPublishPayload): Result<Long> =
        withContext(Dispatchers.IO) {
            runCatching {
                // Times are formatted in the device's default time zone, since none is set on the
                // formatter.
                val timeFormatter = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
                // location is written longitude first, then latitude, and is an empty string when
                // either is missing.
                val location =
                    if (payload.latitude != null && payload.longitude != null) {
                        "${payload.longitude},${payload.latitude}"
                    } else {
                        ""
                    }
                val body = JSONObject().apply {
                    // An id is sent only for a positive commodityId, so null or zero saves a new
                    // commodity and a positive id updates one.
                    payload.commodityId?.takeIf { it > 0L }?.let { put("id", it) }
                    put("categoryId", payload.categoryId)
                    put("name", payload.name)
                    // The selling-point list repeats the name as its single entry.
                    put("sellingPoint", JSONArray().put(payload.name))
                    put("type", 5)
                    put("localLifeType", payload.localLifeType)
                    put("picList", JSONArray(payload.picList))
                    put("stock", payload.stock)
                    put("unitPrice", payload.unitPrice)
                    put("originalPrice", payload.originalPrice)
                    // org.json's put with a null value removes the key, so unset limit times are
                    // omitted rather than sent as null.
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
                    // Optional region and media fields are sent only when non-blank.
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
                        // On a non-2xx status, parseCommoditySaveFailureMessage turns the body
                        // into a user-facing message.
                        throw IllegalStateException(parseCommoditySaveFailureMessage(response.code, text))
                    }
                    val obj = JSONObject(text.ifBlank { "{}" })
                    // The code may be a number or a numeric string; anything else becomes -1 and
                    // fails the check below.
                    val code = when (val raw = obj.opt("code")) {
                        is Number -> raw.toInt()
                        is String -> raw.toIntOrNull() ?: -1
                        else -> -1
                    }
                    if (code != 1000) {
                        // The message falls back through message, msg and key, then a generic
                        // text.
                        val message = obj.optString("message")
                            .ifBlank { obj.optString("msg") }
                            .ifBlank { obj.optString("key") }
                            .ifBlank { "发布失败，请稍后重试" }
                        throw IllegalStateException(message)
                    }
                    // data holds the new id as a number or numeric string; anything else becomes 0
                    // and is rejected below.
                    val commodityId = when (val raw = obj.opt("data")) {
                        is Number -> raw.toLong()
                        is String -> raw.toLongOrNull() ?: 0L
                        else -> 0L
                    }
                    commodityId.takeIf { it > 0 } ?: throw IllegalStateException("发布成功，但未返回商品 ID")
                }
            }
        }

    /**
     * Uses the configured sense-net base URL when it is non-blank, otherwise a localhost address.
     */
    private fun getSenseNetBaseUrl(): String {
        val configured = AppEnvironment.senseNetBaseUrl
        return when {
            configured.isNotBlank() -> configured
            else -> "http://localhost:8082/"
        }
    }
}

private const val AI_PARSE_AUTH_REQUIRED_MESSAGE = "需要登录后才能使用 AI 解析功能"

/**
 * Picks a display message for a failed save. A blank body gives a generic text with the HTTP code,
 * and a JSON body yields message or msg, else key wrapped as a request failure. Otherwise the raw
 * text is returned when it is 400 characters or fewer. A 502 with body {"key":"E1"} returns the
 * key form with E1; a 600-character HTML page gives the generic text with 502.
 */
internal fun parseCommoditySaveFailureMessage(httpCode: Int, rawBody: String): String {
    val t = rawBody.trim()
    if (t.isEmpty()) return "发布失败（HTTP $httpCode），请稍后重试"
    val json = runCatching { JSONObject(t) }.getOrNull()
    if (json != null) {
        val msg = json.optString("message").ifBlank { json.optString("msg") }.trim()
        if (msg.isNotEmpty()) return msg
        val key = json.optString("key").trim()
        if (key.isNotEmpty()) return "请求失败（$key）"
    }
    return if (t.length > 400) "发布失败（HTTP $httpCode），请稍后重试" else t
}

/**
 * Turns commodity-detail data into an edit draft and returns null only when the name is blank.
 * Other fields fall back to defaults such as price 0, sales period 1, times 09:00 and 22:00, and
 * rules 1.
 */
internal fun parseCommodityEditDraft(payload: JSONObject, commodityId: Long): ProductPublishEditDraft? {
    val localLife = payload.optJSONObject("localLifeResp") ?: JSONObject()
    val skuList = payload.optJSONArray("commoditySkuList")
    // Only the first SKU supplies prices, while stock below sums all SKUs.
    val firstSku = skuList?.optJSONObject(0) ?: JSONObject()
    val unitPriceObj = firstSku.optJSONObject("unitPrice")
    // Price comes from the first numeric entry of the SKU's unitPrice object, else the root min,
    // else 0. Original price falls back from the SKU to the root max, then to the price itself.
    val price = when {
        unitPriceObj != null -> editDraftFirstNumberValue(unitPriceObj)
        else -> payload.optDoubleCompat("min") ?: 0.0
    }
    val originalPrice = firstSku.optDoubleCompat("originalPrice")
        ?: payload.optDoubleCompat("max")
        ?: price
    // Negative stock totals are clamped to 0.
    val stock = editDraftResolveStockCount(payload, skuList, localLife).toLong().coerceAtLeast(0)
    val mainPic = payload.optString("mainPic").trim().ifEmpty { null }
    val mainVideo = payload.optString("mainVideo").trim().ifEmpty { null }
    val galleryRaw = payload.optJSONArray("backPicList").toStringListEditDraft()
    // Gallery images win over the main picture; entries are trimmed, deduplicated and cut to the
    // first four.
    val images = galleryRaw.ifEmpty { listOfNotNull(mainPic) }
        .map { it.trim() }
        .filter { it.isNotEmpty() }
        .distinct()
        .take(4)
    val categoryId = payload.optLongCompat("categoryId").takeIf { it > 0L }
    // A non-local return: a blank name makes the whole function return null.
    val title = payload.optString("name").trim().ifBlank { return null }
    val salesPeriod = localLife.optIntCompatEditDraft("salesPeriod").takeIf { it > 0 } ?: 1
    // A sales period of 1 marks the unlimited sale-time mode.
    val isSingle = salesPeriod == 1
    val limitStart = localLife.optString("limitTimeStart").trim()
    val limitEnd = localLife.optString("limitTimeEnd").trim()
    // Only the hour and minute of the limit times survive; unparseable or missing values take the
    // defaults.
    val timeStart = extractHmFromDateTime(limitStart).ifBlank { "09:00" }
    val timeEnd = extractHmFromDateTime(limitEnd).ifBlank { "22:00" }
    val cancelRule = localLife.optIntCompatEditDraft("cancelRule").takeIf { it > 0 } ?: 1
    val autoCancelRule = localLife.optIntCompatEditDraft("autoCancelRule").takeIf { it > 0 } ?: 1
    // Auto-cancel time may be 0 but never negative; the two rules instead default to 1 when not
    // positive.
    val autoCancelTime = localLife.optIntCompatEditDraft("autoCancelTime").coerceAtLeast(0)
    // storeName below checks for this same placeholder, so the two literals must stay equal.
    val address = localLife.optString("address").trim().ifBlank { "未设置地址" }
    val (lng, lat) = locationLatLngFromLocalLifeString(localLife.optString("location"))
    // A numeric poiId must be positive, string ids are kept trimmed, and JSON null or other types
    // give null.
    val poiId = when (val pv = localLife.opt("poiId")) {
        null, JSONObject.NULL -> null
        is Number -> pv.toLong().takeIf { it > 0 }?.toString()
        is String -> pv.trim().ifEmpty { null }
        else -> null
    }
    // The display name falls back from storeName to memberName to the real address, never to the
    // placeholder.
    val storeName = payload.optString("storeName").trim().ifBlank {
        payload.optString("memberName").trim().ifBlank {
            if (address.isNotBlank() && address != "未设置地址") address else ""
        }
    }
    val remarkList = payload.optJSONArray("commodityRemarkList").toJsonObjectListEditDraft()
    // Remark lines are joined with newlines. When there is no non-empty line, description is used,
    // and an empty description gives null.
    val remark = remarkList.mapNotNull { it.optString("content").trim().ifEmpty { null } }
        .joinToString("\n")
        .ifBlank { payload.optString("description").trim().ifEmpty { null } }
    // A non-positive localLifeType becomes null.
    val localLifeType = localLife.optIntCompatEditDraft("localLifeType").takeIf { it > 0 }
    return ProductPublishEditDraft(
        commodityId = commodityId,
        categoryId = categoryId,
        name = title,
        imageUrls = images,
        mainVideoUrl = mainVideo,
        mainPicUrl = mainPic,
        stock = stock,
        unitPriceText = formatPriceForEditDraft(price),
        originalPriceText = formatPriceForEditDraft(originalPrice),
        salesPeriod = salesPeriod,
        saleTimeModeIsUnlimited = isSingle,
        saleStartTimeText = timeStart,
        saleEndTimeText = timeEnd,
        cancelRule =
            cancelRule,
        autoCancelRule = autoCancelRule,
        autoCancelTimeMinutes = autoCancelTime,
        address = address,
        longitude = lng,
        latitude = lat,
        poiId = poiId,
        poiDisplayName = storeName,
        remark = remark,
        localLifeType = localLifeType,
    )
}

/**
 * Walks the keys in the object's iteration order and returns the first value that is a Number or
 * numeric string, skipping everything else; a NaN in either form is also skipped, and no match
 * yields 0.0.
 */
private fun editDraftFirstNumberValue(obj: JSONObject): Double {
    val it = obj.keys()
    while (it.hasNext()) {
        val k = it.next()
        val o = obj.opt(k) ?: continue
        val n = when (o) {
            is Number -> o.toDouble()
            is String -> o.trim().toDoubleOrNull() ?: continue
            else -> continue
        }
        if (!n.isNaN()) return n
    }
    return 0.0
}

/**
 * 接口常把库存放在 sku / 商品根 / localLifeResp，且字段名不统一。
 */
private fun editDraftResolveStockCount(payload: JSONObject, skuList: JSONArray?, localLife: JSONObject): Int {
    // SKU stocks are summed first, so 3 and "5" give 8. A zero sum, which includes SKUs that all
    // lack stock, falls through to the root object and then to localLifeResp.
    if (skuList != null && skuList.length() > 0) {
        var sum = 0
        for (i in 0 until skuList.length()) {
            val sk = skuList.optJSONObject(i) ?: continue
            sum += sk.optSkuStockCountEditDraft()
        }
        if (sum != 0) return sum
    }
    val root = payload.optSkuStockCountEditDraft()
    if (root != 0) return root
    return localLife.optSkuStockCountEditDraft()
}

private fun JSONObject.optSkuStockCountEditDraft(): Int {
    // Only the first present, non-null key counts, even when it is 0: stock 0 with inventory 7
    // gives 0.
    for (name in arrayOf("stock", "inventory", "stockCount", "stockNum", "stockQuantity")) {
        if (!has(name) || isNull(name)) continue
        return optIntCompatEditDraft(name)
    }
    return 0
}

/**
 * Missing or null keys give 0. Numeric strings are parsed as Int first, then as Double and
 * truncated, so "12.9" gives 12.
 */
private fun JSONObject.optIntCompatEditDraft(name: String): Int {
    if (!has(name) || isNull(name)) return 0
    return when (val o = opt(name)) {
        is Number -> o.toInt()
        is String -> {
            val s = o.trim()
            s.toIntOrNull() ?: s.toDoubleOrNull()?.toInt() ?: 0
        }
        else -> {
            // Booleans and nested objects reach this branch and end at 0.
            val s = optString(name)
            s.toIntOrNull() ?: optDoubleCompat(name)?.toInt() ?: 0
        }
    }
}

/**
 * Rounds half-up to two decimals and drops trailing zeros: 12.345 gives 12.35, 10.50 gives 10.5
 * and 100.0 gives 100. NaN or negative values give 0.
 */
private fun formatPriceForEditDraft(value: Double): String {
    if (value.isNaN() || value < 0.0) return "0"
    return BigDecimal.valueOf(value)
        .setScale(2, RoundingMode.HALF_UP)
        .stripTrailingZeros()
        .toPlainString()
}

/**
 * Needs two numeric comma-separated fields after trimming and dropping empty parts, otherwise both
 * values are null. The first field is parsed into lat and the second into lng, and the pair is
 * returned second field first.
 */
private fun locationLatLngFromLocalLifeString(raw: String): Pair<Double?, Double?> {
    val parts = raw.trim().split(",").map { it.trim() }.filter { it.isNotEmpty() }
    if (parts.size < 2) return null to null
    val lat = parts[0].toDoubleOrNull() ?: return null to null
    val lng = parts[1].toDoubleOrNull() ?: return null to null
    return lng to lat
}

/**
 * Tries each pattern in turn and returns HH:mm from the first that parses, or an empty string if
 * none does.
 */
private fun extractHmFromDateTime(raw: String): String {
    val t = raw.trim()
    if (t.isEmpty()) return ""
    // SimpleDateFormat.parse accepts a matching prefix, so patterns that consume milliseconds or a
    // zone offset come before the shorter ones, which would stop early and ignore them.
    val patterns = listOf(
        "yyyy-MM-dd'T'HH:mm:ss.SSSXXX",
        "yyyy-MM-dd'T'HH:mm:ssXXX",
        "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
        "yyyy-MM-dd'T'HH:mm:ss'Z'",
        "yyyy-MM-dd HH:mm:ss",
        "yyyy-MM-dd'T'HH:mm:ss",
    )
    for (p in patterns) {
        // A failed parse throws, and the empty catch moves on to the next pattern.
        try {
            val sdf = SimpleDateFormat(p, Locale.US)
            val d = sdf.parse(t) ?: continue
            // Calendar.getInstance uses the default time zone, so inputs with an offset are shown
            // in device-local time.
            val cal = Calendar.getInstance().apply { time = d }
            val h = cal.get(Calendar.HOUR_OF_DAY)
            val m = cal.get(Calendar.MINUTE)
            return String.format(Locale.US, "%02d:%02d", h, m)
        } catch (_: Throwable) {
        }
    }
    return ""
}

/**
 * Missing, null or non-numeric values give 0; Double values are truncated.
 */
private fun JSONObject.optLongCompat(name: String): Long {
    if (!has(name) || isNull(name)) return 0L
    return when (val v = opt(name)) {
        is Number -> v.toLong()
        is String -> v.trim().toLongOrNull() ?: 0L
        else -> 0L
    }
}

/**
 * Returns null rather than 0 for missing, null or unparseable values, so callers can chain
 * fallbacks with the elvis operator.
 */
private fun JSONObject.optDoubleCompat(name: String): Double? {
    if (!has(name) || isNull(name)) return null
    return when (val v = opt(name)) {
        is Number -> v.toDouble()
        is String -> v.trim().toDoubleOrNull()
        else -> null
    }
}

/**
 * A null array gives an empty list; JSON nulls and blank entries are skipped, and non-string
 * entries use their string form.
 */
private fun JSONArray?.toStringListEditDraft(): List<String> {
    val a = this ?: return emptyList()
    val out = ArrayList<String>()
    for (i in 0 until a.length()) {
        if (a.isNull(i)) continue
        val s = a.opt(i)?.toString()?.trim().orEmpty()
        if (s.isNotEmpty()) out.add(s)
    }
    return out
}

/**
 * Skips entries that are not JSON objects.
 */
private fun JSONArray?.toJsonObjectListEditDraft(): List<JSONObject> {
    val a = this ?: return emptyList()
    val out = ArrayList<JSONObject>()
    for (i in 0 until a.length()) {
        val o = a.optJSONObject(i) ?: continue
        out.add(o)
    }
    return out
}

/** 业务码，兼容 code 为数字或字符串 */
internal fun extractBusinessCode(json: JSONObject): Int? {
    // A missing code, a non-numeric string or any other type gives null, so callers treat it as no
    // code.
    val v = json.opt("code") ?: return null
    return when (v) {
        is Number -> v.toInt()
        is String -> v.trim().toIntOrNull()
        else -> null
    }
}

/**
 * Missing keys, JSON null and blank strings give null; other values come back as optString's
 * string form, untrimmed.
 */
internal fun JSONObject.optNullableString(key: String): String? {
    if (isNull(key)) return null
    val s = optString(key)
    return if (s.isNotBlank()) s else null
}
