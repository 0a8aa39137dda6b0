/*
 * Starts the application process: it installs the runtime environment config, initializes
 * AppGraph, then connects the onboarding, sidecar, watch, location, analytics, push and IM
 * integrations to the shared session store. Long-running work runs as coroutines on appScope.
 * These coroutines collect AppGraph.sessionFlow or sessionStore.sessionFlow, so login and logout
 * reach the bracelet session, analytics, push registration and IM without further calls. Client
 * info reporting and push initialization depend on the stored privacy consent flag. Bracelet and
 * IM wiring run only in the main process, found by comparing the process name with the package
 * name. The class also acts as Coil's ImageLoaderFactory.
 */
package com.belleria.app

import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.os.Build
import android.util.Log

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner

import coil.ImageLoader
import coil.ImageLoaderFactory
import coil.decode.GifDecoder
import coil.decode.ImageDecoderDecoder
import coil.decode.SvgDecoder
import coil.disk.DiskCache
import coil.memory.MemoryCache

import com.belleria.app.analytics.MallPageForegroundRegistry
import com.belleria.app.analytics.SensorsAnalyticsManager
import com.belleria.app.coil.SafeHeifDecoderFactory
import com.belleria.app.context.AgentForegroundSessionRegistry
import com.belleria.app.push.GetuiPushSdk
import com.belleria.app.push.ImPushClientIdReporter
import com.belleria.app.telemetry.ClientInfoReporter
import com.belleria.core.common.integration.CurrentLocationCenter
import com.belleria.core.common.integration.MapManager
import com.belleria.core.common.integration.PushManager
import com.belleria.core.common.integration.WeChatManager
import com.belleria.core.common.model.UserSession
import com.belleria.core.common.store.AppStorageKeys
import com.belleria.core.im.backend.agent.AgentRepository
import com.belleria.core.im.backend.bootstrap.BootstrapRepository
import com.belleria.core.im.backend.message.ImMessageGateway
import com.belleria.core.im.runtime.IMConnectionManager
import com.belleria.core.im.runtime.auth.AuthManager
import com.belleria.core.network.AndroidEnvironmentConfigLoader
import com.belleria.core.network.AppEnvironment
import com.belleria.core.utewatch.UteWatchRequestClient
import com.belleria.feature.msg.PrivateDigitalAgentToggleStore
import com.belleria.feature.onboarding.OnboardingWizardGate
import com.belleria.feature.sidecar.platform.SidecarAndroidContext
import com.belleria.app.auth.RuntimeSessionSync

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map

import okhttp3.OkHttpClient

class BelleRiaApp : Application(), ImageLoaderFactory {
    /**
     * Scope for the whole life of the application, running on the IO dispatcher. The SupervisorJob
     * stops one failing child from cancelling the others. The scope is never cancelled here, so
     * its collectors live as long as the process.
     */
    private val appScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    override fun onCreate() {
        super.onCreate()
        // This must run before anything reads AppEnvironment, including the log line below. If the
        // chain yields null, error throws IllegalStateException and startup fails instead of
        // running without config.
        AndroidEnvironmentConfigLoader.load(this)?.let(AppEnvironment::installRuntimeConfig)
            ?: error("Missing Android runtime environment config assets. Re-run apps/mobile/scripts/sync-local-config and rebuild.")
        Log.i(
            "BelleRiaApp",
            "env: BuildConfig.APP_ENV=prod, currentEnv=${AppEnvironment.currentEnv}"
        )
        // AppGraph must be initialized before its stores are used below. The flag comes from
        // shouldStartExternalAudioDuckingMonitor for this package name and the current process
        // name.
        AppGraph.init(
            this,
            shouldStartExternalAudioDuckingMonitor(
                packageName,
                currentProcessName()
            )
        )
        OnboardingWizardGate.initialize(this)
        SidecarAndroidContext.install(this)
        UteWatchRequestClient.initialize(this, false)
        // The provider is evaluated on each call. It trims the member id and returns null when
        // there is no session or the trimmed id is blank, so "  " becomes null.
        UteWatchRequestClient.setPairUserIdProvider {
            AppGraph.sessionStore.currentSession()?.memberId?.trim()?.takeIf { it.isNotBlank() }
        }
        if (isMainProcess()) {
            AppGraph.braceletSession.start()
            // Notify the bracelet session when the app returns to the foreground with a logged-in user.
            ProcessLifecycleOwner.get().lifecycle.addObserver(object : DefaultLifecycleObserver {
                override fun onStart(owner: LifecycleOwner) {
                    // With no stored session, returning to the foreground does nothing for the
                    // bracelet.
                    if (AppGraph.sessionStore.currentSession() == null) return
                    appScope.launch { AppGraph.braceletSession.onEnterForeground() }
                }
            })
            // Forward login state changes to the bracelet session.
            appScope.launch {
                // Mapping to a Boolean and applying distinctUntilChanged means session updates
                // that stay non-null do not call onLoggedIn again. Only null/non-null transitions
                // do, plus the first emission. collectLatest cancels an unfinished handler if the
                // state flips again.
                AppGraph.sessionFlow.map { it != null }.distinctUntilChanged().collectLatest { loggedIn ->
                    if (loggedIn) AppGraph.braceletSession.onLoggedIn() else AppGraph.braceletSession.onLoggedOut()
                }
            }
        }
        AgentForegroundSessionRegistry.init(this)
        CurrentLocationCenter.init(AppGraph.preferencesStore)
        MallPageForegroundRegistry.init(this)
        // Client info reporting only starts once the privacy policy has been accepted.
        val privacyConsentAccepted =
            AppGraph.appStorage.getBoolean(AppStorageKeys.PRIVACY_POLICY_CONSENT_ACCEPTED) == true
        Log.i("BelleRiaApp", "privacyPolicyConsentAccepted=$privacyConsentAccepted")
        // Consent is read only once here, so accepting the policy later does not install or start
        // the reporter during this launch.
        if (privacyConsentAccepted) {
            ClientInfoReporter.install(this)
            ClientInfoReporter.start(this)
        }
        // Analytics initializes whether or not consent was given. It receives the flag and
        // whatever session exists at this moment.
        SensorsAnalyticsManager.ensureInitialized(
            context = this,
            hasPrivacyConsent = privacyConsentAccepted,
            currentSession = AppGraph.sessionStore.currentSession(),
        )
        appScope.launch {
            // Each new session replaces any sync still in progress for the previous one.
            AppGraph.sessionFlow.collectLatest { session ->
                SensorsAnalyticsManager.syncLoginState(session)
            }
        }
        // Each successful location fix is forwarded with its latitude, longitude and source.
        MapManager.setLocationSuccessListener { location, source ->
            ClientInfoReporter.reportLocation(
                app = this,
                latitude = location.coordinate.latitude,
                longitude = location.coordinate.longitude,
                source = source,
            )
        }
        WeChatManager.init(this, "WECHAT_APP_ID_PLACEHOLDER")
        // Push is configured in every process, while IM below is started only in the main process.
        initPush()
        if (isMainProcess()) {
            initOpenIM()
        } else {
            Log.i("BelleRiaApp", "skip initOpenIM in non-main process: ${currentProcessName()}")
        }
    }

    private fun isMainProcess(): Boolean {
        return currentProcessName() == packageName
    }

    /**
     * On API 28 and above the process name comes straight from getProcessName. Earlier versions
     * search runningAppProcesses for this pid. A null list or no match falls back to packageName,
     * which makes isMainProcess return true.
     */
    private fun currentProcessName(): String {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return getProcessName()
        }
        val pid = android.os.Process.myPid()
        val activityManager = getSystemService(ACTIVITY_SERVICE) as ActivityManager
        return activityManager.runningAppProcesses
            ?.firstOrNull { it.pid == pid }
            ?.processName
            ?: packageName
    }

    private fun initPush() {
        // memberIdProvider prefers a non-blank memberId, then a non-blank userId, and returns null
        // with no session. privacyConsentProvider reads the flag again on each call, unlike the
        // one-time read at startup.
        PushManager.configure(
            pushSdk = GetuiPushSdk(),
            preferencesStore = AppGraph.preferencesStore,
            clientIdReporter = ImPushClientIdReporter(AppGraph.sessionStore),
            memberIdProvider = {
                AppGraph.sessionStore.currentSession()?.let { session ->
                    session.memberId?.takeIf { it.isNotBlank() }
                        ?: session.userId?.takeIf { it.isNotBlank() }
                }
            },
            privacyConsentProvider = {
                AppGraph.appStorage.getBoolean(AppStorageKeys.PRIVACY_POLICY_CONSENT_ACCEPTED) == true
            },
            scope = appScope,
        )
        // initialize is called at startup only when consent is already stored.
        if (AppGraph.appStorage.getBoolean(AppStorageKeys.PRIVACY_POLICY_CONSENT_ACCEPTED) == true) {
            PushManager.initialize(this)
        }
        appScope.launch {
            // Each session maps to a key: a non-blank memberId, else userId, else "".
            // distinctUntilChanged makes syncRegistration run on the first emission and then only
            // when the key changes. For example, logging out turns the key into "" and triggers
            // one sync.
            AppGraph.sessionStore.sessionFlow
                .map { session ->
                    session?.memberId?.takeIf { it.isNotBlank() }
                        ?: session?.userId
                        ?: ""
                }
                .distinctUntilChanged()
                .collect {
                    PushManager.syncRegistration()
                }
        }
    }

    /**
     * Runs only in the main process.
     */
    private fun initOpenIM() {
        AuthManager.init(this)
        PrivateDigitalAgentToggleStore.init(this)

        // Set up IM connection lifecycle management
        IMConnectionManager.setApp(this)
        // IM may connect only while OnboardingWizardGate does not block it.
        IMConnectionManager.setConnectionGate {
            OnboardingWizardGate.shouldBlockImConnection().not()
        }
        // Every foreground start notifies IMConnectionManager, which decides whether to connect.
        ProcessLifecycleOwner.get().lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onStart(owner: LifecycleOwner) {
                IMConnectionManager.onAppForeground()
            }
        })

        // Token refresh wiring
        BootstrapRepository.tokenRefresher = { session -> AppGraph.tokenRefreshCoordinator.refreshIfNeeded(session) }
        // Both repositories and the message gateway share the single tokenRefreshCoordinator from
        // AppGraph.
        AgentRepository.tokenRefresher = { session -> AppGraph.tokenRefreshCoordinator.refreshIfNeeded(session) }
        ImMessageGateway.refreshCoordinator = AppGraph.tokenRefreshCoordinator
        // Bearer token for agent requests
        AgentRepository.authTokenProvider = {
            AppGraph.sessionStore.currentSession()?.accessToken?.takeIf { it.isNotBlank() }
        }

        // Clears the stored session, the logout session domain and the runtime state, in that order.
        AgentRepository.sessionClearer = {
            AppGraph.sessionStore.clear()
            AppGraph.appStorage.clearLogoutSessionDomain()
            RuntimeSessionSync.clearRuntimeState()
        }

        // Check AuthManager cached session first, then our own SessionStore
        val cachedAuthenticated = AuthManager.isAuthenticated
        // Read once, synchronously. It may be null if the store has not loaded yet, which the last
        // branch handles.
        val immediateSession = AppGraph.sessionStore.currentSession()
        Log.i("BelleRiaApp", "initOpenIM: cachedAuth=$cachedAuthenticated immediateSession=${immediateSession != null} userId=${immediateSession?.userId} tokenLen=${immediateSession?.accessToken?.length}")

        // There are three exclusive paths, tried in order: an existing AuthManager session
        // connects directly; otherwise a stored session with a non-blank token is applied;
        // otherwise the code waits for the flow.
        if (cachedAuthenticated) {
            // AuthManager already has a restored session
            Log.i("BelleRiaApp", "initOpenIM: using cached AuthManager token, connecting...")
            appScope.launch {
                IMConnectionManager.connectIfAuthenticated()
            }
            return
        }

        // AuthManager has no session yet; use the session already in SessionStore if present.
        if (immediateSession != null && !immediateSession.accessToken.isNullOrBlank()) {
            Log.i("BelleRiaApp", "initOpenIM: syncing from immediate session...")
            // The early return stops the flow-waiting coroutine below from applying the session a
            // second time.
            syncSessionAndConnect(immediateSession)
            return
        }

        // SessionStore hasn't loaded yet either — wait for it
        Log.i("BelleRiaApp", "initOpenIM: no immediate session, waiting for sessionFlow...")
        // The code waits for the first non-null session. If nobody logs in, this coroutine stays
        // suspended for the life of the process. Any exception is logged here instead of
        // propagating out of the launch.
        appScope.launch {
            try {
                val session = AppGraph.sessionStore.sessionFlow.filterNotNull().first()
                Log.i("BelleRiaApp", "initOpenIM: sessionFlow emitted userId=${session.userId} tokenLen=${session.accessToken.length}")
                syncSessionAndConnect(session)
            } catch (e: Exception) {
                Log.e("BelleRiaApp", "initOpenIM: failed waiting for session", e)
            }
        }
    }

    /**
     * Returns at once. applySession runs in a coroutine launched on appScope, so initOpenIM
     * continues before the session is applied.
     */
    private fun syncSessionAndConnect(session: UserSession) {
        Log.i("BelleRiaApp", "syncSessionAndConnect: AuthManager synced, memberId=${session.memberId?.toLongOrNull()} nickName=${session.nickName} userId=${session.userId}, connecting IM...")
        appScope.launch {
            RuntimeSessionSync.applySession(session)
        }
    }

    /**
     * Coil calls this to build its shared loader. Memory cache is capped at 25% of available app
     * memory. Disk cache lives in cacheDir/image_cache, capped at 2% of disk space.
     */
    override fun newImageLoader(): ImageLoader {
        val okHttpClient = OkHttpClient.Builder().build()
        val app = this@BelleRiaApp
        return ImageLoader.Builder(app)
            .okHttpClient(okHttpClient)
            .memoryCache {
                MemoryCache.Builder(app)
                    .maxSizePercent(0.25)
                    .build()
            }
            .diskCache {
                DiskCache.Builder()
                    .directory(app.cacheDir.resolve("image_cache"))
                    .maxSizePercent(0.02)
                    .build()
            }
            .components {
                // Coil tries decoder factories in registration order, so the HEIF factory gets the
                // first chance at each image.
                add(SafeHeifDecoderFactory(app))
                // Android 28+ 使用 ImageDecoder 解码 GIF，低版本使用 GifDecoder
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    // ImageDecoderDecoder needs API 28, so older devices get GifDecoder instead.
                    add(ImageDecoderDecoder.Factory())
                } else {
                    add(GifDecoder.Factory())
                }
                // SVG decoding is registered on every API level.
                add(SvgDecoder.Factory())
            }
            .respectCacheHeaders(false)
            .build()
    }
}
