/*
 * Builds request bodies for the recommended square list and turns the HTTP reply into a parsed
 * result or an exception. Both fetch functions do the same three steps: convert the params with
 * toRequestMap, call recommendList, and pass the raw response to requireRecommendSquareBody. They
 * differ only in whether the keyword is sent.
 */
@file:JvmName("SquareRecommendKt")

package com.belleria.app.data.remote

import com.belleria.app.data.model.RecommendSquareListParams
import com.belleria.app.data.model.RecommendSquareListResponse
import com.belleria.app.data.model.parseRecommendSquareListResponse
import okhttp3.ResponseBody
import retrofit2.Response

/**
 * Only non-null optional fields go into the map, so absent values are left out rather than sent as
 * null.
 */
fun RecommendSquareListParams.toRequestMap(forKeywordSearch: Boolean): Map<String, Any> {
    val body = mutableMapOf<String, Any>("offset" to offset, "size" to size)
    lat?.let { body["lat"] = it }
    lon?.let { body["lon"] = it }
    feedScope?.let { body["feedScope"] = it }
    contentType?.let { body["contentType"] = it }
    cityAdcode?.let { body["cityAdcode"] = it }
    districtAdcode?.let { body["districtAdcode"] = it }
    sourceType?.let { body["sourceType"] = it }
    if (forKeywordSearch) {
        // The keyword is trimmed and kept only when non-empty: "  cafe " is sent as "cafe", and "
        // " adds no key.
        keyword?.trim()?.takeIf { it.isNotEmpty() }?.let { body["keyword"] = it }
    }
    return body
}

suspend fun SquareApi.fetchRecommendSquareList(params: RecommendSquareListParams): RecommendSquareListResponse {
    val body = params.toRequestMap(forKeywordSearch = false)
    val r = recommendList(body)
    return requireRecommendSquareBody(r)
}

suspend fun SquareApi.fetchRecommendSquareListKeywordSearch(params: RecommendSquareListParams): RecommendSquareListResponse {
    val body = params.toRequestMap(forKeywordSearch = true)
    val r = recommendList(body)
    return requireRecommendSquareBody(r)
}

/**
 * A success with a missing or blank body throws instead of parsing. On failure, a non-blank error
 * body becomes the message; otherwise it reads like "HTTP 500".
 */
private fun requireRecommendSquareBody(response: Response<ResponseBody>): RecommendSquareListResponse {
    if (response.isSuccessful) {
        val raw = response.body()?.string().orEmpty()
        if (raw.isBlank()) throw IllegalStateException("推荐列表响应为空")
        return parseRecommendSquareListResponse(raw)
    }
    val fallback = "HTTP ${response.code()}"
    val rawErr = response.errorBody()?.string()?.takeIf { it.isNotBlank() }
    throw IllegalStateException(rawErr ?: fallback)
}
