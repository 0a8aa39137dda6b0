/*
 * Loads one page of browse history over HTTP and turns the JSON reply into a
 * BrowseHistoryResponse. fetchPage builds the URL from baseUrl, the tab, pageSize and an optional
 * cursor, and attaches the current AuthManager token if there is one. It then runs the call on the
 * IO dispatcher and passes the body to parseBrowseHistoryResponseBody, which builds signal and
 * activity cards through two JSONObject extensions. An unparseable base URL, a non-2xx status or a
 * blank body each return an empty page with nextCursor "". Thrown errors are logged and rethrown.
 */
package com.belleria.feature.profile.ui.history

import android.util.Log
import com.belleria.core.im.runtime.auth.AuthManager
import com.belleria.core.network.AppEnvironment
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONArray
import org.json.JSONObject

/**
 * 行为记录真实接口（浏览记录 Tab），对应后端 GET /sense-net/v0/browse-history。
 */
class BrowseHistoryRepositoryHttp(
    private val baseUrl: String = AppEnvironment.senseNetBaseUrl.ifBlank {
        "http://localhost:8082/"
    },
) : BrowseHistoryRepository {

    // Each repository instance builds its own client, so a stalled connect fails after 15 s and a
    // stalled read after 30 s, and either failure surfaces as an exception from execute.
    private val client = OkHttpClient.Builder()
        .connectTimeout(15, TimeUnit.SECONDS)
        .readTimeout(30, TimeUnit.SECONDS)
        .build()

    // The blocking execute call runs inside withContext(Dispatchers.IO), so suspending callers
    // never block their own thread on the network.
    override suspend fun fetchPage(
        tab: BrowseHistoryTab,
        cursor: String?,
        pageSize: Int,
    ): BrowseHistoryResponse = withContext(Dispatchers.IO) {
        // baseUrl is AppEnvironment.senseNetBaseUrl, or the localhost fallback when that is blank;
        // a value HttpUrl cannot parse yields an empty page instead of an exception.
        val pb = baseUrl.toHttpUrlOrNull() ?: run {
            Log.w(TAG, "fetchPage skip: invalid senseNetBaseUrl=$baseUrl")
            return@withContext BrowseHistoryResponse(items = emptyList(), nextCursor = "")
        }
        val builder = pb.newBuilder()
            .addPathSegments("sense-net/v0/browse-history")
            .addQueryParameter("tab", tab.apiValue)
            .addQueryParameter("pageSize", pageSize.toString())
        // A null or blank cursor sends no cursor parameter at all.
        if (!cursor.isNullOrBlank()) {
            builder.addQueryParameter("cursor", cursor)
        }
        val reqBuilder = Request.Builder().url(builder.build()).get()
        // Without a non-blank token the request is sent with no auth headers; with one, the same
        // token goes out under all three header names.
        AuthManager.token.value?.takeIf { it.isNotBlank() }?.let { token ->
            reqBuilder.addHeader("accessToken", token)
            reqBuilder.addHeader("accesstoken", token)
            reqBuilder.addHeader("Authorization", "Bearer $token")
        }
        try {
            // use closes the response on every path, including the early return on a failed
            // status.
            client.newCall(reqBuilder.build()).execute().use { resp ->
                if (!resp.isSuccessful) {
                    Log.w(TAG, "fetchPage http error: tab=${tab.apiValue} code=${resp.code}")
                    return@withContext BrowseHistoryResponse(items = emptyList(), nextCursor = "")
                }
                val body = resp.body?.string().orEmpty()
                // A failed status and a blank body give the same empty result, so callers cannot
                // tell either apart from an empty page.
                if (body.isBlank()) return@withContext BrowseHistoryResponse(items = emptyList(), nextCursor = "")
                parseBrowseHistoryResponseBody(body)
            }
        } catch (t: Throwable) {
            Log.w(TAG, "fetchPage failed: tab=${tab.apiValue} err=${t.message}")
            // Parsing runs inside the try, so a JSONException from a malformed body is logged and
            // rethrown here just like an I/O failure.
            throw t
        }
    }

    private companion object {
        const val TAG = "BrowseHistoryRepo"
    }
}

fun parseBrowseHistoryResponseBody(rawBody: String): BrowseHistoryResponse {
    var obj = JSONObject(rawBody)
    // Items may sit at the top level or inside a data object. For example,
    // {"data":{"items":[...],"nextCursor":"n2"}} is unwrapped, and nextCursor is then read from
    // the inner object.
    if (!obj.has("items")) {
        obj.optJSONObject("data")?.let { obj = it }
    }
    val arr = obj.optJSONArray("items") ?: JSONArray()
    val list = mutableListOf<BrowseHistoryItemDto>()
    for (i in 0 until arr.length()) {
        // Entries that are not JSON objects are skipped; missing fields fall back to 0 or empty,
        // except viewedCount, which falls back to 1.
        val item = arr.optJSONObject(i) ?: continue
        list += BrowseHistoryItemDto(
            targetType = item.optInt("targetType", 0),
            targetId = item.optString("targetId").orEmpty(),
            viewedAt = item.optLong("viewedAt", 0L),
            viewedCount = item.optInt("viewedCount", 1),
            signal = item.optJSONObject("signal")?.toBrowseHistorySignalCard(),
            activity = item.optJSONObject("activity")?.toBrowseHistoryActivityCard(),
        )
    }
    // A missing or JSON-null nextCursor becomes "", not the text "null" that optString returns for
    // a JSON null.
    return BrowseHistoryResponse(
        items = list,
        nextCursor = if (obj.isNull("nextCursor")) "" else obj.optString("nextCursor").orEmpty(),
    )
}

private fun JSONObject.toBrowseHistorySignalCard(): BrowseHistorySignalCard? {
    // An empty {} card maps to null, the same as an absent one.
    if (length() == 0) return null
    // A mediaUrls array, when present, is used even if it is empty after blanks are dropped; only
    // when the array is absent does a non-blank coverUrl become a one-item list. So
    // {"mediaUrls":[],"coverUrl":"c.jpg"} gives [], but {"coverUrl":"c.jpg"} gives ["c.jpg"].
    val mediaUrls = optJSONArray("mediaUrls")?.let { arr ->
        buildList<String> {
            for (i in 0 until arr.length()) {
                arr.optString(i).takeIf { it.isNotBlank() }?.let { add(it) }
            }
        }
    } ?: optString("coverUrl").takeIf { it.isNotBlank() }?.let(::listOf).orEmpty()
    return BrowseHistorySignalCard(
        signalId = optString("signalId").orEmpty(),
        authorMemberId = optString("authorMemberId").orEmpty(),
        authorName = optString("authorName").orEmpty(),
        authorAvatar = optString("authorAvatar").orEmpty(),
        title = optString("title").orEmpty(),
        summary = optString("summary").orEmpty(),
        coverUrl = optString("coverUrl").orEmpty(),
        mediaUrls = mediaUrls,
        mediaType = optString("mediaType").orEmpty(),
        videoUrl = optString("videoUrl").orEmpty(),
        likeCount = optInt("likeCount", 0),
        commentCount = optInt("commentCount", 0),
        favoriteCount = optInt("favoriteCount", 0),
        createdAt = optLong("createdAt", 0L),
    )
}

private fun JSONObject.toBrowseHistoryActivityCard(): BrowseHistoryActivityCard? {
    if (length() == 0) return null
    // Blank avatar URLs are dropped, and an absent array gives an empty list.
    val participants = optJSONArray("participantAvatarUrls")?.let { arr ->
        buildList<String> {
            for (i in 0 until arr.length()) {
                arr.optString(i).takeIf { it.isNotBlank() }?.let { add(it) }
            }
        }
    }.orEmpty()
    return BrowseHistoryActivityCard(
        activityId = optString("activityId").orEmpty(),
        name = optString("name").orEmpty(),
        coverUrl = optString("coverUrl").orEmpty(),
        geoName = optString("geoName").orEmpty(),
        startTime = optString("startTime").orEmpty(),
        endTime = optString("endTime").orEmpty(),
        status = optString("status").orEmpty(),
        joinedCount = optLong("joinedCount", 0L),
        participantAvatarUrls = participants,
    )
}
