package com.belleria.app.repo

import java.math.BigDecimal
import java.math.RoundingMode
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import org.json.JSONArray
import org.json.JSONObject

private const val AI_PARSE_AUTH_REQUIRED_MESSAGE = "需要登录后才能使用 AI 解析功能"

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
    // Long non-JSON bodies are replaced by the generic message rather than shown raw.
    return if (t.length > 400) "发布失败（HTTP $httpCode），请稍后重试" else t
}

internal fun parseCommodityEditDraft(payload: JSONObject, commodityId: Long): ProductPublishEditDraft? {
    val localLife = payload.optJSONObject("localLifeResp") ?: JSONObject()
    val skuList = payload.optJSONArray("commoditySkuList")
    val firstSku = skuList?.optJSONObject(0) ?: JSONObject()
    val unitPriceObj = firstSku.optJSONObject("unitPrice")
    val price = when {
        unitPriceObj != null -> editDraftFirstNumberValue(unitPriceObj)
        else -> payload.optDoubleCompat("min") ?: 0.0
    }
    // Falls back to "max", then to the sale price itself.
    val originalPrice = firstSku.optDoubleCompat("originalPrice")
        ?: payload.optDoubleCompat("max")
        ?: price
    val stock = editDraftResolveStockCount(payload, skuList, localLife).toLong().coerceAtLeast(0)
    val mainPic = payload.optString("mainPic").trim().ifEmpty { null }
    val mainVideo = payload.optString("mainVideo").trim().ifEmpty { null }
    val galleryRaw = payload.optJSONArray("backPicList").toStringListEditDraft()
    // The cover image stands in only when backPicList has no usable entries. The result is
    // trimmed, deduplicated and capped at 4.
    val images = galleryRaw.ifEmpty { listOfNotNull(mainPic) }
        .map { it.trim() }
        .filter { it.isNotEmpty() }
        .distinct()
        .take(4)
    val categoryId = payload.optLongCompat("categoryId").takeIf { it > 0L }
    // A blank name aborts the whole draft with null.
    val title = payload.optString("name").trim().ifBlank { return null }
    // A missing or non-positive period defaults to 1, which counts as single-period sale.
    val salesPeriod = localLife.optIntCompatEditDraft("salesPeriod").takeIf { it > 0 } ?: 1
    val isSingle = salesPeriod == 1
    val limitStart = localLife.optString("limitTimeStart").trim()
    val limitEnd = localLife.optString("limitTimeEnd").trim()
    val timeStart = extractHmFromDateTime(limitStart).ifBlank { "09:00" }
    val timeEnd = extractHmFromDateTime(limitEnd).ifBlank { "22:00" }
    val cancelRule = localLife.optIntCompatEditDraft("cancelRule").takeIf { it > 0 } ?: 1
    val autoCancelRule = localLife.optIntCompatEditDraft("autoCancelRule").takeIf { it > 0 } ?: 1
    // Unlike the two rules, 0 is kept here. Only negatives are clamped.
    val autoCancelTime = localLife.optIntCompatEditDraft("autoCancelTime").coerceAtLeast(0)
    val address = localLife.optString("address").trim().ifBlank { "未设置地址" }
    val (lng, lat) = locationLatLngFromLocalLifeString(localLife.optString("location"))
    // A numeric 0 or a blank string both mean no POI.
    val poiId = when (val pv = localLife.opt("poiId")) {
        null, JSONObject.NULL -> null
        is Number -> pv.toLong().takeIf { it > 0 }?.toString()
        is String -> pv.trim().ifEmpty { null }
        else -> null
    }
    val storeName = payload.optString("storeName").trim().ifBlank {
        payload.optString("memberName").trim().ifBlank {
            if (address.isNotBlank() && address != "未设置地址") address else ""
        }
    }
    val remarkList = payload.optJSONArray("commodityRemarkList").toJsonObjectListEditDraft()
    val remark = remarkList.mapNotNull { it.optString("content").trim().ifEmpty { null } }
        .joinToString("\n")
        .ifBlank { payload.optString("description").trim().ifEmpty { null } }
    val localLifeType = localLife.optIntCompatEditDraft("localLifeType").takeIf { it > 0 }
    return ProductPublishEditDraft(
        commodityId = commodityId,
        categoryId = categoryId,
        title = title,
        imageUrls = images,
        videoUrl = mainVideo,
        coverUrl = mainPic,
        stock = stock,
        priceYuan = formatPriceForEditDraft(price),
        originalPriceYuan = formatPriceForEditDraft(originalPrice),
        salePeriod = salesPeriod,
        salePeriodSingle = isSingle,
        timeStart = timeStart,
        timeEnd = timeEnd,
        saleStrictRule =
            cancelRule,
        autoCancelRule = autoCancelRule,
        autoCancelMinutes = autoCancelTime,
        address = address,
        longitude = lng,
        latitude = lat,
        poiId = poiId,
        storeName = storeName,
        remark = remark,
        localLifeType = localLifeType,
    )
}

/**
 * Returns the first finite-or-infinite non-NaN value in the order keys() yields them. Non-numeric
 * strings are skipped, and 0.0 is returned when none qualify.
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
    if (skuList != null && skuList.length() > 0) {
        var sum = 0
        for (i in 0 until skuList.length()) {
            val sk = skuList.optJSONObject(i) ?: continue
            sum += sk.optSkuStockCountEditDraft()
        }
        // A zero total falls through to the root and then to localLifeResp. A negative total is
        // returned as is and clamped to 0 by the caller.
        if (sum != 0) return sum
    }
    val root = payload.optSkuStockCountEditDraft()
    if (root != 0) return root
    return localLife.optSkuStockCountEditDraft()
}

private fun JSONObject.optSkuStockCountEditDraft(): Int {
    for (name in arrayOf("stock", "inventory", "stockCount", "stockNum", "stockQuantity")) {
        // The first present, non-null field wins even if it parses to 0, so later aliases are
        // never consulted.
        if (!has(name) || isNull(name)) continue
        return optIntCompatEditDraft(name)
    }
    return 0
}

private fun JSONObject.optIntCompatEditDraft(name: String): Int {
    if (!has(name) || isNull(name)) return 0
    return when (val o = opt(name)) {
        is Number -> o.toInt()
        is String -> {
            val s = o.trim()
            // Decimal strings truncate, e.g. "12.7" gives 12.
            s.toIntOrNull() ?: s.toDoubleOrNull()?.toInt() ?: 0
        }
        else -> {
            val s = optString(name)
            s.toIntOrNull() ?: optDoubleCompat(name)?.toInt() ?: 0
        }
    }
}

private fun formatPriceForEditDraft(value: Double): String {
    // Rounds half-up to two decimals and strips zeros, e.g. 10.0 gives "10", 12.5 gives "12.5",
    // 9.999 gives "10". NaN and negatives become "0".
    if (value.isNaN() || value < 0.0) return "0"
    return BigDecimal.valueOf(value)
        .setScale(2, RoundingMode.HALF_UP)
        .stripTrailingZeros()
        .toPlainString()
}

private fun locationLatLngFromLocalLifeString(raw: String): Pair<Double?, Double?> {
    val parts = raw.trim().split(",").map { it.trim() }.filter { it.isNotEmpty() }
    if (parts.size < 2) return null to null
    // The location string is read as "lat,lng" but returned as (lng, lat), matching the
    // destructuring order at the call site. For example, "31.2,121.4" gives longitude 121.4 and
    // latitude 31.2. Fewer than two parts or any unparsable part yields (null, null).
    val lat = parts[0].toDoubleOrNull() ?: return null to null
    val lng = parts[1].toDoubleOrNull() ?: return null to null
    return lng to lat
}

private fun extractHmFromDateTime(raw: String): String {
    val t = raw.trim()
    if (t.isEmpty()) return ""
    val patterns = listOf(
        "yyyy-MM-dd'T'HH:mm:ss.SSSXXX",
        "yyyy-MM-dd'T'HH:mm:ssXXX",
        "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
        "yyyy-MM-dd'T'HH:mm:ss'Z'",
        "yyyy-MM-dd HH:mm:ss",
        "yyyy-MM-dd'T'HH:mm:ss",
    )
    // Patterns are tried from most to least specific. Parsing may accept a matching prefix, so
    // order matters. The hour and minute are read in the device's default time zone, so
    // offset-bearing inputs are shifted into local time.
    for (p in patterns) {
        try {
            val sdf = SimpleDateFormat(p, Locale.US)
            val d = sdf.parse(t) ?: continue
            val cal = Calendar.getInstance().apply { time = d }
            val h = cal.get(Calendar.HOUR_OF_DAY)
            val m = cal.get(Calendar.MINUTE)
            return String.format(Locale.US, "%02d:%02d", h, m)
        } catch (_: Throwable) {
        }
    }
    return ""
}

private fun JSONObject.optLongCompat(name: String): Long {
    if (!has(name) || isNull(name)) return 0L
    return when (val v = opt(name)) {
        is Number -> v.toLong()
        is String -> v.trim().toLongOrNull() ?: 0L
        else -> 0L
    }
}

private fun JSONObject.optDoubleCompat(name: String): Double? {
    if (!has(name) || isNull(name)) return null
    return when (val v = opt(name)) {
        is Number -> v.toDouble()
        is String -> v.trim().toDoubleOrNull()
        else -> null
    }
}

private fun JSONArray?.toStringListEditDraft(): List<String> {
    val a = this ?: return emptyList()
    val out = ArrayList<String>()
    for (i in 0 until a.length()) {
        // Skips JSON null so it is not added as the text "null".
        if (a.isNull(i)) continue
        val s = a.opt(i)?.toString()?.trim().orEmpty()
        if (s.isNotEmpty()) out.add(s)
    }
    return out
}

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
    val v = json.opt("code") ?: return null
    return when (v) {
        is Number -> v.toInt()
        is String -> v.trim().toIntOrNull()
        else -> null
    }
}

internal fun JSONObject.optNullableString(key: String): String? {
    // isNull is also true for a missing key, so both cases return null.
    if (isNull(key)) return null
    val s = optString(key)
    return if (s.isNotBlank()) s else null
}
