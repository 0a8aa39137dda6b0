/*
 * Stand-in for the app's servers: membership, wallet, flights, merchant (main server, 18080) and watch data (wearable, 18084).
 * This file registers this part of the stand-in and holds its small shared helpers; the routes live in the Money*.kt files beside it.
 */
package com.belleria.stubserver

import com.google.gson.JsonObject
import java.math.BigDecimal
import java.math.RoundingMode
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter

fun moneyRoutes(standIn: StandIn) {
    val main = standIn.routes("main")
    moneyFlightRoutes(main)
    moneyMemberRoutes(main)
    moneyWalletRoutes(main)
    moneyMerchantRoutes(main)
    moneyPageRoutes(main)
    moneyWatchRoutes(standIn.routes("wearable"))
}

/** One stored record of this part (an order, a passenger, an account...), kept as the JSON the app reads. */
typealias MoneyRec = MutableMap<String, Any?>

internal fun moneyTable(name: String) = StandIn.store.table<MoneyRec>("money.$name")

/** Operator data: the seed's `money.<name>` list, as plain maps. */
@Suppress("UNCHECKED_CAST")
internal fun moneySeed(name: String): List<Map<String, Any?>> =
    StandIn.store.seed.obj("money").arr(name).map { it.toPlain() as Map<String, Any?> }

internal fun moneySeedNumber(name: String): Double =
    StandIn.store.seed.obj("money").get(name)?.asDouble ?: 0.0

internal val moneyTimeFormat: DateTimeFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")
internal fun moneyNow(): String = LocalDateTime.now().format(moneyTimeFormat)

internal fun moneyRound(value: Double): Double = BigDecimal(value).setScale(2, RoundingMode.HALF_UP).toDouble()
internal fun moneyText(value: Double): String = BigDecimal(value).setScale(2, RoundingMode.HALF_UP).toPlainString()

internal fun Any?.moneyDouble(): Double = when (this) {
    is Number -> toDouble()
    is String -> toDoubleOrNull() ?: 0.0
    else -> 0.0
}

internal fun Any?.moneyLong(): Long? = when (this) {
    is Number -> toLong()
    is String -> trim().toLongOrNull() ?: trim().toDoubleOrNull()?.toLong()
    else -> null
}

internal fun JsonObject.moneyStr(name: String): String? =
    get(name)?.takeUnless { it.isJsonNull }?.let { if (it.isJsonPrimitive) it.asString else it.toString() }

internal fun JsonObject.moneyNum(name: String): Double? = moneyStr(name)?.toDoubleOrNull()

/** A page of [items] by the query's `current` (from 1) and `pageSize`. */
internal fun <T> Call.moneyPage(items: List<T>, defaultSize: Int = 20): List<T> {
    val current = query["current"]?.toIntOrNull()?.coerceAtLeast(1) ?: 1
    val size = query["pageSize"]?.toIntOrNull()?.coerceAtLeast(1) ?: defaultSize
    return items.drop((current - 1) * size).take(size)
}

/** The main server's page forms: PageData (`data` + `totalCount`) and the cursor page (`totalNum`, `hasMore`). */
internal fun <T> Call.moneyPageData(items: List<T>): Map<String, Any?> =
    mapOf("data" to moneyPage(items), "totalCount" to items.size, "total" to items.size)

internal fun <T> Call.moneyCursorPage(items: List<T>): Map<String, Any?> {
    val current = query["current"]?.toIntOrNull()?.coerceAtLeast(1) ?: 1
    val size = query["pageSize"]?.toIntOrNull()?.coerceAtLeast(1) ?: 20
    val hasMore = current * size < items.size
    return mapOf("data" to moneyPage(items), "totalNum" to items.size, "hasMore" to hasMore,
        "nextPage" to if (hasMore) current + 1 else null)
}

/** The user's state of this part (inviter, membership, wallet, Jiaozi...), made on first use. */
internal fun moneyState(userId: String): MoneyRec = moneyTable("users").getOrPut(userId) { linkedMapOf() }

/** Whether the user passed the member part's real-name verification. */
internal fun moneyRealNameVerified(userId: String): Boolean = memberRealNameVerified(userId)
