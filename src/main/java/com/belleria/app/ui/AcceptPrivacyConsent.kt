/*
 * Records privacy-policy acceptance, then starts what depends on it: the flag is saved in app
 * storage and passed to the map integration and the Compose state, after which client-info
 * reporting, analytics and push are started on the Application. It is called as a suspend function
 * from a coroutine.
 */
package com.belleria.app.ui

import android.app.Application
import android.content.Context
import androidx.compose.runtime.MutableState
import com.belleria.app.AppGraph
import com.belleria.app.MainActivity
import com.belleria.app.analytics.SensorsAnalyticsManager
import com.belleria.app.telemetry.ClientInfoReporter
import com.belleria.core.common.integration.MapManager
import com.belleria.core.common.integration.PushManager
import com.belleria.core.common.store.AppStorageKeys

internal class AcceptPrivacyConsent(
    private val context: Context,
    private val privacyConsentAccepted: MutableState<Boolean>,
) {

suspend operator fun invoke() {
    AppGraph.appStorage.setBoolean(AppStorageKeys.PRIVACY_POLICY_CONSENT_ACCEPTED, true)
    MapManager.setPrivacyConsentAccepted(true)
    privacyConsentAccepted.value = true
    // The cast throws ClassCastException if applicationContext is not an Application.
    val application = context.applicationContext as Application
    ClientInfoReporter.install(application)
    ClientInfoReporter.start(application)
    SensorsAnalyticsManager.setNextLaunchSource("natural")
    // hasPrivacyConsent is passed as true directly rather than read back from the storage flag set
    // above.
    SensorsAnalyticsManager.ensureInitialized(
        context = application,
        hasPrivacyConsent = true,
        currentSession = AppGraph.sessionStore.currentSession(),
    )
    PushManager.initialize(application)
    (context as? MainActivity)?.requestNotificationPermissionIfNeeded()
}
}
