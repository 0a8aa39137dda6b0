/*
 * Turns server JSON into activity, insurance and refund-preview objects. peelSenseNetEnvelope
 * strips nested code/data wrappers and throws on a code it does not accept, and most parsers then
 * read fields from the innermost object it returns. Strings are trimmed and blank ones become
 * null, and missing numbers become null or 0. Insurance plans read the top-level data array first
 * and peel the envelope only when that yields nothing. The string-body entry points trim the text
 * and wrap a bare array, and the refund one turns any failure into null.
 */
package com.belleria.feature.lumi.data

import org.json.JSONArray
import org.json.JSONObject

/** 逐层解开 `{ code, data }` 包装（最多 8 层）；code 不是 1000/0/200 时抛错。 */
fun peelSenseNetEnvelope(raw: JSONObject): JSONObject {
    // Example: {"code":0,"data":{"code":1000,"data":{"title":"x"}}} peels twice to {"title":"x"}.
    // After eight peels the current object is returned even if it is still wrapped.
    var cur = raw
    repeat(8) {
        if (!cur.has("code")) return cur
        // A missing or non-numeric code falls back to Int.MIN_VALUE, so it reaches the error
        // branch and throws.
        val code = cur.optInt("code", Int.MIN_VALUE)
        when (code) {
            1000, 0, 200 -> Unit
            else -> error(goGenieErrorJsonUserMessage(cur.toString(), "请求失败"))
        }
        val d = cur.opt("data")
        // When data is an array, primitive or absent, the wrapper itself is returned, so callers
        // can still read a "data" array from it.
        if (d is JSONObject) cur = d else return cur
    }
    return cur
}

fun parseGoPlayActivityAiParseResponse(raw: JSONObject): GoPlayActivityAiParseResponse {
    val p = peelSenseNetEnvelope(raw)
    val superCat =
        p.optJSONArray("categories")?.let { arr ->
            (0 until arr.length()).mapNotNull { i -> arr.optString(i).trim().ifEmpty { null } }
        }
    return GoPlayActivityAiParseResponse(
        title = p.optString("title").trim().ifEmpty { null },
        summary = p.optString("summary").trim().ifEmpty { null },
        description = p.optString("description").trim().ifEmpty { null },
        startTime = p.optString("startTime").trim().ifEmpty { null },
        endTime = p.optString("endTime").trim().ifEmpty { null },
        deadline = p.optString("deadline").trim().ifEmpty { null },
        categories = superCat,
        location = p.optString("location").trim().ifEmpty { null },
        maxMembers = p.optInt("maxMembers").takeIf { p.has("maxMembers") && it > 0 },
    )
}

private fun parseGoPlayInsurancePlansResponseFromArray(data: JSONArray?): List<GoPlayInsurancePlanDto> {
    if (data == null) return emptyList()
    return (0 until data.length()).mapNotNull { i ->
        val o = data.optJSONObject(i) ?: return@mapNotNull null
        val value = o.optString("value").trim()
        if (value.isEmpty()) return@mapNotNull null
        GoPlayInsurancePlanDto(value = value, label = o.optString("label").trim().ifEmpty { null })
    }
}

fun parseGoPlayInsurancePlansResponse(raw: JSONObject): List<GoPlayInsurancePlanDto> {
    // The raw top-level array is tried before peeling, so its entries are read without any code
    // check. Only the second attempt can throw on a rejected code.
    parseGoPlayInsurancePlansResponseFromArray(raw.optJSONArray("data")).takeIf { it.isNotEmpty() }?.let { return it }
    parseGoPlayInsurancePlansResponseFromArray(peelSenseNetEnvelope(raw).optJSONArray("data")).takeIf { it.isNotEmpty() }?.let { return it }
    return emptyList()
}

/** 保险方案接口：`data` 为数组、或根级即为数组时包装成对象再解析。 */
fun parseGoPlayInsurancePlansResponseBody(raw: String): List<GoPlayInsurancePlanDto> {
    val t = raw.trim()
    if (t.isEmpty()) return emptyList()
    if (t.startsWith("[")) {
        // The bare array is wrapped as {"data":[...]} so the top-level lookup picks it up.
        // Malformed text throws a JSONException, which is not caught here.
        return parseGoPlayInsurancePlansResponse(JSONObject("{\"data\":$t}"))
    }
    return parseGoPlayInsurancePlansResponse(JSONObject(t))
}

fun parseGoPlayInsuranceProductsResponse(raw: JSONObject): List<GoPlayInsuranceProductDto> {
    val p = peelSenseNetEnvelope(raw)
    val arr = p.optJSONArray("products") ?: return emptyList()
    return (0 until arr.length()).mapNotNull { i ->
        val o = arr.optJSONObject(i) ?: return@mapNotNull null
        // Products explicitly marked enabled=false are left out.
        if (o.has("enabled") && !o.optBoolean("enabled", true)) return@mapNotNull null
        val code = o.optString("code").trim()
        if (code.isEmpty()) return@mapNotNull null
        GoPlayInsuranceProductDto(
            provider = when (val v = o.opt("provider")) {
                null -> null
                is Number -> v.toString()
                else -> v.toString().trim().ifEmpty { null }
            },
            code = code,
            name = o.optString("name").trim().ifEmpty { null },
            price = if (!o.has("price") || o.isNull("price")) null else o.optLong("price"),
            desc = o.optString("desc").trim().ifEmpty { null },
            enabled = if (o.has("enabled")) o.optBoolean("enabled") else true,
            refundAnyTime = if (o.has("refundAnyTime")) o.optBoolean("refundAnyTime") else null,
            nonRefundMinutesBeforeStart =
                if (!o.has("nonRefundMinutesBeforeStart") || o.isNull("nonRefundMinutesBeforeStart")) null
                else o.optInt("nonRefundMinutesBeforeStart"),
            refundDesc = o.optString("refundDesc").trim().ifEmpty { null },
        )
    }
}

/** 读取字符串数组并去掉空白项；键不存在或不是数组时返回 null。 */
fun JSONObject.optStringArray(key: String): List<String>? {
    val arr = optJSONArray(key) ?: return null
    return (0 until arr.length()).mapNotNull { i -> arr.optString(i).trim().ifEmpty { null } }
}

/** 转为字符串列表并去掉空白项。 */
fun JSONArray.toStringList(): List<String> =
    (0 until length()).mapNotNull { i -> optString(i).trim().ifEmpty { null } }

fun parseGoPlayCancelRefundPreviewResponse(raw: JSONObject): GoPlayCancelRefundPreviewDto? {
    val p = peelSenseNetEnvelope(raw)
    // Accepts either "activityID" or "activityId"; with neither, the result is null.
    val aid = p.optString("activityID").trim().ifEmpty { p.optString("activityId").trim() }
    if (aid.isEmpty()) return null
    return GoPlayCancelRefundPreviewDto(
        activityId = aid,
        isRefund = p.optBoolean("isRefund"),
        activityFeeFen = p.optLong("activityFeeFen").coerceAtLeast(0L),
        activityFeeRefundableFen = p.optLong("activityFeeRefundableFen").coerceAtLeast(0L),
        insuranceFeeFen = p.optLong("insuranceFeeFen").coerceAtLeast(0L),
        insuranceRefundableFen = p.optLong("insuranceRefundableFen").coerceAtLeast(0L),
        estimatedTotalRefundFen = p.optLong("estimatedTotalRefundFen").coerceAtLeast(0L),
        insuranceRefundable = p.optBoolean("insuranceRefundable"),
        minutesUntilStart =
            if (!p.has("minutesUntilStart") || p.isNull("minutesUntilStart")) null
            else p.optInt("minutesUntilStart"),
        nonRefundMinutesBeforeStart = p.optInt("nonRefundMinutesBeforeStart"),
        refundDesc = p.optString("refundDesc").trim().ifEmpty { null },
        showInsuranceRule =
            p.optBoolean("showInsuranceRule") || p.optString("refundDesc").trim().isNotEmpty(),
        shouldShowPreview = p.optBoolean("shouldShowPreview"),
    )
}

fun parseGoPlayCancelRefundPreviewResponseBody(raw: String): GoPlayCancelRefundPreviewDto? {
    val t = raw.trim()
    if (t.isEmpty()) return null
    // Malformed JSON and rejected envelope codes both end up as null here instead of propagating.
    return runCatching { parseGoPlayCancelRefundPreviewResponse(JSONObject(t)) }.getOrNull()
}
