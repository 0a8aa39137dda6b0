package com.belleria.start

import android.Manifest
import android.app.Application
import android.content.Context
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.os.SystemClock
import androidx.compose.runtime.snapshots.Snapshot
import androidx.lifecycle.ViewModelStore
import androidx.test.core.app.ApplicationProvider
import com.belleria.app.AppGraph
import com.belleria.core.common.integration.MapManager
import com.belleria.core.im.openim.OpenIMHolder
import com.belleria.core.im.runtime.ConnectionStatus
import com.belleria.core.im.runtime.IMConnectionManager
import com.belleria.feature.onboarding.OnboardingWizardGate
import com.belleria.stubserver.Account
import com.belleria.stubserver.StandIn
import com.belleria.stubserver.Store
import java.time.Duration
import kotlin.concurrent.thread
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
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

    /** The view models a test opens as its screens would; cleared at its end. */
    val screens = ViewModelStore()
    internal var imStarted = false

    override fun before() {
        HostKeyStore.install()
        StartApp.installAsOnAPhone()
        store = StandIn.start()
    }

    override fun after() {
        if (screens.keys().isNotEmpty() || imStarted) {
            screens.clear()
            // Work the screens started on the main looper (a connection check, a load) ends before the next test's looper.
            val end = System.currentTimeMillis() + 1_500
            settleIm { System.currentTimeMillis() > end }
        }
        runCatching { logOut() }
        StandIn.stop()
    }

    /**
     * Signs out as the app does, in a coroutine on the main thread while its looper runs: work that the logout waits for
     * ends, where a blocked main thread would hold it. The workstation binding resumes on the main thread and holds its
     * lock until then; DataStore runs an edit's change in its caller's context, so an edit that a screen started on the
     * main thread blocks the logout's own edits behind it. Bounded all the same (in real time: the main thread's clock
     * stands still here, so a timeout inside the coroutine would never fire).
     */
    fun logOut() {
        val logout = CoroutineScope(Dispatchers.Main.immediate).launch { AppGraph.logout() }
        try { idleUntil(60_000) { logout.isCompleted } } finally { logout.cancel() }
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

/**
 * Runs the main looper, as the app does, until [done] holds (at most [millis]); state written outside a composition
 * reaches snapshotFlow observers as Compose lets it (the IM connection and the chat follow it).
 */
fun settleIm(millis: Long = 20_000, state: () -> Any? = { null }, done: () -> Boolean) {
    val end = System.currentTimeMillis() + millis
    while (!done()) {
        if (System.currentTimeMillis() > end) throw AssertionError("timed out: ${state()}")
        Snapshot.sendApplyNotifications()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        Thread.sleep(20)
    }
}

/** Signs in on an install whose onboarding wizard is done, as the login screen does, until IM is connected (its push socket open). */
fun StandInRule.signInWithIm(phone: String = "13800138000"): Account {
    OnboardingWizardGate.clearPendingResumeAfterWizardFinished()
    imStarted = true
    CoroutineScope(Dispatchers.IO).launch {
        AppGraph.authRepository.sendSms(phone)
        AppGraph.authRepository.loginWithCode(phone, store.smsCodes.getValue(phone))
    }
    val sockets = store.table<List<Any>>("im.sockets")
    settleIm { IMConnectionManager.status.value is ConnectionStatus.Connected && OpenIMHolder.isConversationApiReady() &&
        OpenIMHolder.loginUserID?.let { sockets[it] }.orEmpty().isNotEmpty() }
    return store.accountByPhone(phone)!!
}
