/*
 * Stand-in for AMap's web service (the v3 REST endpoints of restapi.amap.com), outside code that cannot be had here:
 * on 127.0.0.1:18088, where the assets' environment config points MapManager. It answers the members the app calls,
 * reverse geocoding, geocoding and place text search, computed from the seed's regions (`mall.areas`) and places
 * (`amap.places`, each with its district adcode and "lng,lat" location). Any non-blank key is taken.
 */
package com.belleria.stubserver

import com.google.gson.JsonObject
import kotlin.math.cos
import kotlin.math.hypot

fun amapRoutes(standIn: StandIn) {
    val amap = standIn.routes("amap")
    val seed = StandIn.store.seed
    val places = seed.obj("amap").arr("places").map { it.asJsonObject }
    // Each district adcode with its province, city and district nodes.
    val regions = seed.obj("mall").arr("areas").flatMap { p ->
        p.asJsonObject.arr("children").flatMap { c ->
            c.asJsonObject.arr("children").map { d -> listOf(p.asJsonObject, c.asJsonObject, d.asJsonObject) }
        }
    }.associateBy { it[2].string("code").orEmpty() }

    /** "104.06,30.65" (longitude first) to a pair; null when malformed. */
    fun lngLat(raw: String?): Pair<Double, Double>? =
        raw?.split(',')?.mapNotNull { it.trim().toDoubleOrNull() }?.takeIf { it.size == 2 }?.let { it[0] to it[1] }
    fun names(adcode: String?) = regions[adcode]?.map { it.string("name").orEmpty() }
    fun poi(p: JsonObject): Map<String, Any?> {
        val (province, city, district) = names(p.string("adcode")) ?: listOf("", "", "")
        return mapOf("id" to p.string("id"), "name" to p.string("name"), "address" to p.string("address"), "location" to p.string("location"),
            "adcode" to p.string("adcode"), "pname" to province, "cityname" to city, "adname" to district)
    }
    fun answer(fields: Map<String, Any?>) = Reply.json(mapOf("status" to "1", "info" to "OK", "infocode" to "10000") + fields)
    fun Call.keyed(block: Call.() -> Reply): Reply =
        if (query["key"].isNullOrBlank()) Reply.json(mapOf("status" to "0", "info" to "INVALID_USER_KEY", "infocode" to "10001")) else block()

    // The nearest seed place within 5 km gives the district and the street; farther away nothing is named.
    amap.get("/v3/geocode/regeo") {
        keyed {
            val (lng, lat) = lngLat(query["location"]) ?: return@keyed Reply.json(mapOf("status" to "0", "info" to "INVALID_PARAMS", "infocode" to "20000"))
            fun km(p: JsonObject) = lngLat(p.string("location"))!!.let { (x, y) -> hypot((x - lng) * cos(Math.toRadians(lat)), y - lat) * 111.2 }
            val near = places.minByOrNull(::km)?.takeIf { km(it) <= 5.0 }
            val (province, city, district) = names(near?.string("adcode")) ?: listOf("", "", "")
            val street = near?.string("address").orEmpty()
            answer(mapOf("regeocode" to mapOf("formatted_address" to province + city + district + street,
                "addressComponent" to mapOf("country" to if (near == null) "" else "中国", "province" to province, "city" to city,
                    "district" to district, "adcode" to near?.string("adcode").orEmpty(), "township" to "",
                    "streetNumber" to mapOf("street" to street, "number" to "")))))
        }
    }
    // The district the address names (by full or short name), at the place it names there, else at the mean of its places.
    amap.get("/v3/geocode/geo") {
        keyed {
            val text = query["address"].orEmpty()
            fun named(node: JsonObject): Boolean {
                val name = node.string("name").orEmpty()
                return name.length >= 2 && (text.contains(name) || name.length > 2 && text.contains(name.dropLast(1)))
            }
            val adcode = regions.entries.filter { (_, r) -> named(r[2]) }.maxByOrNull { (_, r) -> r.count(::named) }?.key
            val inDistrict = places.filter { it.string("adcode") == adcode }
            val hit = inDistrict.firstOrNull { listOf("name", "address").any { f -> it.string(f).orEmpty().let { v -> v.isNotBlank() && text.contains(v) } } }
            val spots = (hit?.let(::listOf) ?: inDistrict).mapNotNull { lngLat(it.string("location")) }
            if (adcode == null || spots.isEmpty()) return@keyed answer(mapOf("count" to "0", "geocodes" to emptyList<Any>()))
            val (province, city, district) = names(adcode)!!
            val location = "%.6f,%.6f".format(java.util.Locale.US, spots.map { it.first }.average(), spots.map { it.second }.average())
            answer(mapOf("count" to "1", "geocodes" to listOf(mapOf("formatted_address" to text, "province" to province, "city" to city,
                "district" to district, "adcode" to adcode, "location" to location, "level" to if (hit != null) "兴趣点" else "区县"))))
        }
    }
    // Places whose name or address holds the keywords; with citylimit, only those of the city named (by name or adcode).
    amap.get("/v3/place/text") {
        keyed {
            val keywords = query["keywords"].orEmpty().trim()
            val city = query["city"].orEmpty().trim()
            fun inCity(p: JsonObject): Boolean {
                val (province, cityName) = names(p.string("adcode")) ?: return false
                return listOf(province, cityName).any { it == city || it.removeSuffix("市") == city } ||
                    city.all(Char::isDigit) && p.string("adcode")!!.startsWith(city.trimEnd('0'))
            }
            val found = places.filter { p -> keywords.isNotEmpty() && listOf("name", "address").any { p.string(it).orEmpty().contains(keywords) } }
                .filter { query["citylimit"] != "true" || city.isEmpty() || inCity(it) }
            val size = query["offset"]?.toIntOrNull()?.coerceIn(1, 25) ?: 20
            val page = query["page"]?.toIntOrNull()?.coerceAtLeast(1) ?: 1
            answer(mapOf("count" to found.size.toString(), "pois" to found.drop((page - 1) * size).take(size).map(::poi)))
        }
    }
}
