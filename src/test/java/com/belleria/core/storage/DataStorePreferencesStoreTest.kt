/*
 * Round-trips typed values through DataStorePreferencesStore under dotted keys. It checks that a
 * read with the wrong type or after expiry gives null, and that clearing one namespace leaves
 * others alone.
 */
package com.belleria.core.storage

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DataStorePreferencesStoreTest {

    @Test
    fun storesValuesWithExpiryAndClearsOneNamespace() = runBlocking {
        val store = DataStorePreferencesStore(ApplicationProvider.getApplicationContext())
        store.putString("a.token", "t1")
        store.putString("ab.token", "t2")
        store.putBoolean("a.flag", true)
        // A negative ttl leaves the value already expired, so getInt returns null below.
        store.putInt("a.count", 7, ttlMillis = -1)

        assertEquals("t1", store.getString("a.token"))
        assertEquals(true, store.getBoolean("a.flag"))
        // Reading a string key as a Boolean gives null rather than a conversion.
        assertNull(store.getBoolean("a.token"))
        assertNull(store.getInt("a.count"))

        store.clearNamespace("a")
        assertNull(store.getString("a.token"))
        // "ab.token" survives clearing "a", so the namespace matches up to the dot rather than by
        // plain string prefix.
        assertEquals("t2", store.getString("ab.token"))
    }
}
