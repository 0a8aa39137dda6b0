/*
 * Wraps two sources behind one object. One is device location through LocationManager; the other
 * is place search, geocoding and driving routes through the AMap web service. Location reads need
 * init to have stored a context; until then they return null, false or LOCATION_MISSING. Last
 * known fixes from every provider are filtered and ranked by selectLocationCandidate under an
 * optional MapLocationPolicy. The policy's rejectionReason decides whether a reading counts as
 * Available. Web calls pass through requestJson, which builds the query and keeps only status "1"
 * replies. Small helpers then parse longitude-first "lng,lat" strings and the service's text
 * fields.
 */
package com.belleria.core.common.integration

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import android.os.Build
import android.util.Log
import com.belleria.core.network.AppEnvironment
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import kotlin.math.asin
import kotlin.math.cos
import kotlin.math.pow
import kotlin.math.sin
import kotlin.math.sqrt
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject
import com.belleria.core.common.integration.getTrustedCurrentLocationOrNull as trustedCurrentLocationOrNull
import com.belleria.core.common.integration.observeCurrentLocationUpdates as currentLocationUpdates

/**
 * Location from the system LocationManager, and places, geocoding and driving routes from the AMap
 * web service (v3 REST endpoints). Network lookups run on Dispatchers.IO and give null or an empty
 * list when the request fails.
 */
object MapManager {
    private const val TAG = "MapManager"
    /**
     * The default base, used when the environment config gives no web service URL or reading it
     * throws.
     */
    private const val WEB_SERVICE_BASE = "https://restapi.amap.com/v3"

    /** The web service's base: the environment config's when it names one (the assets point it at this machine). */
    internal val webServiceBase: String
        get() = runCatching { AppEnvironment.amapWebServiceUrl }.getOrDefault("").ifBlank { WEB_SERVICE_BASE }.trimEnd('/')
    /**
     * Sent as the "key" parameter on every web service request below.
     */
    private const val WEB_SERVICE_KEY = "YOUR_AMAP_WEB_SERVICE_KEY"
    /**
     * Mean Earth radius, used by haversineDistanceMeters.
     */
    private const val EARTH_RADIUS_METERS = 6_371_000.0

    /** Shown when no location can be had at all. */
    private val FALLBACK_COORDINATE = MapCoordinate(30.6595, 104.0657)

    /**
     * Set by init and read by every location check; while it is null, those checks return null,
     * false or LOCATION_MISSING.
     */
    @Volatile
    internal var appContext: Context? = null
        private set

    /**
     * Written by setPrivacyConsentAccepted and read back by hasPrivacyConsent; false until set.
     */
    @Volatile
    private var privacyConsentAccepted = false

    /**
     * A single slot: a later setLocationSuccessListener replaces the earlier listener. It is
     * invoked only through notifyLocationSuccess.
     */
    @Volatile
    private var locationSuccessListener: ((MapLocationReading, String) -> Unit)? = null

    /**
     * Keeps the application context when one exists, so the object does not hold on to an
     * Activity. It falls back to the given context otherwise.
     */
    fun init(context: Context) {
        appContext = context.applicationContext ?: context
    }

    fun setPrivacyConsentAccepted(accepted: Boolean) {
        privacyConsentAccepted = accepted
    }

    fun hasPrivacyConsent(): Boolean = privacyConsentAccepted

    fun setLocationSuccessListener(listener: (MapLocationReading, String) -> Unit) {
        locationSuccessListener = listener
    }

    /**
     * False when init has not run.
     */
    fun hasLocationPermission(): Boolean = appContext?.let(::canAccessLocation) == true

    /** Null when a location may be read now; otherwise why it may not. */
    fun getCurrentLocationUnavailableReason(): MapLocationUnavailableReason? {
        // The checks run in this order: no context or no LocationManager, then missing permission,
        // then no enabled provider. Denied permission is therefore reported even when location
        // services are also off.
        val context = appContext ?: return MapLocationUnavailableReason.LOCATION_MISSING
        val manager = context.getSystemService(Context.LOCATION_SERVICE) as? LocationManager
            ?: return MapLocationUnavailableReason.LOCATION_MISSING
        if (!canAccessLocation(context)) return MapLocationUnavailableReason.PERMISSION_DENIED
        if (activeLocationProviders(manager).isEmpty()) return MapLocationUnavailableReason.SERVICES_DISABLED
        return null
    }

    /**
     * A usable last known location, else the first fresh fix of an active provider, each waited
     * for up to [timeoutMs]; null when none comes.
     */
    suspend fun getTrustedCurrentLocationOrNull(timeoutMs: Long = 3_000L): MapCoordinate? =
        trustedCurrentLocationOrNull(timeoutMs)

    /** Observations under [policy] until the collector cancels; see the extension it runs. */
    fun observeCurrentLocationUpdates(
        policy: MapLocationPolicy = MapLocationPolicy.MapView,
    ): Flow<MapLocationObservation> = currentLocationUpdates(policy)

    /** The trusted location, else the best last known one of any age. */
    suspend fun getCurrentLocationOrNull(): MapCoordinate? {
        // Falls back in steps. First comes the trusted fix. Then, with permission, the best last
        // known location under no policy, so any age or accuracy is accepted.
        getTrustedCurrentLocationOrNull()?.let { return it }
        val context = appContext ?: return null
        if (!canAccessLocation(context)) return null
        val manager = context.getSystemService(Context.LOCATION_SERVICE) as? LocationManager ?: return null
        return selectBestLastKnownLocation(manager)?.let(::toSystemLocationCoordinate)
    }

    /** Like [getCurrentLocationOrNull], with the fixed fallback coordinate instead of null. */
    suspend fun getCurrentLocation(): MapCoordinate = getCurrentLocationOrNull() ?: FALLBACK_COORDINATE

    /**
     * A last known reading no older than [maxCacheAgeMillis] and no less precise than
     * [maxCacheAccuracyMeters] (the map-view policy by default), without waiting for a new fix.
     */
    suspend fun getDiscoverFastLocationOrNull(
        maxCacheAgeMillis: Long = MapLocationPolicy.MapView.maxAgeMs,
        maxCacheAccuracyMeters: Float = MapLocationPolicy.MapView.maxAccuracyMeters,
    ): MapLocationReading? =
        lastKnownReadingOrNull(MapLocationPolicy(maxCacheAgeMillis, maxCacheAccuracyMeters))

    /** The best last known reading of any age, good enough to show a place name. */
    suspend fun getDisplayDiscoverLocationOrNull(): MapLocationReading? = lastKnownReadingOrNull(null)

    /** Readings that the map-view policy accepts, as they arrive. */
    fun observeDiscoverLocationUpdates(): Flow<MapLocationReading> =
        observeCurrentLocationUpdates(MapLocationPolicy.MapView)
            .filterIsInstance<MapLocationObservation.Available>()
            .map { it.reading }

    /**
     * A null policy returns the best last known location as a reading, whatever its age. With a
     * policy, that location must also pass toLocationObservation; otherwise the result is null.
     */
    private fun lastKnownReadingOrNull(policy: MapLocationPolicy?): MapLocationReading? {
        val context = appContext ?: return null
        if (!canAccessLocation(context)) return null
        val manager = context.getSystemService(Context.LOCATION_SERVICE) as? LocationManager ?: return null
        val location = selectBestLastKnownLocation(manager, policy) ?: return null
        if (policy == null) return toReading(location)
        return (toLocationObservation(location, policy) as? MapLocationObservation.Available)?.reading
    }

    /**
     * Haversine distance on a sphere of EARTH_RADIUS_METERS. a is clamped to [0, 1] so that
     * rounding can never push sqrt or asin out of their domain. For example, two points 0.01° of
     * latitude apart give about 1112 m.
     */
    fun haversineDistanceMeters(fromLat: Double, fromLng: Double, toLat: Double, toLng: Double): Double {
        val dLat = Math.toRadians(toLat - fromLat)
        val dLon = Math.toRadians(toLng - fromLng)
        val a = sin(dLat / 2).pow(2) +
            cos(Math.toRadians(fromLat)) * cos(Math.toRadians(toLat)) * sin(dLon / 2).pow(2)
        return 2 * EARTH_RADIUS_METERS * asin(sqrt(a.coerceIn(0.0, 1.0)))
    }

    /** "510104" gives "510000"; an invalid adcode gives null. */
    fun provinceCodeFromAdcode(adcode: String): String? =
        normalizeAdministrativeAdcode(adcode)?.let { it.take(2) + "0000" }

    /** "510104" gives "510100"; an invalid adcode gives null. */
    fun cityCodeFromAdcode(adcode: String): String? =
        normalizeAdministrativeAdcode(adcode)?.let { it.take(4) + "00" }

    // ───── system location helpers used by the location extensions ─────

    internal fun canAccessLocation(context: Context): Boolean =
        context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
            context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED

    /**
     * Keeps the providers for this SDK level that report enabled; a provider whose check throws
     * counts as disabled.
     */
    internal fun activeLocationProviders(manager: LocationManager): List<String> =
        currentSystemLocationProviders(Build.VERSION.SDK_INT).filter { provider ->
            runCatching { manager.isProviderEnabled(provider) }.getOrDefault(false)
        }

    /**
     * Reads the last known location of every provider, dropping reads that throw or return null,
     * and exact (0, 0) fixes. selectLocationCandidate then picks one under the policy against the
     * current wall-clock time. Accuracy is passed as null when the fix has none.
     */
    @Suppress("MissingPermission")
    internal fun selectBestLastKnownLocation(
        manager: LocationManager,
        policy: MapLocationPolicy? = null,
    ): Location? {
        val candidates = currentSystemLocationProviders(Build.VERSION.SDK_INT).mapNotNull { provider ->
            runCatching { manager.getLastKnownLocation(provider) }.getOrNull()
        }.filterNot { it.latitude == 0.0 && it.longitude == 0.0 }
        return selectLocationCandidate(
            candidates,
            policy,
            System.currentTimeMillis(),
            capturedAtMs = { it.time },
            accuracyMeters = { it.takeIf(Location::hasAccuracy)?.accuracy },
        )
    }

    /**
     * True only for a fix other than (0, 0) that the map-view policy accepts at this moment.
     */
    internal fun isUsableLastKnownLocation(location: Location): Boolean =
        !(location.latitude == 0.0 && location.longitude == 0.0) &&
            MapLocationPolicy.MapView.rejectionReason(
                location.time,
                location.takeIf(Location::hasAccuracy)?.accuracy,
                System.currentTimeMillis(),
            ) == null

    internal fun toSystemLocationCoordinate(location: Location): MapCoordinate =
        MapCoordinate(location.latitude, location.longitude)

    private fun toReading(location: Location): MapLocationReading =
        MapLocationReading(
            toSystemLocationCoordinate(location),
            location.takeIf(Location::hasAccuracy)?.accuracy,
            location.time,
        )

    /**
     * A null location gives LOCATION_MISSING. Otherwise the reading is Available when the policy
     * returns no rejection, and Unavailable carrying that reason when it does.
     */
    internal fun toLocationObservation(location: Location?, policy: MapLocationPolicy): MapLocationObservation {
        if (location == null) return MapLocationObservation.Unavailable(MapLocationUnavailableReason.LOCATION_MISSING)
        val reading = toReading(location)
        val rejection = policy.rejectionReason(reading.timestampMillis, reading.accuracyMeters, System.currentTimeMillis())
        return if (rejection == null) {
            MapLocationObservation.Available(reading)
        } else {
            MapLocationObservation.Unavailable(rejection)
        }
    }

    /**
     * Checks the reading against the map-view policy using the current time, so the same reading
     * can pass now and fail later as it ages.
     */
    internal fun isMapViewLocation(reading: MapLocationReading): Boolean =
        MapLocationPolicy.MapView.rejectionReason(
            reading.timestampMillis,
            reading.accuracyMeters,
            System.currentTimeMillis(),
        ) == null

    /**
     * Anything the listener throws is caught and logged, so a failing listener never breaks the
     * location path that reported success.
     */
    internal fun notifyLocationSuccess(reading: MapLocationReading, source: String) {
        runCatching { locationSuccessListener?.invoke(reading, source) }
            .onFailure { Log.w(TAG, "location listener failed for $source", it) }
    }

    // ───── AMap web service ─────

    /**
     * Blocking GET of [url] with [params] (the key included by the caller). Null on a network
     * failure, a non-200 reply or a body whose status is not "1".
     */
    fun requestJson(url: String, params: Map<String, String>): JSONObject? = runCatching {
        // Keys and values are form-encoded as UTF-8 and joined with "&"; for example, keywords "a
        // b" becomes keywords=a+b.
        val query = params.entries.joinToString("&") { (k, v) ->
            URLEncoder.encode(k, "UTF-8") + "=" + URLEncoder.encode(v, "UTF-8")
        }
        // No "?" is added when params is empty.
        val connection = URL(if (query.isEmpty()) url else "$url?$query").openConnection() as HttpURLConnection
        try {
            connection.connectTimeout = 10_000
            connection.readTimeout = 10_000
            // Leaves the runCatching block with null for a non-200 reply; the finally still
            // disconnects.
            if (connection.responseCode != HttpURLConnection.HTTP_OK) return@runCatching null
            val json = JSONObject(connection.inputStream.bufferedReader().use { it.readText() })
            // A reply whose status is not "1" gives null, the same as a network error. Exceptions,
            // including JSON parse errors, are caught by runCatching, logged with the URL and
            // turned into null.
            json.takeIf { it.optString("status") == "1" }
        } finally {
            connection.disconnect()
        }
    }.onFailure { Log.w(TAG, "requestJson failed: $url", it) }.getOrNull()

    /** The "pois" of a place search reply; entries without a name are skipped. */
    fun parsePlaceTextPois(json: JSONObject): List<MapPlaceSuggestion> {
        // A missing "pois" array gives an empty list. Entries that are not objects, or whose name
        // is blank, are skipped. A malformed location keeps the place with null latitude and
        // longitude. A non-numeric distance becomes null.
        val pois = json.optJSONArray("pois") ?: return emptyList()
        return (0 until pois.length()).mapNotNull { index ->
            val poi = pois.optJSONObject(index) ?: return@mapNotNull null
            val name = poi.textOrEmpty("name").ifBlank { return@mapNotNull null }
            val location = parseLngLat(poi.textOrEmpty("location"))
            MapPlaceSuggestion(
                name = name,
                address = poi.textOrEmpty("address"),
                poiId = poi.textOrEmpty("id").ifBlank { null },
                latitude = location?.latitude,
                longitude = location?.longitude,
                adcode = poi.textOrEmpty("adcode").ifBlank { null },
                cityName = poi.textOrEmpty("cityname").ifBlank { null },
                provinceName = poi.textOrEmpty("pname").ifBlank { null },
                districtName = poi.textOrEmpty("adname").ifBlank { null },
                distanceMeters = poi.textOrEmpty("distance").toDoubleOrNull(),
            )
        }
    }

    /**
     * Runs on IO. The result is null when the request fails or "regeocode" is missing; a missing
     * addressComponent acts as an empty object, so every name comes out blank.
     */
    suspend fun reverseGeocode(latitude: Double, longitude: Double): MapReverseGeocodeResult? = withContext(Dispatchers.IO) {
        val json = requestJson(
            "$webServiceBase/geocode/regeo",
            mapOf("location" to lngLat(latitude, longitude), "key" to WEB_SERVICE_KEY, "extensions" to "base", "output" to "json"),
        ) ?: return@withContext null
        val regeocode = json.optJSONObject("regeocode") ?: return@withContext null
        val component = regeocode.optJSONObject("addressComponent") ?: JSONObject()
        // All three codes come from one normalized adcode. For example, 510104 gives province
        // 510000, city 510100 and district 510104. An invalid adcode leaves all three empty.
        val adcode = normalizeAdministrativeAdcode(component.textOrEmpty("adcode"))
        val street = component.optJSONObject("streetNumber")
        val township = component.textOrEmpty("township")
        val province = component.textOrEmpty("province")
        // address joins township, street and number with no separator; latitude and longitude are
        // echoed from the arguments, not read from the reply.
        MapReverseGeocodeResult(
            latitude = latitude,
            longitude = longitude,
            countryName = component.textOrEmpty("country"),
            provinceName = province,
            provinceCode = adcode?.let(::provinceCodeFromAdcode).orEmpty(),
            // Municipalities carry no city name; the province stands in for it.
            cityName = component.textOrEmpty("city").ifBlank { province },
            cityCode = adcode?.let(::cityCodeFromAdcode).orEmpty(),
            districtName = component.textOrEmpty("district"),
            districtCode = adcode.orEmpty(),
            streetName = township,
            streetCode = component.textOrEmpty("towncode").ifBlank { null },
            address = township + street?.textOrEmpty("street").orEmpty() + street?.textOrEmpty("number").orEmpty(),
            formattedAddress = regeocode.textOrEmpty("formatted_address"),
        )
    }

    suspend fun geocodeAddress(address: String): MapCoordinate? = withContext(Dispatchers.IO) {
        // A blank address returns null without a request; only the first entry of "geocodes" is
        // used.
        if (address.isBlank()) return@withContext null
        val json = requestJson(
            "$webServiceBase/geocode/geo",
            mapOf("address" to address, "key" to WEB_SERVICE_KEY, "output" to "json"),
        ) ?: return@withContext null
        json.optJSONArray("geocodes")?.optJSONObject(0)?.let { parseLngLat(it.textOrEmpty("location")) }
    }

    /**
     * The first place search hit with a position (within [cityName] when it is given), else the
     * geocoded address.
     */
    suspend fun resolvePlaceToCoordinate(placeName: String, cityName: String? = null): MapCoordinate? {
        // A blank name returns null. A search hit is used only when it has both coordinates.
        // Otherwise the name alone is geocoded, and cityName is not passed to that fallback.
        if (placeName.isBlank()) return null
        searchAddress(placeName, cityName).firstOrNull { it.latitude != null && it.longitude != null }
            ?.let { return MapCoordinate(it.latitude!!, it.longitude!!) }
        return geocodeAddress(placeName)
    }

    /** Places around a point, nearest first, within [radius] meters. */
    suspend fun searchNearbyPlaces(
        latitude: Double,
        longitude: Double,
        radius: Int = 3000,
        keyword: String? = null,
    ): List<MapPlaceSuggestion> = withContext(Dispatchers.IO) {
        // linkedMapOf keeps insertion order, so the query string has a fixed order. Results are
        // sorted by distance, and only one page is requested (page 1, offset 20).
        val params = linkedMapOf(
            "location" to lngLat(latitude, longitude),
            "radius" to radius.toString(),
            "sortrule" to "distance",
            "output" to "json",
            "key" to WEB_SERVICE_KEY,
            "offset" to "20",
            "page" to "1",
            "extensions" to "base",
        )
        // keywords is added only when non-blank after trimming; otherwise the search covers all
        // places in the radius.
        keyword?.trim()?.takeIf { it.isNotEmpty() }?.let { params["keywords"] = it }
        requestJson("$webServiceBase/place/around", params)?.let(::parsePlaceTextPois).orEmpty()
    }

    suspend fun searchPlacesByKeywordNationwide(keyword: String, types: String? = null): List<MapPlaceSuggestion> =
        withContext(Dispatchers.IO) {
            // The full package name is needed because an unqualified call here would resolve to
            // this member and call itself.
            com.belleria.core.common.integration.searchPlacesByKeywordNationwide(keyword, types)
        }

    suspend fun searchPlacesByKeywordInCity(
        keyword: String,
        cityName: String,
        types: String? = null,
    ): List<MapPlaceSuggestion> = withContext(Dispatchers.IO) {
        // Fully qualified for the same reason as the nationwide search: it calls the top-level
        // function, not this member.
        com.belleria.core.common.integration.searchPlacesByKeywordInCity(keyword, cityName, types)
    }

    /** Place search within [city] when it is given, nationwide otherwise. */
    suspend fun searchAddress(keyword: String, city: String? = null): List<MapPlaceSuggestion> =
        if (city.isNullOrBlank()) {
            // A null or blank city searches nationwide.
            searchPlacesByKeywordNationwide(keyword)
        } else {
            searchPlacesByKeywordInCity(keyword, city)
        }

    /** A driving route through [points] in order; null with fewer than two points or on failure. */
    suspend fun getDrivingRoutePath(points: List<MapCoordinate>): MapRoutePathResult? = withContext(Dispatchers.IO) {
        // The first point is the origin and the last is the destination. The points between them
        // become waypoints joined by ";"; for example, [A, B, C, D] sends waypoints B;C.
        if (points.size < 2) return@withContext null
        val params = linkedMapOf(
            "origin" to lngLat(points.first().latitude, points.first().longitude),
            "destination" to lngLat(points.last().latitude, points.last().longitude),
            "key" to WEB_SERVICE_KEY,
            "output" to "json",
        )
        if (points.size > 2) {
            params["waypoints"] = points.subList(1, points.size - 1).joinToString(";") { lngLat(it.latitude, it.longitude) }
        }
        // Only the first path is used. The polylines of all its steps are concatenated in step
        // order, and pairs that do not parse are dropped.
        val json = requestJson("$webServiceBase/direction/driving", params) ?: return@withContext null
        val steps = json.optJSONObject("route")?.optJSONArray("paths")?.optJSONObject(0)?.optJSONArray("steps")
            ?: return@withContext null
        val route = (0 until steps.length()).flatMap { index ->
            steps.optJSONObject(index)?.textOrEmpty("polyline").orEmpty()
                .split(';')
                .mapNotNull(::parseLngLat)
        }
        // An empty route gives null rather than an empty path.
        route.takeIf { it.isNotEmpty() }?.let(::MapRoutePathResult)
    }

    /**
     * Longitude first, with six decimals. Locale.US keeps "." as the decimal mark whatever the
     * device locale; for example, latitude 30.5 and longitude 104.1 give "104.100000,30.500000".
     */
    private fun lngLat(latitude: Double, longitude: Double): String =
        String.format(java.util.Locale.US, "%.6f,%.6f", longitude, latitude)

    /** "104.06,30.65" (longitude first) to a coordinate; null when malformed. */
    private fun parseLngLat(raw: String): MapCoordinate? {
        // Anything other than exactly two comma-separated parts, or a part that is not a number,
        // gives null.
        val parts = raw.split(',')
        if (parts.size != 2) return null
        val longitude = parts[0].trim().toDoubleOrNull() ?: return null
        val latitude = parts[1].trim().toDoubleOrNull() ?: return null
        return MapCoordinate(latitude, longitude)
    }

    /** AMap sends an empty array instead of an empty string for missing text fields. */
    private fun JSONObject.textOrEmpty(name: String): String =
        when (val value = opt(name)) {
            is String -> value
            is JSONArray, null, JSONObject.NULL -> ""
            else -> value.toString()
        }
}
