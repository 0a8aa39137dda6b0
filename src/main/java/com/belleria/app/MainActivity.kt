package com.belleria.app

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.media.AudioManager
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.KeyEvent
import android.view.WindowManager
import androidx.activity.ComponentActivity
import androidx.activity.SystemBarStyle
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.LocalIndication
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.core.content.ContextCompat
import com.belleria.app.splash.SplashAdOverlay
import com.belleria.app.splash.SplashAdRepository
import com.belleria.app.analytics.SensorsAnalyticsManager
import com.belleria.app.push.VendorPushFeedbackReporter
import com.belleria.app.share.clipboard.ClipboardShareLinkHost
import com.belleria.app.ui.AppNavHost
import com.belleria.app.ui.AppNoOpIndication
import com.belleria.app.ui.StartupTechAnimationOverlay
import com.belleria.core.common.integration.MapManager
import com.belleria.core.common.integration.PushManager
import com.belleria.core.common.store.AppStorageKeys
import com.belleria.core.ui.components.NcFullscreenImagePreviewGlobalOverlay
import com.belleria.feature.profile.data.TeenModeRuntime
import com.belleria.feature.profile.ui.setting.teenmode.TeenModeBlockingCoverHost
import com.belleria.feature.profile.ui.setting.teenmode.TeenModeDailyPromptHost
import com.belleria.core.ui.components.NcWeakPrompt
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

class MainActivity : ComponentActivity() {
    /**
     * Registered as a property initializer because activity-result launchers must be registered
     * before the activity reaches STARTED; each result is forwarded to
     * `handleNotificationPermissionResult`.
     */
    private val notificationPermissionLauncher = registerForActivityResult(
        ActivityResultContracts.RequestPermission(),
    ) { granted ->
        handleNotificationPermissionResult(granted)
    }
    /**
     * Lazy because system services are not available while field initializers run; the first
     * access happens in `dispatchKeyEvent`, after `onCreate`.
     */
    private val audioManager by lazy {
        getSystemService(AUDIO_SERVICE) as AudioManager
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Both scrims are transparent; the light status-bar style gives dark status icons and the
        // dark navigation style gives light navigation icons.
        enableEdgeToEdge(
            statusBarStyle = SystemBarStyle.light(
                scrim = Color.TRANSPARENT,
                darkScrim = Color.TRANSPARENT,
            ),
            navigationBarStyle = SystemBarStyle.dark(scrim = Color.TRANSPARENT),
        )
        // The contrast-enforcement flags exist only from API 29; clearing them stops the system
        // adding its own translucent scrim behind the transparent bars.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            window.isNavigationBarContrastEnforced = false
            window.isStatusBarContrastEnforced = false
        }
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        // The consent flag is compared with `== true`, so an unset (null) value counts as not
        // accepted.
        MapManager.init(this)
        MapManager.setPrivacyConsentAccepted(
            AppGraph.appStorage.getBoolean(AppStorageKeys.PRIVACY_POLICY_CONSENT_ACCEPTED) == true,
        )
        Log.d("MainActivity", "MapManager.init done (AMap SDK key from AndroidManifest meta-data)")
        if (AppGraph.appStorage.getBoolean(AppStorageKeys.PRIVACY_POLICY_CONSENT_ACCEPTED) == true) {
            VendorPushFeedbackReporter.reportFromIntent(this, intent)
        }
        // Unlike the consent-gated reporting around it, this call runs for every intent.
        PushManager.consumeNotificationIntent(intent)
        if (AppGraph.appStorage.getBoolean(AppStorageKeys.PRIVACY_POLICY_CONSENT_ACCEPTED) == true) {
            SensorsAnalyticsManager.setNextLaunchSource(detectLaunchSource(intent))
        }
        // With `trackAppLaunch = false` this only reports a push click, and only when the intent
        // carries push extras; the launch source was already set just above.
        trackLaunchAndPushClick(intent, trackAppLaunch = false)
        requestNotificationPermissionIfNeeded()
        // `pendingDeepLinkState` is initialized at construction, so it can be written here before
        // the first composition reads it.
        extractDeepLink(intent)

        setContent {
            MaterialTheme {
                CompositionLocalProvider(LocalIndication provides AppNoOpIndication) {
                    Surface {
                        Box(modifier = Modifier.fillMaxSize()) {
                            // Remembered once, so the check reflects only the session present at
                            // cold start; a later login never brings back the overlay.
                            val coldStartHasSession = remember {
                                AppGraph.sessionStore.currentSession() != null
                            }
                            val appCtx = LocalContext.current.applicationContext
                            // Loaded synchronously during the first composition. Null when there
                            // was no session, no stored manifest, or today's display quota is used
                            // up; any of these makes the overlay fall back to the tech animation.
                            val cachedSplashManifest = remember(appCtx) {
                                if (!coldStartHasSession) {
                                    null
                                } else {
                                    val manifest = SplashAdRepository.loadManifest(appCtx)
                                    if (manifest != null &&
                                        SplashAdRepository.isSplashAdDisplayQuotaAvailableToday(appCtx)
                                    ) {
                                        manifest
                                    } else {
                                        null
                                    }
                                }
                            }
                            // Example: with a stored session this starts true and the overlay
                            // shows; without one it starts false and the overlay is never
                            // composed.
                            var showStartupAnimation by remember { mutableStateOf(coldStartHasSession) }
                            val showTransitionOverlay = coldStartHasSession && showStartupAnimation
                            // The sync runs on the IO dispatcher on every cold start, even without
                            // a session. `cachedSplashManifest` is already remembered, so only a
                            // later `loadManifest` call reads what the sync stores.
                            LaunchedEffect(coldStartHasSession, appCtx) {
                                if (!coldStartHasSession) {
                                    showStartupAnimation = false
                                }
                                withContext(Dispatchers.IO) {
                                    SplashAdRepository.sync(
                                        context = appCtx,
                                        api = AppGraph.senseNetOperationSlotsApi,
                                    )
                                }
                            }
                            // With a splash manifest, the overlay is dismissed only by
                            // SplashAdOverlay's onFinish. Without one, it is dismissed after a
                            // fixed delay.
                            LaunchedEffect(coldStartHasSession, cachedSplashManifest) {
                                if (!coldStartHasSession) {
                                    showStartupAnimation = false
                                    return@LaunchedEffect
                                }
                                if (cachedSplashManifest != null) {
                                    return@LaunchedEffect
                                }
                                // 1350 ms of animation, then the 250 ms fade-out, so the overlay
                                // is gone about 1.6 s after this effect starts.
                                delay(1350)
                                showStartupAnimation = false
                            }
                            // Everything in this block is drawn beneath the startup overlay, which
                            // comes later in the same Box.
                            NcWeakPrompt.Host {
                                AppNavHost(
                                    pendingDeepLink = pendingDeepLinkState.value,
                                    onDeepLinkConsumed = { pendingDeepLinkState.value = null },
                                )
                                NcFullscreenImagePreviewGlobalOverlay()
                                // A copied share link is offered on return to the foreground and
                                // opened through the same pending deep-link state.
                                ClipboardShareLinkHost(onOpenLink = { url -> pendingDeepLinkState.value = url })
                                // Teen mode: the daily prompt to turn it on, and the curfew /
                                // daily-limit cover over the whole app while it is on.
                                val teenModeSession by AppGraph.sessionFlow.collectAsState()
                                val teenModeEnabled by TeenModeRuntime.enabled.collectAsState()
                                val teenModeContentAge by TeenModeRuntime.contentAge.collectAsState()
                                TeenModeDailyPromptHost(isLoggedIn = teenModeSession != null)
                                // Both hosts recompose whenever the session, teen-mode enabled or
                                // content-age flows emit; `contentVersion` is passed as a constant
                                // 0L.
                                TeenModeBlockingCoverHost(
                                    isLoggedIn = teenModeSession != null,
                                    teenModeEnabled = teenModeEnabled,
                                    contentAge = teenModeContentAge,
                                    contentVersion = 0L,
                                )
                            }
                            // `showTransitionOverlay` is recomputed on each recomposition from
                            // `showStartupAnimation`, so clearing that flag starts the fade.
                            AnimatedVisibility(
                                visible = showTransitionOverlay,
                                exit = fadeOut(animationSpec = tween(durationMillis = 250)),
                            ) {
                                if (cachedSplashManifest != null) {
                                    // The day's quota is marked only in `onFinish`, so a splash
                                    // that never finishes is not counted. A tapped ad link goes
                                    // into the same pending deep-link state that `AppNavHost`
                                    // consumes.
                                    SplashAdOverlay(
                                        manifest = cachedSplashManifest,
                                        onFinish = {
                                            SplashAdRepository.markSplashAdDisplayedToday(appCtx)
                                            showStartupAnimation = false
                                        },
                                        onOpenDeepLink = { raw ->
                                            pendingDeepLinkState.value = raw
                                        },
                                    )
                                } else {
                                    StartupTechAnimationOverlay()
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Backed by Compose state, so any write (intent, clipboard or splash ad) recomposes
     * `AppNavHost` with the new pending link.
     */
    private val pendingDeepLinkState = mutableStateOf<String?>(null)

    private fun extractDeepLink(intent: Intent?) {
        val uri = intent?.data?.toString() ?: return
        if (uri.startsWith("belleria://")) {
            Log.d("MainActivity", "pending deeplink: $uri")
            pendingDeepLinkState.value = uri
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // `setIntent` makes later `intent` reads return this newest intent. The remaining steps
        // repeat `onCreate`'s intent handling but skip window and map setup.
        setIntent(intent)
        if (AppGraph.appStorage.getBoolean(AppStorageKeys.PRIVACY_POLICY_CONSENT_ACCEPTED) == true) {
            VendorPushFeedbackReporter.reportFromIntent(this, intent)
        }
        PushManager.consumeNotificationIntent(intent)
        if (AppGraph.appStorage.getBoolean(AppStorageKeys.PRIVACY_POLICY_CONSENT_ACCEPTED) == true) {
            SensorsAnalyticsManager.setNextLaunchSource(detectLaunchSource(intent))
        }
        trackLaunchAndPushClick(intent, trackAppLaunch = false)
        requestNotificationPermissionIfNeeded()
        extractDeepLink(intent)
    }

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        // When the flag is set and the key and action map to a direction, the voice-call stream is
        // adjusted with volume UI and sound. Returning true consumes the event, so the default
        // handling does not also change the normal volume.
        if (AppOrbVoiceVolumeKeyController.voiceCallVolumeKeyActive) {
            val direction = appOrbVoiceVolumeAdjustment(event.keyCode, event.action)
            if (direction != null) {
                audioManager.adjustStreamVolume(
                    appOrbVoiceCallVolumeControlStream(),
                    direction,
                    AudioManager.FLAG_SHOW_UI or AudioManager.FLAG_PLAY_SOUND,
                )
                return true
            }
        }
        return super.dispatchKeyEvent(event)
    }

    /**
     * When `trackAppLaunch` is true, the launch source is set without the consent check; both
     * current callers pass false.
     */
    private fun trackLaunchAndPushClick(
        intent: Intent?,
        trackAppLaunch: Boolean,
    ) {
        if (trackAppLaunch) {
            SensorsAnalyticsManager.setNextLaunchSource(detectLaunchSource(intent))
        }
        if (!hasPushLaunchSignal(intent)) return
        // The fallback push id prefers `task_id` and uses `action_id` only when `task_id` is
        // absent.
        SensorsAnalyticsManager.trackPushNotificationClick(
            payloadRaw = intent?.getStringExtra("com.belleria.push.payload"),
            fallbackPushType = "opaque",
            fallbackPushId =
                intent?.getStringExtra("com.belleria.push.task_id")
                    ?: intent?.getStringExtra("com.belleria.push.action_id"),
        )
    }

    /**
     * True when any one of the seven push extras is present and non-blank; empty or
     * whitespace-only values do not count.
     */
    private fun hasPushLaunchSignal(intent: Intent?): Boolean {
        if (intent == null) return false
        return !intent.getStringExtra("com.belleria.push.payload").isNullOrBlank() ||
            !intent.getStringExtra("com.belleria.push.url").isNullOrBlank() ||
            !intent.getStringExtra("com.belleria.push.intent_uri").isNullOrBlank() ||
            !intent.getStringExtra("com.belleria.push.title").isNullOrBlank() ||
            !intent.getStringExtra("com.belleria.push.content").isNullOrBlank() ||
            !intent.getStringExtra("com.belleria.push.task_id").isNullOrBlank() ||
            !intent.getStringExtra("com.belleria.push.action_id").isNullOrBlank()
    }

    /**
     * Checks run in priority order: push extras, then the shadow-notification extra, then the
     * lowercased data string, then natural. Example: a data string containing "WeChat" lowercases
     * to contain "wechat" and yields the wechat source unless push extras are also present.
     */
    private fun detectLaunchSource(intent: Intent?): String {
        if (intent == null) return LAUNCH_SOURCE_NATURAL
        if (hasPushLaunchSignal(intent)) return LAUNCH_SOURCE_PUSH
        val shadowIntentHint = intent.getStringExtra("shadowNotification")
        if (!shadowIntentHint.isNullOrBlank()) return LAUNCH_SOURCE_SHADOW_NOTIFICATION
        val dataString = intent.dataString?.lowercase().orEmpty()
        if (dataString.contains("weixin") || dataString.contains("wechat")) return LAUNCH_SOURCE_WECHAT
        return LAUNCH_SOURCE_NATURAL
    }

    /**
     * Called on every launching and new intent, so while permission stays denied it is requested
     * again each time; below API 33 or without consent it does nothing.
     */
    fun requestNotificationPermissionIfNeeded() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) return
        if (AppGraph.appStorage.getBoolean(AppStorageKeys.PRIVACY_POLICY_CONSENT_ACCEPTED) != true) return
        val granted = ContextCompat.checkSelfPermission(
            this,
            Manifest.permission.POST_NOTIFICATIONS,
        ) == PackageManager.PERMISSION_GRANTED
        if (!granted) {
            notificationPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
        }
    }

    /**
     * Launch-source values that `detectLaunchSource` passes to `setNextLaunchSource`.
     */
    companion object {
        private const val LAUNCH_SOURCE_NATURAL = "natural"
        private const val LAUNCH_SOURCE_PUSH = "push"
        private const val LAUNCH_SOURCE_SHADOW_NOTIFICATION = "shadow_notification"
        private const val LAUNCH_SOURCE_WECHAT = "wechat"
    }

    /**
     * A denial or missing consent only logs. After a grant with consent, `PushManager.initialize`
     * runs again, and the current push token is logged before and after that call.
     */
    private fun handleNotificationPermissionResult(granted: Boolean) {
        Log.i("MainActivity", "POST_NOTIFICATIONS granted=$granted")
        if (!granted) return
        if (AppGraph.appStorage.getBoolean(AppStorageKeys.PRIVACY_POLICY_CONSENT_ACCEPTED) != true) {
            Log.i("MainActivity", "Skip push refresh after notification permission: privacy consent missing")
            return
        }
        Log.i("MainActivity", "Refresh push after notification permission grant currentToken=${PushManager.pushToken.value.orEmpty()}")
        PushManager.initialize(applicationContext)
        Log.i("MainActivity", "Push refresh requested after notification permission grant currentToken=${PushManager.pushToken.value.orEmpty()}")
    }
}
