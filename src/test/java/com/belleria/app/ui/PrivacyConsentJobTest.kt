package com.belleria.app.ui

import android.app.Application
import android.os.Looper
import androidx.compose.runtime.mutableStateOf
import androidx.test.core.app.ApplicationProvider
import com.belleria.app.AppGraph
import com.belleria.app.analytics.SensorsAnalyticsManager
import com.belleria.app.ui.explore.SquareFeedScope
import com.belleria.core.common.integration.MapManager
import com.belleria.core.common.store.AppStorageKeys
import com.belleria.start.StandInRule
import com.google.gson.JsonObject
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Accepting the privacy policy stores the flag and unlocks the map, the client report, Sensors Analytics
 * (whose events the stand-in keeps) and push, whose client id is reported once signed in.
 */
@RunWith(RobolectricTestRunner::class)
class PrivacyConsentJobTest {

    @get:Rule val standIn = StandInRule()

    private val reports get() = standIn.store.table<JsonObject>("member.clientReports").values.toList()
    private val analytics get() = standIn.store.table<JsonObject>("member.analytics").values.toList()

    @Test
    fun acceptingStoresTheConsentAndStartsTheClientReportAndAnalytics() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        val accepted = mutableStateOf(false)
        Thread.sleep(300)
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(AppGraph.appStorage.getBoolean(AppStorageKeys.PRIVACY_POLICY_CONSENT_ACCEPTED))
        assertTrue(reports.isEmpty())

        val accepting = MainScope().launch { AcceptPrivacyConsent(app, accepted)() }
        repeat(200) { if (!accepting.isCompleted) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(25) } }

        assertEquals(true, AppGraph.appStorage.getBoolean(AppStorageKeys.PRIVACY_POLICY_CONSENT_ACCEPTED))
        assertTrue(accepted.value)
        assertTrue(MapManager.hasPrivacyConsent())
        repeat(100) { if (reports.isEmpty()) Thread.sleep(50) }
        assertEquals("cold_start", reports.single().get("eventType").asString)
        assertEquals("android", reports.single().get("platform").asString)

        // The explore feed's page view, then going to the background flushes it with the app's end.
        SensorsAnalyticsManager.trackPageViewV2ExploreTab(SquareFeedScope.LocalLife.wireValue, signalOnly = false)
        SensorsAnalyticsManager.onBackground()
        standIn.waitUntil(15_000) { analytics.any { it.get("event")?.asString == "\$AppEnd" } }
        val pageView = analytics.single { it.get("event")?.asString == "pageView" }.getAsJsonObject("properties")
        assertEquals("explore", pageView.get("page_name").asString)
        assertEquals("android://page/explore?scope=local_life&signalOnly=0", pageView.get("\$url").asString)

        // The push SDK was started with the consent; once signed in, its client id is reported and kept per member.
        val me = standIn.signIn()
        standIn.waitUntil { standIn.store.table<String>("im.pushClientIds")[me.memberId] != null }
        val kept = standIn.store.table<String>("im.pushClientIds")[me.memberId]
        assertTrue(kept != null && kept == com.igexin.sdk.PushManager.getInstance().getClientid(app))
    }
}
