/*
 * Sends device and session telemetry as JSON POSTs to a fixed report path, gated by an enabled
 * flag that only start sets. A process lifecycle observer turns a return to the foreground after a
 * stop into a FOREGROUND report, while reportLocation attaches coordinates and is throttled on its
 * own timer. Each public entry point checks the flag, applies a time window under the object's
 * lock, then launches postReport on a supervised IO scope, so failures end up in the log instead
 * of reaching the caller. postReport reads the current session, build fields and network
 * transport, and sends one request per call.
 */
package com.belleria.app.telemetry

import android.app.Application
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import android.util.Log
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import com.belleria.app.AppGraph
import com.belleria.core.common.integration.VersionManager
import com.belleria.core.network.AppEnvironment
import java.time.Instant
import java.util.UUID
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject

/**
 * Client runtime info reporting.
 *
 * - Reports run only AFTER [start] is called.
 * - Cold start (`COLD_START`): [start] enables reporting and sends one COLD_START report.
 * - Foreground return (`FOREGROUND`): [install] registers an observer on ProcessLifecycleOwner; after "stop"
 *   (app in background), a subsequent "start" (foreground) triggers FOREGROUND reporting.
 * - All requests go to:
 *   `${AppEnvironment.senseNetBaseUrl}/sense-net/public/v0/client/report`
 */
object ClientInfoReporter {
    private const val TAG = "ClientInfoReporter"
    /**
     * Minimum gap per event type; two reports of the same event less than 3000 ms apart keep only
     * the first.
     */
    private const val DEDUP_MS = 3_000L
    /**
     * Ten minutes between location reports, counted from the last accepted location call rather
     * than from a finished request.
     */
    private const val LOCATION_REPORT_MIN_INTERVAL_MS = 10 * 60 * 1_000L
    /**
     * Caps how many characters of the response body are written to the log.
     */
    private const val MAX_BODY_LOG_LEN = 512

    /**
     * SupervisorJob keeps one failed report coroutine from cancelling the scope for later reports;
     * the IO dispatcher suits the blocking execute call.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    /**
     * callTimeout bounds the whole call, from connecting to reading the body, to five seconds.
     */
    private val client = OkHttpClient.Builder()
        .callTimeout(5, TimeUnit.SECONDS)
        .build()
    /**
     * Last accepted timestamp per event, read and written only inside synchronized(this).
     */
    private val lastByEvent = mutableMapOf<ClientInfoEvent, Long>()
    private val lifecycleObserverRegistered = AtomicBoolean(false)
    private val reportingEnabled = AtomicBoolean(false)
    /**
     * Zero means no location has been accepted yet, which lets the first fix through.
     */
    private var lastLocationReportAt = 0L

    /**
     * Registers the lifecycle observer at most once, since compareAndSet lets only one caller win.
     * It does not enable reporting, so FOREGROUND events before start are dropped in report.
     */
    fun install(app: Application) {
        if (!lifecycleObserverRegistered.compareAndSet(false, true)) {
            Log.d(TAG, "install: lifecycle observer already registered")
            return
        }
        Log.i(TAG, "install: senseNetBaseUrl=${AppEnvironment.senseNetBaseUrl}")
        // Local to the observer: an onStart before any onStop is ignored, so the initial launch is
        // not counted as a return to the foreground.
        val sawBackground = AtomicBoolean(false)
        ProcessLifecycleOwner.get().lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onStart(owner: LifecycleOwner) {
                // compareAndSet clears the flag as it reads it, so one stop followed by two starts
                // yields a single FOREGROUND report.
                if (sawBackground.compareAndSet(true, false)) {
                    Log.d(TAG, "lifecycle: onStart after background -> report FOREGROUND")
                    report(app, ClientInfoEvent.FOREGROUND)
                } else {
                    Log.d(TAG, "lifecycle: onStart ignored (not from background)")
                }
            }

            override fun onStop(owner: LifecycleOwner) {
                sawBackground.set(true)
                Log.d(TAG, "lifecycle: onStop -> sawBackground=true")
            }
        })
    }

    /**
     * Enables reporting and runs one COLD_START report.
     */
    fun start(app: Application) {
        // Calling start without install is allowed; if two callers race here, install's own
        // compareAndSet still keeps registration to one observer.
        if (!lifecycleObserverRegistered.get()) {
            install(app)
        }
        // Only the first start sends COLD_START; later calls return here.
        if (!reportingEnabled.compareAndSet(false, true)) {
            Log.d(TAG, "start: reporting already enabled")
            return
        }
        report(app, ClientInfoEvent.COLD_START)
    }

    /**
     * Drops calls while disabled or inside the dedup window, then hands the network work to the
     * background scope and returns at once.
     */
    fun report(app: Application, event: ClientInfoEvent) {
        if (!reportingEnabled.get()) {
            Log.d(TAG, "report skip: reporting not enabled, event=${event.name}")
            return
        }
        val now = System.currentTimeMillis()
        // The check and the write of lastByEvent share one lock so two concurrent calls cannot
        // both pass. Example: FOREGROUND at 10000 ms, then again at 12000 ms, gives an interval of
        // 2000 < 3000, so the second is skipped; at 13000 ms the interval is 3000 and it passes.
        synchronized(this) {
            val last = lastByEvent[event] ?: 0L
            val interval = now - last
            if (interval < DEDUP_MS) {
                Log.d(TAG, "report skip by dedup: event=${event.name}, intervalMs=$interval")
                return
            }
            // The timestamp is stored before the request runs, so a send that fails still blocks
            // the same event for 3000 ms.
            lastByEvent[event] = now
        }
        Log.d(TAG, "report enqueue: event=${event.name}")
        scope.launch {
            Log.d(TAG, "report start: event=${event.name}")
            // runCatching keeps network and JSON errors inside the coroutine, where they only
            // reach the log.
            runCatching { postReport(app, event, locationPayload = null) }
                .onFailure { t ->
                    Log.w(TAG, "client info report failed: event=${event.name}", t)
                }
        }
    }

    /**
     * Reports a location fix including coordinates to the same endpoint,
     * at most once per [LOCATION_REPORT_MIN_INTERVAL_MS].
     */
    fun reportLocation(app: Application, latitude: Double, longitude: Double, source: String) {
        // Location fixes are ignored without logging until start has enabled reporting.
        if (!reportingEnabled.get()) {
            return
        }
        // An exact 0,0 pair is treated as no fix and dropped.
        if (latitude == 0.0 && longitude == 0.0) {
            return
        }
        if (latitude.isNaN() || latitude.isInfinite() || longitude.isNaN() || longitude.isInfinite()) {
            return
        }
        val now = System.currentTimeMillis()
        synchronized(this) {
            // Example: accepted at time T; a fix at T + 300000 ms falls within 600000 and is
            // skipped, while one at T + 600000 passes.
            if (lastLocationReportAt != 0L &&
                now - lastLocationReportAt < LOCATION_REPORT_MIN_INTERVAL_MS
            ) {
                Log.d(TAG, "reportLocation skip: min interval ${LOCATION_REPORT_MIN_INTERVAL_MS}ms, source=$source")
                return
            }
            lastLocationReportAt = now
        }
        scope.launch {
            runCatching {
                // Location reports reuse the FOREGROUND event type but never touch lastByEvent, so
                // they are not deduplicated against other FOREGROUND reports.
                postReport(
                    app = app,
                    event = ClientInfoEvent.FOREGROUND,
                    locationPayload = LocationPayload(
                        latitude = latitude,
                        longitude = longitude,
                        source = source,
                    ),
                )
            }.onFailure { t ->
                Log.w(TAG, "location report failed: source=$source", t)
            }
        }
    }

    /**
     * Runs on the IO scope and blocks on execute; any exception goes up to the caller's
     * runCatching.
     */
    private fun postReport(
        app: Application,
        event: ClientInfoEvent,
        locationPayload: LocationPayload?,
    ) {
        // Trailing slashes are trimmed so the path join below has a single slash; an empty base
        // stops the request before the session is read or the payload is built.
        val base = AppEnvironment.senseNetBaseUrl.trimEnd('/')
        // Falls back from BRAND to MANUFACTURER, then to "unknown" when both are blank.
        val brandName = if (Build.BRAND.isNullOrBlank()) {
            Build.MANUFACTURER.ifBlank { "unknown" }
        } else {
            Build.BRAND
        }
        if (base.isEmpty()) {
            Log.w(TAG, "postReport skip: senseNetBaseUrl empty")
            return
        }
        val endpoint = "$base/sense-net/public/v0/client/report"
        // A session lookup that throws counts as no session, so the ids and the token are left
        // out.
        val session = runCatching { AppGraph.sessionStore.currentSession() }.getOrNull()
        // Ids must parse as positive longs; 0, negative or non-numeric values are left out of the
        // payload.
        val memberId = session?.memberId?.toLongOrNull()?.takeIf { it > 0L }
        val userId = session?.userId?.toLongOrNull()?.takeIf { it > 0L }
        Log.d(
            TAG,
            "postReport prepare: event=${event.name}, url=$endpoint, hasSession=${session != null}, memberId=$memberId, userId=$userId, tokenLen=${session?.accessToken?.length ?: 0}"
        )

        // reportId is a new random UUID on every call, even for the same event.
        val payload = JSONObject().apply {
            put("reportId", UUID.randomUUID().toString())
            put("platform", "android")
            put("eventType", when (event) {
                ClientInfoEvent.COLD_START -> "cold_start"
                ClientInfoEvent.FOREGROUND -> "foreground"
            })
            put("deviceId", InstallationId.get(app))
            if (memberId != null) {
                put("memberId", memberId)
            }
            if (userId != null) {
                put("userId", userId)
            }
            put("systemVersion", "Android ${Build.VERSION.RELEASE} (SDK ${Build.VERSION.SDK_INT})")
            put("appVersion", VersionManager.getAppVersionName(app))
            put("brand", brandName)
            put("manufacturer", Build.MANUFACTURER.ifBlank { "unknown" })
            put("model", Build.MODEL.ifBlank { "unknown" })
            put("clientTime", Instant.now().toString())

            put(
                "mobileSignal",
                JSONObject().apply {
                    put("type", networkTypeLabel(app))
                    put("level", networkSignalLevel())
                },
            )
            if (locationPayload != null) {
                put(
                    "location",
                    JSONObject().apply {
                        put("latitude", locationPayload.latitude)
                        put("longitude", locationPayload.longitude)
                    },
                )
                put("locationSource", locationPayload.source)
            }
        }

        val eventName = event.name
        // Values are read back from the built JSON so the log shows exactly what is sent.
        val reportId = payload.optString("reportId")
        val payloadEventType = payload.optString("eventType")
        val payloadDeviceId = payload.optString("deviceId")
        val payloadAppVersion = payload.optString("appVersion")
        val payloadNetworkType = payload.optJSONObject("mobileSignal")?.optString("type")
        // -1 is also the fallback here if level were missing.
        val payloadNetworkLevel = payload.optJSONObject("mobileSignal")?.optInt("level", -1)
        Log.d(
            TAG,
            "postReport payload: event=$eventName, reportId=$reportId, eventType=$payloadEventType, " +
                "deviceId=$payloadDeviceId, appVersion=$payloadAppVersion, netType=$payloadNetworkType, " +
                "netLevel=$payloadNetworkLevel"
        )

        val body = payload.toString().toRequestBody("application/json; charset=utf-8".toMediaType())
        val reqBuilder = Request.Builder()
            .url(endpoint)
            .post(body)
        // Blank tokens are dropped; a token that is present is sent in both the Authorization and
        // accessToken headers.
        val token = session?.accessToken?.takeIf { it.isNotBlank() }
        if (token != null) {
            reqBuilder.header("Authorization", "Bearer $token")
            reqBuilder.header("accessToken", token)
        }
        val req = reqBuilder.build()

        val start = System.currentTimeMillis()
        // use closes the response; the body is read in full before it is cut to the log length,
        // and a non-2xx status is only logged, never thrown.
        client.newCall(req).execute().use { resp ->
            val costMs = System.currentTimeMillis() - start
            val preview = resp.body?.string()?.take(MAX_BODY_LOG_LEN).orEmpty()
            if (!resp.isSuccessful) {
                Log.w(
                    TAG,
                    "postReport failed: event=${event.name}, code=${resp.code}, costMs=$costMs, body=$preview"
                )
            } else {
                Log.i(
                    TAG,
                    "postReport success: event=${event.name}, code=${resp.code}, costMs=$costMs, body=$preview"
                )
            }
        }
    }

    private fun networkTypeLabel(app: Application): String {
        // Each missing step yields "unknown"; the first matching transport wins, so a network with
        // both wifi and cellular reports "wifi".
        val cm = app.getSystemService(ConnectivityManager::class.java) ?: return "unknown"
        val net = cm.activeNetwork ?: return "unknown"
        val caps = cm.getNetworkCapabilities(net) ?: return "unknown"
        return when {
            caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> "wifi"
            caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> "cellular"
            caps.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> "ethernet"
            else -> "unknown"
        }
    }

    private fun networkSignalLevel(): Int {
        // Signal level is not collected; -1 marks it as unknown.
        return -1
    }

    /**
     * Carries a checked fix from reportLocation into postReport.
     */
    internal data class LocationPayload(
        val latitude: Double,
        val longitude: Double,
        val source: String,
    )
}
