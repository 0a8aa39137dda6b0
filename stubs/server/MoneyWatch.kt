/*
 * Stand-in for the app's servers: the watch's server (wearable, 18084, `/wearable/v0/...`): devices bound to
 * the account, their report config (from the seed), the reports the app's queue uploads, sync watermarks and the
 * chart series computed from the uploaded readings. There is no watch here (the UTE SDK stand-in never connects), so
 * readings exist only when something uploads them. Answers carry no envelope, as the app's DTOs read them.
 */
package com.belleria.stubserver

import com.google.gson.JsonElement
import com.google.gson.JsonParser
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId

internal fun moneyWatchRoutes(wear: Routes) {
    val devices = moneyTable("watchDevices")
    val reports = moneyTable("watchReports")

    fun Call.user(): Account = requireUser { Reply.json(mapOf("code" to 401, "message" to "unauthorized"), 401) }
    /** One of the user's devices by its id or its mac (the report queue names a device by its mac). */
    fun Call.device(idOrMac: String?): MoneyRec {
        val user = user()
        return devices.values.firstOrNull { it["userId"] == user.userId && (it["deviceID"] == idOrMac || (it["mac"] as String).equals(idOrMac, true)) }
            ?: throw Halt(Reply.json(mapOf("code" to 404, "message" to "device not found"), 404))
    }
    fun config() = moneySeed("watchReportConfig").firstOrNull().orEmpty() + mapOf(
        "fetchedAt" to System.currentTimeMillis() / 1000, "validateAt" to System.currentTimeMillis() / 1000 + 3600)
    fun view(d: MoneyRec) = d.filterKeys { it != "userId" }

    wear.post("/wearable/v0/device/{deviceID}/bound") {
        val user = user()
        val mac = json.moneyStr("mac")?.trim()?.uppercase().orEmpty()
        if (mac.isEmpty()) return@post Reply.json(mapOf("code" to 400, "message" to "mac required"), 400)
        devices.values.firstOrNull { it["mac"] == mac && it["userId"] != user.userId }
            ?.let { return@post Reply.json(mapOf("code" to 409, "message" to "device bound to another account"), 409) }
        val now = System.currentTimeMillis() / 1000
        val d = devices.values.firstOrNull { it["mac"] == mac } ?: linkedMapOf<String, Any?>("deviceID" to StandIn.store.nextId().toString(),
            "userId" to user.userId, "mac" to mac, "createdAt" to now).also { devices[it["deviceID"] as String] = it }
        listOf("deviceType", "model", "serialNo", "name", "nickname", "vendor").forEach { d[it] = json.moneyStr(it).orEmpty() }
        d["images"] = json.getAsJsonArray("images")?.map { it.asString }.orEmpty()
        d["boundedAt"] = now
        d["updatedAt"] = now
        Reply.json(view(d) + ("reportConfig" to config()))
    }
    wear.post("/wearable/v0/device/{deviceID}/unbound") {
        devices.remove(device(path("deviceID"))["deviceID"])
        Reply.json(mapOf("code" to 0))
    }
    wear.put("/wearable/v0/device/{deviceID}") {
        val d = device(path("deviceID"))
        listOf("nickname", "model", "serialNo", "version", "softwareVersion", "protocol", "status").forEach { k ->
            json.moneyStr(k)?.takeIf { it.isNotBlank() }?.let { d[k] = it }
        }
        json.moneyNum("battery")?.let { d["battery"] = it.toInt() }
        d["updatedAt"] = System.currentTimeMillis() / 1000
        Reply.json(view(d))
    }
    wear.get("/wearable/v0/device/{deviceID}/list") {
        val user = user()
        val mine = devices.values.filter { it["userId"] == user.userId }.sortedByDescending { it["boundedAt"] as Long }
        val offset = query["offset"]?.toIntOrNull()?.coerceAtLeast(0) ?: 0
        val size = query["size"]?.toIntOrNull()?.coerceAtLeast(1) ?: 20
        Reply.json(mapOf("items" to mine.drop(offset).take(size).map(::view), "total" to mine.size))
    }
    wear.get("/wearable/v0/reports/config") {
        device(query["deviceId"])
        Reply.json(config())
    }
    wear.post("/wearable/v0/reports") {
        val d = device(json.moneyStr("deviceId"))
        val allowed = (config()["allowedNotifyTypes"] as? List<*>).orEmpty()
        val messages = json.getAsJsonArray("messages")?.map { it.asJsonObject }.orEmpty()
        val now = System.currentTimeMillis() / 1000
        messages.forEach { m ->
            val id = StandIn.store.nextId().toString()
            reports[id] = linkedMapOf("id" to id, "deviceID" to d["deviceID"], "dataType" to m.moneyStr("dataType"),
                "dataFrom" to (m.moneyStr("dataFrom") ?: "NOTIFY"), "payload" to m.moneyStr("payload").orEmpty(),
                "deviceTime" to (m.moneyNum("deviceTime")?.toLong() ?: now), "receivedAt" to now)
        }
        Reply.json(mapOf("accepted" to messages.size, "allowedNotifyTypes" to allowed))
    }
    wear.get("/wearable/v0/device/{deviceID}/sync-times") {
        val d = device(path("deviceID"))
        Reply.json(mapOf("items" to reports.values.filter { it["deviceID"] == d["deviceID"] }.groupBy { it["dataFrom"] as String }
            .map { (from, rows) ->
                mapOf("dataFrom" to from, "syncedAt" to rows.maxOf { it["receivedAt"] as Long },
                    "latestDataTime" to rows.maxOf { it["deviceTime"] as Long }, "updateAt" to rows.maxOf { it["receivedAt"] as Long })
            }))
    }

    fun Call.samples(metric: String): List<Pair<Long, Double>> {
        val d = device(query["deviceId"])
        val keys = MONEY_METRIC_KEYS[metric] ?: throw Halt(Reply.json(mapOf("code" to 404, "message" to "unknown metric"), 404))
        return reports.values.filter { it["deviceID"] == d["deviceID"] }.flatMap { r -> moneyReadings(r, keys) }
    }
    fun stats(values: List<Double>) = mapOf("avg" to moneyRound(values.average()), "min" to values.min(), "max" to values.max(), "count" to values.size)
    fun bucket(metric: String, date: String, hour: Int, rows: List<Pair<Long, Double>>): Map<String, Any?> {
        val values = rows.map { it.second }
        val metrics: Map<String, Any?> = when (metric) {
            "activity" -> stats(values) + ("steps" to values.sum().toLong())
            "heart-rate" -> stats(values) + ("bpm" to stats(values))
            "blood-pressure" -> stats(values) + ("systolic" to stats(values))
            else -> stats(values)
        }
        return mapOf("date" to date, "hour" to hour, "count" to rows.size, "metrics" to metrics)
    }
    wear.get("/wearable/v0/data/{metric}/daily") {
        val metric = path("metric")
        val (from, to) = moneyRange(query["from"], query["to"])
        val byDay = samples(metric).groupBy { moneyDay(it.first) }.filterKeys { it in from..to }
        Reply.json(mapOf("deviceId" to query["deviceId"], "from" to query["from"], "to" to query["to"],
            "items" to byDay.toSortedMap().map { (day, rows) -> bucket(metric, day, 0, rows) }))
    }
    wear.get("/wearable/v0/data/{metric}/hourly") {
        val metric = path("metric")
        val date = query["date"].orEmpty()
        val byHour = samples(metric).filter { moneyDay(it.first) == date }
            .groupBy { Instant.ofEpochSecond(it.first).atZone(ZoneId.systemDefault()).hour }
        Reply.json(mapOf("deviceId" to query["deviceId"], "date" to date,
            "items" to byHour.toSortedMap().map { (hour, rows) -> bucket(metric, date, hour, rows) }))
    }
    wear.get("/wearable/v0/data/sleep/daily") {
        val d = device(query["deviceId"])
        val (from, to) = moneyRange(query["from"], query["to"])
        val sessions = reports.values.filter { it["deviceID"] == d["deviceID"] && it["dataFrom"] == "HISTORY_SLEEP" }
            .flatMap { moneyObjects(it["payload"] as String) }.mapNotNull { o ->
                val start = moneyNumber(o, "startTime", "start")?.toLong() ?: return@mapNotNull null
                val end = moneyNumber(o, "endTime", "end")?.toLong()?.takeIf { it > start } ?: return@mapNotNull null
                val (s, e) = moneySeconds(start) to moneySeconds(end)
                val stage = (o["sleepType"] ?: o["type"])?.toString().orEmpty()
                Triple(moneyDay(e), stage, s to e)
            }.filter { it.first in from..to }
        Reply.json(mapOf("deviceId" to query["deviceId"], "from" to query["from"], "to" to query["to"],
            "items" to sessions.groupBy { it.first }.toSortedMap().map { (day, rows) ->
                val segments = rows.map { (_, stage, se) ->
                    mapOf("durationMin" to ((se.second - se.first) / 60).toInt(), "start" to se.first, "end" to se.second, "sleepType" to stage)
                }
                fun minutes(kind: String) = segments.filter { (it["sleepType"] as String).contains(kind, true) }.sumOf { it["durationMin"] as Int }
                mapOf("date" to day, "count" to 1, "sessions" to listOf(mapOf(
                    "durationMin" to segments.sumOf { it["durationMin"] as Int }, "deepMin" to minutes("DEEP"), "lightMin" to minutes("LIGHT"),
                    "awakeMin" to minutes("AWAKE"), "remMin" to minutes("REM"), "start" to rows.minOf { it.third.first },
                    "end" to rows.maxOf { it.third.second }, "metrics" to segments)))
            }))
    }
    wear.get("/wearable/v0/data/workout/daily") {
        val d = device(query["deviceId"])
        val (from, to) = moneyRange(query["from"], query["to"])
        val rows = reports.values.filter { it["deviceID"] == d["deviceID"] && it["dataFrom"] == "HISTORY_WORKOUT" }.flatMap { r ->
            moneyObjects(r["payload"] as String).mapNotNull { o ->
                val duration = moneyNumber(o, "durationSec", "duration", "sportTime")?.toInt() ?: return@mapNotNull null
                val time = moneyNumber(o, "startTime", "time", "timestamp")?.toLong()?.let(::moneySeconds) ?: r["deviceTime"] as Long
                moneyDay(time) to mapOf("durationSec" to duration, "calories" to (moneyNumber(o, "calories", "calorie") ?: 0.0))
            }
        }.filter { it.first in from..to }
        Reply.json(mapOf("deviceId" to query["deviceId"], "from" to query["from"], "to" to query["to"],
            "items" to rows.groupBy { it.first }.toSortedMap().map { (day, list) -> mapOf("date" to day, "count" to list.size, "metrics" to list.map { it.second }) }))
    }
}

/** The field names under which the watch's readings carry each metric of the charts. */
private val MONEY_METRIC_KEYS = mapOf(
    "heart-rate" to listOf("heartRate", "heart_rate", "hr", "bpm"), "hrv" to listOf("hrv", "hrvValue"),
    "spo2" to listOf("bloodOxygen", "spo2", "oxygen"), "activity" to listOf("step", "steps", "stepCount"),
    "stress" to listOf("stress", "pressure", "stressValue"), "mood" to listOf("mood", "emotion"),
    "temperature" to listOf("temperature", "bodyTemperature", "temp"), "blood-pressure" to listOf("systolic", "sbp", "highPressure"),
)

/** The (time in seconds, value) readings of one uploaded report under [keys]; a reading without its own time takes the report's. */
private fun moneyReadings(report: Map<String, Any?>, keys: List<String>): List<Pair<Long, Double>> =
    moneyObjects(report["payload"] as String).mapNotNull { o ->
        val value = moneyNumber(o, *keys.toTypedArray()) ?: return@mapNotNull null
        val time = moneyNumber(o, "time", "timestamp", "startTime", "date")?.toLong()?.let(::moneySeconds) ?: report["deviceTime"] as Long
        time to value
    }

/** Every JSON object in a payload, nested ones included. */
private fun moneyObjects(payload: String): List<Map<String, Any?>> {
    val out = mutableListOf<Map<String, Any?>>()
    fun walk(e: JsonElement) {
        when {
            e.isJsonObject -> { out += e.asJsonObject.entrySet().associate { it.key to it.value.toPlain() }; e.asJsonObject.entrySet().forEach { walk(it.value) } }
            e.isJsonArray -> e.asJsonArray.forEach(::walk)
        }
    }
    runCatching { JsonParser.parseString(payload) }.getOrNull()?.let(::walk)
    return out
}

private fun moneyNumber(o: Map<String, Any?>, vararg keys: String): Double? =
    keys.firstNotNullOfOrNull { k -> (o[k] as? Number)?.toDouble() ?: (o[k] as? String)?.toDoubleOrNull() }

/** Seconds from a time in seconds or milliseconds. */
private fun moneySeconds(t: Long): Long = if (t > 100_000_000_000L) t / 1000 else t

private fun moneyDay(seconds: Long): String = Instant.ofEpochSecond(seconds).atZone(ZoneId.systemDefault()).toLocalDate().toString()

private fun moneyRange(from: String?, to: String?): Pair<String, String> =
    (from?.takeIf { it.isNotBlank() } ?: LocalDate.MIN.toString()) to (to?.takeIf { it.isNotBlank() } ?: LocalDate.MAX.toString())
