/*
 * Loads the shipped environment assets and installs them into AppEnvironment, which has to happen
 * before any base URL is read. Every backend base URL must then be a loopback http address ending
 * in a slash. The ASR socket URL is checked as derived from the agent base.
 */
package com.belleria.core.network

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AndroidEnvironmentConfigLoaderTest {

    @Test
    fun shippedAssetsPointEveryBackendAtThisMachine() {
        val config = AndroidEnvironmentConfigLoader.load(ApplicationProvider.getApplicationContext())
        assertNotNull("both AppEnvironmentConfig assets must load", config)
        AppEnvironment.installRuntimeConfig(config!!)

        listOf(
            AppEnvironment.baseUrl,
            AppEnvironment.agentBaseUrl,
            AppEnvironment.imBaseUrl,
            AppEnvironment.senseNetBaseUrl,
            AppEnvironment.wearableBaseUrl,
        ).forEach { url ->
            assertTrue("$url is not on this machine", url.startsWith("http://127.0.0.1:"))
            // Retrofit rejects a base URL whose path does not end in a slash.
            assertTrue("$url needs the trailing slash Retrofit wants", url.endsWith("/"))
        }
        assertEquals(
            AppEnvironment.agentBaseUrl.removeSuffix("/").replaceFirst("http://", "ws://") + "/agent/v0/asr?token=a%20b",
            AppEnvironment.asrWebSocketUrl("a b"),
        )
    }
}
