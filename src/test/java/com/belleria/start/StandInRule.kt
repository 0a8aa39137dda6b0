package com.belleria.start

import android.Manifest
import android.app.Application
import android.content.Context
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.os.SystemClock
import androidx.test.core.app.ApplicationProvider
import com.belleria.app.AppGraph
import com.belleria.core.common.integration.MapManager
import com.belleria.stubserver.Account
import com.belleria.stubserver.StandIn
import com.belleria.stubserver.Store
import kotlin.concurrent.thread
import kotlinx.coroutines.runBlocking
import org.junit.rules.ExternalResource
import org.robolectric.Shadows.shadowOf

/**
 * Job tests' support: the servers' stand-in (stubs/server) runs in-process on the ports the assets name for each test,
 * and the app's own code is driven against it. `@get:Rule val standIn = StandInRule()`.
 */
class StandInRule : ExternalResource() {
    lateinit var store: Store
        private set

    override fun before() {
        HostKeyStore.install()
        store = StandIn.start()
    }

    override fun after() {
        runCatching { runBlocking { AppGraph.logout() } }
        StandIn.stop()
    }

    /** Signs in through the app's auth repository with the SMS code the stand-in sent; returns the account. */
    fun signIn(phone: String = "13800138000"): Account {
        check(offMain {
            AppGraph.authRepository.sendSms(phone)
            AppGraph.authRepository.loginWithCode(phone, store.smsCodes.getValue(phone))
        }) { "sign-in refused" }
        return store.accountByPhone(phone)!!
    }

    /** Runs [block] off the main thread while the main looper idles (the app's code posts to it). */
    fun <T> offMain(block: suspend () -> T): T {
        var result: Result<T>? = null
        thread { result = runCatching { runBlocking { block() } } }
        waitUntil(30_000) { result != null }
        return result!!.getOrThrow()
    }

    fun waitUntil(timeoutMillis: Long = 10_000, done: () -> Boolean) = idleUntil(timeoutMillis, done)

    /** The user stands at ([latitude], [longitude]) with a fresh GPS fix, as MainActivity's MapManager would read it. */
    fun placeUserAt(latitude: Double, longitude: Double) {
        val app = ApplicationProvider.getApplicationContext<Application>()
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        MapManager.init(app)
        val lm = app.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        shadowOf(lm).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
            this.latitude = latitude; this.longitude = longitude; accuracy = 5f
            time = System.currentTimeMillis(); elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
        })
    }
}

/** Runs the main looper until [done] holds (at most [timeoutMillis]); for tests with or without the stand-in. */
fun idleUntil(timeoutMillis: Long = 10_000, done: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMillis
    while (System.currentTimeMillis() < end) {
        shadowOf(Looper.getMainLooper()).idle()
        if (done()) return
        Thread.sleep(20)
    }
    throw AssertionError("timed out")
}
