package com.belleria.start

import android.os.Looper
import com.belleria.app.AppGraph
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

    /** Runs the main looper until [done] holds (at most [timeoutMillis]). */
    fun waitUntil(timeoutMillis: Long = 10_000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMillis
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(20)
        }
        throw AssertionError("timed out")
    }
}
