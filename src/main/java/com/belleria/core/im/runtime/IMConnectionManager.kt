/*
 * Runs the process-wide IM session. connectAttempt fetches bootstrap data over HTTP, logs into
 * OpenIM on the main thread, marks the connection Connected and launches the agent wakeup loop,
 * which calls AgentRepository.wakeup until an agent IM user ID comes back. The Compose state
 * fields (status, agentStatus, imEnabled, errorMessage, openimUserID) are written here and read by
 * UI, while bootstrapData and connectGeneration are shared by connect, disconnect and the wait
 * helpers. setApp must be called first, or every attempt returns early; the connection gate and
 * the main-process check come before any network work. The await methods poll this state against
 * one deadline so callers can hold a send or a list load until IM is ready.
 */
package com.belleria.core.im.runtime

import android.app.ActivityManager
import android.app.Application
import android.os.Build
import android.os.Looper
import android.util.Log
import androidx.compose.runtime.mutableStateOf
import com.belleria.core.common.integration.MapManager
import com.belleria.core.im.backend.agent.AgentRepository
import com.belleria.core.im.backend.agent.AgentSessionConnectionStore
import com.belleria.core.im.backend.agent.WakeupResponse
import com.belleria.core.im.backend.bootstrap.BootstrapData
import com.belleria.core.im.backend.bootstrap.BootstrapRepository
import com.belleria.core.im.openim.OpenIMHolder
import com.belleria.core.im.runtime.auth.AuthManager
import com.belleria.core.network.AppEnvironment
import java.util.UUID
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * IM 全局连接管理器——数字员工唤醒编排器。
 *
 * 单例 object：全进程唯一。负责 bootstrap、OpenIM 连接与数字员工唤醒的编排。
 */
object IMConnectionManager {

    /**
     * Set by setApp; while it is null, connectAttempt aborts and clientInstanceId returns null.
     */
    private var application: Application? = null

    /** OpenIM 鉴权类错误码区间，命中时需要经 bootstrap 重新登录。 */
    private val OPEN_IM_AUTH_RELOGIN_CODE_RANGE = 1501..1507
    /**
     * The OpenIM error message is trimmed and matched against this set, so a match schedules a
     * relogin even when the code is outside 1501..1507.
     */
    private val OPEN_IM_AUTH_RELOGIN_MESSAGES = setOf(
        "TokenExpiredError",
        "TokenInvalidError",
        "TokenMalformedError",
        "TokenNotValidYetError",
        "TokenUnknownError",
        "TokenKickedError",
        "TokenNotExistError",
    )

    /**
     * Compose state written from whatever thread the caller runs on, unlike imEnabled, which is
     * routed through setImEnabled.
     */
    val status = mutableStateOf<ConnectionStatus>(ConnectionStatus.Disconnected)
    /**
     * Moves Idle → Waking → Online or Error in wakeupAgent. awaitAgentOnline treats Error as
     * final, so a stale Error is reset to Idle before a new wakeup in forceWakeupAgent and
     * ensureTransportAndSdkReady.
     */
    val agentStatus = mutableStateOf<AgentStatus>(AgentStatus.Idle)
    /**
     * IM 是否可用，与 [AgentStatus.Online] 并列，供 UI 与 ViewModel 使用。
     */
    val imEnabled = mutableStateOf(false)
    /** 与 [imEnabled] 同值的 StateFlow。 */
    private val _imEnabledFlow = MutableStateFlow(false)
    /**
     * imEnabled and this flow are both updated only in applyImEnabledChange, which keeps them
     * equal.
     */
    val imEnabledFlow: StateFlow<Boolean> = _imEnabledFlow.asStateFlow()
    /**
     * Holds the last connect exception message, which is an empty string when the exception had
     * none; cleared at the start of each attempt and on disconnect.
     */
    val errorMessage = mutableStateOf<String?>(null)
    val openimUserID = mutableStateOf<String?>(null)

    /**
     * Fallback for getAgentImUserID once agentStatus leaves Online, for example during a later
     * Waking or Error; only disconnect clears it.
     */
    private val lastKnownAgentImUserID = mutableStateOf<String?>(null)

    /**
     * The SupervisorJob keeps one failed launch (connect, wakeup, relogin) from cancelling the
     * other coroutines in this scope.
     */
    internal val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    /** 防并发：同一时刻只允许一个数字员工唤醒流程。 */
    private val agentWakeupSingleFlight = AgentWakeupSingleFlight()
    /**
     * Keyed by user, token, environment and base URL, so a token or environment change produces a
     * distinct key.
     */
    private val connectionAttemptSingleFlight = ConnectionAttemptSingleFlight<IMConnectionAttemptKey>()
    /** 单调递增，每次 connect() 自增。断连时自增，用于隔离旧 bootstrap/wakeup 回写。 */
    @Volatile
    internal var connectGeneration = 0

    /** Bootstrap 最后返回的契约数据，供唤醒等内部动作取 memberId。 */
    internal var bootstrapData: BootstrapData? = null

    /**
     * Guards openImReloginInFlight; the lock is held only for the flag check and reset, never
     * across connect.
     */
    private val openImReloginLock = Any()
    private var openImReloginInFlight = false

    /**
     * Example: code 1505 returns true; code 0 with message " TokenExpiredError " returns true
     * after trimming; a null message becomes empty and matches nothing.
     */
    internal fun shouldScheduleOpenImBootstrapRelogin(code: Int, message: String?): Boolean {
        if (code in OPEN_IM_AUTH_RELOGIN_CODE_RANGE) return true
        return OPEN_IM_AUTH_RELOGIN_MESSAGES.contains(message?.trim().orEmpty())
    }

    /**
     * Must run before any connect attempt; a repeated call replaces the stored reference.
     */
    fun setApp(app: Application) {
        this.application = app
    }

    /** Application 级安装标识；未调用 [setApp] 时为 null。 */
    fun clientInstanceId(): String? = application?.let { getOrCreateInstallationId(it) }

    /**
     * Volatile so a gate set on one thread is seen by connect checks running on IO threads.
     */
    @Volatile
    private var connectionGate: () -> Boolean = { true }

    /**
     * 宿主连接门：返回 false 时阻止建立 IM 连接；门控本身抛异常时视为放行。
     */
    fun setConnectionGate(gate: () -> Boolean) {
        this.connectionGate = gate
    }

    /** 仅 JVM 测试：恢复默认门控（始终允许连接）。 */
    @androidx.annotation.VisibleForTesting
    fun resetConnectionGateForTest() {
        connectionGate = { true }
    }

    /** 仅 JVM 测试驱动门控 seam。 */
    @androidx.annotation.VisibleForTesting
    fun isConnectionAllowedForTest(): Boolean = isConnectionAllowed("test")

    private fun isConnectionAllowed(reason: String): Boolean {
        // A gate that throws yields true, so a failure inside the host's gate never blocks the
        // connection.
        val allowed = runCatching { connectionGate() }.getOrDefault(true)
        if (!allowed) {
            Log.i("IMConnectionManager", "$reason: blocked by connection gate")
        }
        return allowed
    }

    /**
     * 判断当前进程是否是主进程。
     *
     * 非主进程不允许建立 IM 连接。
     */
    private fun isMainProcess(app: Application): Boolean {
        // A secondary process such as "pkg:push" fails this comparison, and so does a null name
        // when no running-process entry matches the pid.
        return currentProcessName(app) == app.packageName
    }

    @Suppress("DEPRECATION")
    private fun currentProcessName(app: Application): String? {
        // API 28 and later expose the name directly; older versions search the running processes
        // for this pid.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return Application.getProcessName()
        }
        val pid = android.os.Process.myPid()
        val am = app.getSystemService(Application.ACTIVITY_SERVICE) as? ActivityManager
        return am?.runningAppProcesses?.firstOrNull { it.pid == pid }?.processName
    }

    fun getAgentImUserID(): String? {
        val online = agentStatus.value as? AgentStatus.Online
        // Prefers the live Online ID; otherwise returns the last ID recorded by a wakeup or
        // refresh, or null after disconnect.
        return online?.agentImUserID ?: lastKnownAgentImUserID.value
    }

    /**
     * bootstrap 返回的 `member_id`。
     *
     * 未连接或 bootstrap 还没返回时为 null，调用方应在用户就绪后再触发依赖此值的请求。
     */
    fun getMemberId(): Long? = bootstrapData?.memberId

    /**
     * OpenIM 返回 token 失效类错误（错误码或错误信息命中）时调用：安排一次经 bootstrap 的重新登录。
     */
    fun notifyOpenImTokenRevokedIfNeeded(code: Int, message: String?) {
        if (!shouldScheduleOpenImBootstrapRelogin(code, message)) return
        scheduleOpenImReloginFromBootstrap()
    }

    /** 同一时刻只允许一个重新登录流程。 */
    fun scheduleOpenImReloginFromBootstrap() {
        // Checking and setting the flag together means two concurrent token errors start only one
        // relogin; the second caller returns at once.
        synchronized(openImReloginLock) {
            if (openImReloginInFlight) return
            openImReloginInFlight = true
        }
        scope.launch {
            try {
                // Goes straight to connect without the authentication check; connectAttempt still
                // applies the gate and the main-process check.
                connect()
            } finally {
                // Resetting in finally clears the flag even when connect throws or the coroutine
                // is cancelled, so later token errors can schedule again.
                synchronized(openImReloginLock) {
                    openImReloginInFlight = false
                }
            }
        }
    }

    internal fun applyImEnabledChange(value: Boolean, reason: String) {
        val previous = imEnabled.value
        // Equal values are ignored, so the log records only real transitions.
        if (previous == value) return
        imEnabled.value = value
        _imEnabledFlow.value = value
        MessageTabImReadyLog.imEnabledChanged(previous, value, reason)
    }

    internal fun setImEnabled(value: Boolean, reason: String) {
        // On the main thread the change is applied at once; from other threads it is posted to
        // Main.immediate, so the value may not yet be updated when this returns.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            applyImEnabledChange(value, reason)
            return
        }
        scope.launch(Dispatchers.Main.immediate) {
            applyImEnabledChange(value, reason)
        }
    }

    /**
     * 已认证且连接门放行时发起连接。
     */
    suspend fun connectIfAuthenticated() {
        if (!AuthManager.isAuthenticated) return
        if (!isConnectionAllowed("connectIfAuthenticated")) return
        connect()
    }

    /**
     * 完整连接流程：bootstrap → OpenIM 登录 → 数字员工唤醒。
     *
     * 相同身份的并发调用合并为一次；身份变化时等待进行中的连接结束。
     * bootstrap 失败 → ConnectionStatus.Error。
     */
    suspend fun connect() {
        // The key is captured once so the attempt uses the same token and URL that identified it
        // in the single-flight.
        val attemptKey = currentConnectionAttemptKey()
        // A call with an equal key joins the active attempt; a different key waits for the active
        // one to finish before running.
        connectionAttemptSingleFlight.run(
            key = attemptKey,
            onSameAttempt = { Log.i("IMConnectionManager", "connect: coalesced with active attempt") },
            onDifferentKey = { Log.i("IMConnectionManager", "connect: identity changed, waiting for active attempt to finish") },
            block = { connectAttempt(attemptKey) },
        )
    }

    internal fun currentConnectionAttemptKey(): IMConnectionAttemptKey =
        IMConnectionAttemptKey(
            AuthManager.user.value?.userId,
            AuthManager.token.value,
            AppEnvironment.currentEnv.toString(),
            AppEnvironment.imBaseUrl.trimEnd(*charArrayOf()),
        )

    internal suspend fun connectAttempt(attemptKey: IMConnectionAttemptKey) {
        val app = application
        if (app == null) {
            Log.i("IMConnectionManager", "connect: ABORTED - application is null, call setApp() first")
            return
        }
        // A closed gate resets the visible state to Disconnected and Idle but leaves bootstrapData
        // and any OpenIM login untouched.
        if (!isConnectionAllowed("connect")) {
            status.value = ConnectionStatus.Disconnected
            agentStatus.value = AgentStatus.Idle
            errorMessage.value = null
            return
        }
        if (!isMainProcess(app)) {
            Log.i("IMConnectionManager", "connect: ABORTED - non-main process=${currentProcessName(app)}")
            return
        }

        // The captured generation is compared again on the main thread; a disconnect or newer
        // attempt in between makes this attempt skip login.
        connectGeneration++
        val myGeneration = connectGeneration
        val imBaseUrl = attemptKey.baseURL
        val bootstrapURL = "${imBaseUrl.trimEnd(*charArrayOf())}/im/v0/access/bootstrap"

        val env = AppEnvironment.currentEnv
        val authenticated = AuthManager.isAuthenticated
        Log.i(
            "IMConnectionManager",
            "connect: starting currentEnv=$env imBaseUrl=$imBaseUrl bootstrapURL=$bootstrapURL isAuthenticated=$authenticated",
        )

        // The agent is reset to Idle so a wakeup from the previous session is not shown as online
        // for this one.
        status.value = ConnectionStatus.Connecting
        agentStatus.value = AgentStatus.Idle
        errorMessage.value = null

        try {
            val installationId = getOrCreateInstallationId(app)
            val api = BootstrapRepository.createApi(imBaseUrl)
            // getOrThrow turns a failed Result into an exception, which the catch below records as
            // ConnectionStatus.Error.
            val fetched = BootstrapRepository.requestBootstrap(
                api,
                attemptKey.authToken,
                installationId,
                "1.0.0",
            ).getOrThrow()
            // Stored before login so that wakeupAgent, getMemberId and the await helpers can read
            // it.
            bootstrapData = fetched

            withContext(Dispatchers.Main.immediate) {
                // Written on the main thread because it is Compose state observed by UI.
                openimUserID.value = fetched.openimUserID
            }

            // The bootstrap API URL is trimmed and one trailing slash removed, so " base/ "
            // becomes "base"; when it is absent, imBaseUrl is used.
            val resolvedApiURL = fetched.imApiBaseURL?.trim()?.removeSuffix("/") ?: imBaseUrl.trimEnd(*charArrayOf())
            val resolvedWsURL = fetched.imWsURL?.trim()
                ?: run {
                    val base = resolvedApiURL.replace("http", "")
                    "$base"
                }
            Log.i(
                "IMConnectionManager",
                "connect: bootstrap OK openimUserID=${fetched.openimUserID} memberId=${fetched.memberId} imApiBaseURL=${fetched.imApiBaseURL}"
                    + "${fetched.imWsURL}",
            )
            Log.i(
                "IMConnectionManager",
                "${AppEnvironment.currentEnv} imBaseUrl=$imBaseUrl resolvedApiURL=$resolvedApiURL resolvedWsURL=$resolvedWsURL openimUserID=${fetched.openimUserID} imTokenLen=${fetched.imToken.length}",
            )

            // 主线程完成 SDK 登录；仅当期间没有新的 connect/disconnect 时才标记已连接并唤醒员工
            // (the wakeup is launched, not awaited: an attempt still waking the agent would swallow a re-login after token loss)
            withContext(Dispatchers.Main) {
                // return@withContext leaves only this block, so connectAttempt ends without an
                // error and leaves status to whoever bumped the generation.
                if (myGeneration != connectGeneration) return@withContext
                OpenIMHolder.connect(app, fetched)
                status.value = ConnectionStatus.Connected(fetched.openimUserID)
                setImEnabled(true, "bootstrapOk")
                // The wakeup is launched, not awaited, so connect returns as soon as login and
                // state updates finish.
                triggerWakeupAgent()
            }
        } catch (e: CancellationException) {
            // Rethrown so cancellation of the caller is not recorded as a connection error.
            throw e
        } catch (e: Exception) {
            // A null message becomes an empty string in both status and errorMessage.
            val message = e.message ?: ""
            Log.e("IMConnectionManager", "connect: EXCEPTION - ${e.javaClass.simpleName}: $message", e)
            status.value = ConnectionStatus.Error(message)
            errorMessage.value = message
        }
    }

    suspend fun wakeupAgent() {
        // tryStart fails while another wakeup holds the flight; the duplicate returns without
        // waiting for it.
        if (!agentWakeupSingleFlight.tryStart()) {
            Log.i("IMConnectionManager", "wakeupAgent: wakeup already in flight, coalescing duplicate trigger")
            return
        }

        try {
        // forceWakeupAgent resets Online to Idle beforehand so that its call passes this check.
        if (agentStatus.value is AgentStatus.Online || agentStatus.value is AgentStatus.Waking) {
            Log.i("IMConnectionManager", "wakeupAgent: already ${agentStatus.value}, skip")
            return
        }
        val bootstrap = bootstrapData
        if (bootstrap == null) {
            Log.i("IMConnectionManager", "wakeupAgent: bootstrapData is null")
            return
        }
        val token = AuthManager.token.value
        val memberId = bootstrap.memberId
        Log.i(
            "IMConnectionManager",
            "wakeupAgent: bootstrap memberId=${bootstrap.memberId} tokenPresent=${!token.isNullOrBlank()} agentBaseUrl=${AppEnvironment.agentBaseUrl}",
        )
        if (memberId == null) {
            Log.w("IMConnectionManager", "wakeupAgent: memberId is null after bootstrap, skip wakeup loop bootstrap=$bootstrap")
            return
        }

        // With 30 attempts 1.5 s apart, a wakeup that keeps failing ends after about 29 × 1.5 =
        // 43.5 s plus request time, leaving agentStatus at Error.
        val maxAttempts = 30
        val intervalMs = 1500L

        // The return inside repeat leaves wakeupAgent itself, and finally still releases the
        // single-flight; each attempt stops the loop once status is no longer Connected, for
        // example after disconnect.
        repeat(maxAttempts) { attempt ->
            if (status.value !is ConnectionStatus.Connected) return

            // Set to Waking on every attempt, so between retries the status shows Error and then
            // returns to Waking.
            agentStatus.value = AgentStatus.Waking
            try {
                val agentBaseUrl = AppEnvironment.agentBaseUrl
                // Read again on each attempt so a token refreshed during the loop is used.
                val token = AuthManager.token.value
                // 未获隐私授权时不取定位，经纬度传 null
                val fix = if (MapManager.hasPrivacyConsent()) runCatching {
                    MapManager.getCurrentLocation()
                }.getOrNull() else null
                // A location lookup that throws is absorbed by runCatching, so the wakeup proceeds
                // without coordinates.
                val result = AgentRepository.wakeup(
                    baseUrl = agentBaseUrl,
                    authToken = token.orEmpty(),
                    memberID = memberId,
                    latitude = fix?.latitude,
                    longitude = fix?.longitude,
                ).getOrThrow()
                // The store is updated only when the response carries a realtime connection.
                if (result.agentRealtimeConnection != null) {
                    AgentSessionConnectionStore.update(result)
                }
                logRealtimeConnection("wakeupAgent", result)
                if (result.agentImUserID != null) {
                    lastKnownAgentImUserID.value = result.agentImUserID
                    agentStatus.value = AgentStatus.Online(result.agentImUserID)
                    return
                }
                // A response without an agent ID counts as a failed attempt, and the loop retries.
                agentStatus.value = AgentStatus.Error("")
            } catch (e: Exception) {
                Log.e("IMConnectionManager", "wakeup attempt ${attempt + 1} failed", e)
                agentStatus.value = AgentStatus.Error(e.message ?: "")
            }
            // No delay is taken after the last attempt.
            if (attempt < maxAttempts - 1) {
                delay(intervalMs)
            }
        }
        } finally {
            agentWakeupSingleFlight.finish()
        }
    }

    /**
     * Returns true only when the wakeup call succeeds and the store then holds a latest
     * connection; blocked readiness or any failure returns false.
     */
    suspend fun refreshAgentSessionConnections(): Boolean {
        val bootstrap = bootstrapData
        val memberId = bootstrap?.memberId
        val userMemberId = AuthManager.user.value?.memberId
        val readiness = AgentRealtimeRefreshReadiness.from(
            authToken = AuthManager.token.value,
            openImConnected = status.value is ConnectionStatus.Connected,
            bootstrapAvailable = bootstrap != null,
            memberIdAvailable = memberId != null || userMemberId != null,
        )
        val token = readiness.requestToken()
        if (!readiness.canRequest() || token == null) {
            Log.w(
                "IMConnectionManager",
                "refreshAgentSessionConnections blocked: authenticated=${readiness.authenticated} openImConnected=${readiness.openImConnected} bootstrapAvailable=${readiness.bootstrapAvailable} memberIdAvailable=${readiness.memberIdAvailable}",
            )
            return false
        }
        // Bootstrap memberId is preferred over the user profile's memberId.
        val effectiveMemberId = memberId ?: userMemberId ?: 0L
        Log.i(
            "IMConnectionManager",
            "refreshAgentSessionConnections requesting: openImConnected=${readiness.openImConnected} bootstrapAvailable=${readiness.bootstrapAvailable} memberIdAvailable=${readiness.memberIdAvailable}",
        )
        // Any failure from location, wakeup or the store is logged and reported as false instead
        // of thrown.
        return runCatching {
            val fix = if (MapManager.hasPrivacyConsent()) runCatching {
                MapManager.getCurrentLocation()
            }.getOrNull() else null
            val result = AgentRepository.wakeup(
                baseUrl = AppEnvironment.agentBaseUrl,
                authToken = token,
                memberID = effectiveMemberId,
                latitude = fix?.latitude,
                longitude = fix?.longitude,
                requestRealtimeConnection = true,
            ).getOrThrow()
            // Always updates the store, unlike the wakeupAgent loop, which updates it only when a
            // realtime connection is present.
            AgentSessionConnectionStore.update(result)
            logRealtimeConnection("refreshAgentSessionConnections", result)
            if (result.agentImUserID != null) {
                lastKnownAgentImUserID.value = result.agentImUserID
                agentStatus.value = AgentStatus.Online(result.agentImUserID)
            }
            // Success is judged by the store and not by agentImUserID, so a response without an
            // agent ID may still return true.
            AgentSessionConnectionStore.latest() != null
        }.getOrElse { throwable ->
            Log.e("IMConnectionManager", "refreshAgentSessionConnections failed", throwable)
            false
        }
    }

    private fun logRealtimeConnection(source: String, result: WakeupResponse) {
        val conversationId = result.conversationID.orEmpty()
        // Reads the connection back from the store by conversation ID (empty when absent) after
        // the update, so the log reflects what consumers will see.
        val connection = AgentSessionConnectionStore.current(conversationId)
        if (connection == null) {
            Log.w(
                "IMConnectionManager",
                "$source: Host realtime connection unusable conversationId=$conversationId connectionPresent=${result.agentRealtimeConnection != null}",
            )
            return
        }
        Log.i(
            "IMConnectionManager",
            "$source: Host realtime connection ready conversationId=${connection.conversationID} " +
                "agentRealtimeSessionId=${connection.agentRealtimeSessionID} endpointPresent=${connection.endpoint.isNotBlank()} expiresAt=${connection.expiresAt} bearerPresent=${connection.bearerToken.isNotBlank()}",
        )
    }

    /**
     * 强制唤醒 agent：确保 IM 已连接后执行唤醒。
     */
    suspend fun forceWakeupAgent(timeoutMs: Long = 8000L): Boolean {
        // ensureReadyForAgentSendAsync only starts work; readiness is then polled, and an Error
        // status fails the call at once.
        if (status.value !is ConnectionStatus.Connected) {
            Log.i("IMConnectionManager", "forceWakeupAgent: IM not connected, ensuring connection first")
            ensureReadyForAgentSendAsync()
            if (!awaitConnectionReady(timeoutMs)) {
                Log.w("IMConnectionManager", "forceWakeupAgent: IM connection not ready within ${timeoutMs}")
                return false
            }
        }
        // A wakeup in progress is awaited rather than restarted.
        if (agentStatus.value is AgentStatus.Waking) {
            return awaitAgentOnline(timeoutMs)
        }
        // Online and Error are reset to Idle so that wakeupAgent's skip check passes and
        // awaitAgentOnline cannot return at once on the old state.
        if (agentStatus.value is AgentStatus.Online || agentStatus.value is AgentStatus.Error) {
            agentStatus.value = AgentStatus.Idle
        }
        triggerWakeupAgent()
        // The wait budget starts fresh here, so the whole call can take up to about twice
        // timeoutMs.
        return awaitAgentOnline(timeoutMs)
    }

    fun disconnect() {
        // Bumping the generation makes any in-flight connectAttempt skip OpenIM login and the
        // Connected state.
        connectGeneration++
        OpenIMHolder.logoutAndClear()
        ImEventRepository.stopListening()
        status.value = ConnectionStatus.Disconnected
        agentStatus.value = AgentStatus.Idle
        openimUserID.value = null
        lastKnownAgentImUserID.value = null
        AgentSessionConnectionStore.clear()
        // With bootstrapData cleared, needsBootstrapReconnect turns true while authenticated, so
        // the next ensure or reconnect call forces a fresh connect.
        bootstrapData = null
        setImEnabled(false, "disconnect")
        errorMessage.value = null
    }

    fun triggerWakeupAgent() {
        // Fire-and-forget; duplicates are dropped by the wakeup single-flight.
        scope.launch { wakeupAgent() }
    }

    /**
     * 若当前已认证但 IM 未连接，则触发连接，然后唤醒 Agent。
     */
    fun reconnectIfNeededAndWakeup() {
        scope.launch {
            if (!AuthManager.isAuthenticated) return@launch
            if (!isConnectionAllowed("reconnectIfNeededAndWakeup")) return@launch
            // An authenticated session without bootstrap data means any Connected status is stale,
            // so it is reset and reconnected instead.
            if (needsBootstrapReconnect()) {
                forceReconnectMissingBootstrap("reconnectIfNeededAndWakeup")
                return@launch
            }
            when (status.value) {
                is ConnectionStatus.Connected -> {
                    // When the conversation API is not ready, a full connect runs first. That
                    // connect launches its own wakeup, so the direct wakeupAgent call after it is
                    // absorbed by the single-flight or the Waking check.
                    if (OpenIMHolder.isConversationApiReady()) {
                        wakeupAgent()
                    } else {
                        connect()
                        if (status.value is ConnectionStatus.Connected) {
                            wakeupAgent()
                        }
                    }
                }
                is ConnectionStatus.Connecting -> Unit
                else -> {
                    connect()
                    if (status.value is ConnectionStatus.Connected) {
                        wakeupAgent()
                    }
                }
            }
        }
    }

    fun nudgeReconnectForMessageTabSelfHeal() {
        // The gate is evaluated here for the log and again inside reconnectIfNeededAndWakeup.
        MessageTabImReadyLog.selfHealReconnectNudge(
            isAuthenticated = AuthManager.isAuthenticated,
            connectionGateOpen = isConnectionAllowed("messageTabSelfHeal"),
            status = status.value.toString(),
            bootstrapReady = bootstrapData != null,
        )
        reconnectIfNeededAndWakeup()
    }

    internal fun needsBootstrapReconnect(): Boolean =
        AuthManager.isAuthenticated && bootstrapData == null

    internal fun forceReconnectMissingBootstrap(reason: String) {
        MessageTabImReadyLog.staleConnectedWithoutBootstrap(reason, status.value.toString())
        // Drops a stale Connected or Connecting so the status no longer claims a connection
        // without bootstrap data.
        if (status.value is ConnectionStatus.Connected || status.value is ConnectionStatus.Connecting) {
            status.value = ConnectionStatus.Disconnected
        }
        Log.i("IMConnectionManager", "$reason: bootstrap missing, triggering connect...")
        scope.launch {
            connect()
            // Wakeup runs if the transport is up and, when Connected, the conversation API is
            // ready; a Connecting status always passes apiOk.
            val transportOk = status.value is ConnectionStatus.Connected || status.value is ConnectionStatus.Connecting
            val apiOk = status.value !is ConnectionStatus.Connected || OpenIMHolder.isConversationApiReady()
            if (transportOk && apiOk) {
                wakeupAgent()
            }
        }
    }

    /** 应用从后台进入前台时调用：尝试拉取通知中心消息并触发 IM 连接。 */
    fun onAppForeground() {
        // The notice catch-up and the reconnect run independently; neither waits for the other.
        InAppNoticeCatchUp.syncOnForeground()
        reconnectIfNeededAndWakeup()
    }

    private suspend fun awaitConnectionReady(timeoutMs: Long): Boolean {
        // Polls every 100 ms; Error ends the wait at once, while Connecting or Disconnected keep
        // it waiting.
        val deadline = System.currentTimeMillis() + timeoutMs
        while (System.currentTimeMillis() < deadline) {
            when (status.value) {
                is ConnectionStatus.Connected -> {
                    if (OpenIMHolder.isConversationApiReady()) return true
                    delay(100)
                }
                is ConnectionStatus.Error -> return false
                else -> delay(100)
            }
        }
        // Final check after the deadline, in case the state became ready during the last delay.
        return status.value is ConnectionStatus.Connected && OpenIMHolder.isConversationApiReady()
    }

    private suspend fun awaitAgentOnline(timeoutMs: Long): Boolean {
        val deadline = System.currentTimeMillis() + timeoutMs
        while (System.currentTimeMillis() < deadline) {
            when (agentStatus.value) {
                is AgentStatus.Online -> return true
                is AgentStatus.Error -> return false
                else -> delay(100)
            }
        }
        // Final check after the deadline, in case the agent came online during the last delay.
        return agentStatus.value is AgentStatus.Online
    }

    /**
     * 消息页/会话链路：仅确保 IM 连接与 SDK 可用，不触发数字员工唤醒；
     * 真正发往数字员工前仍须使用 [forceWakeupAgent] 等。
     */
    fun ensureReadyForMessagesAsync() {
        ensureTransportAndSdkReady(includeAgentWakeup = false)
    }

    /** 发 Agent / 员工相关会话操作前调用：同时确保数字员工已唤醒。 */
    fun ensureReadyForAgentSendAsync() {
        ensureTransportAndSdkReady(includeAgentWakeup = true)
    }

    /**
     * 发送文本前的同步门禁（避免首条消息因未连上 IM / 员工在线而直接 error）。
     * 超时后返回 false，由调用方展示可理解的失败提示。
     */
    suspend fun awaitReadyForAgentSend(timeoutMs: Long = 8_000L): Boolean {
        if (!AuthManager.isAuthenticated) return false
        ensureReadyForAgentSendAsync()
        val deadline = System.currentTimeMillis() + timeoutMs
        while (System.currentTimeMillis() < deadline) {
            // All phases share one deadline: with 8000 ms, if bootstrap takes 3000 ms, login gets
            // about 5000 ms, and the SDK and agent waits get whatever is left.
            if (bootstrapData != null) break
            delay(50)
        }
        if (bootstrapData == null) return false
        // A zero remaining budget fails the call rather than starting a wait with no time.
        val loginBudget = (deadline - System.currentTimeMillis()).coerceAtLeast(0L)
        if (loginBudget == 0L) return false
        if (!awaitConnectionReady(loginBudget)) return false
        val sdkBudget = (deadline - System.currentTimeMillis()).coerceAtLeast(0L)
        if (sdkBudget == 0L) return false
        if (OpenIMHolder.awaitConversationApiReady(sdkBudget).isFailure) return false
        // Asks again for a wakeup when the agent is not Online, for example after an earlier
        // wakeup ended in Error.
        if (agentStatus.value !is AgentStatus.Online) {
            ensureReadyForAgentSendAsync()
        }
        val waitBudget = (deadline - System.currentTimeMillis()).coerceAtLeast(0L)
        if (waitBudget <= 0L) return false
        return awaitAgentOnline(waitBudget)
    }

    /**
     * 默认触发全量（包含 Agent 唤醒）就绪检查。
     * 列表/打开会话可用 [ensureReadyForMessagesAsync]，发 Agent 前可用 [ensureReadyForAgentSendAsync]。
     */
    fun ensureConnectedAsync() {
        ensureReadyForAgentSendAsync()
    }

    /**
     * 会话列表首屏前同步等待 IM 就绪；失败即分类错误。
     */
    suspend fun awaitImReadyForConversationList(timeoutMs: Long = 5_000L): ImConversationListReadyResult {
        if (!AuthManager.isAuthenticated) return ImConversationListReadyResult.NotAuthenticated
        ensureReadyForMessagesAsync()
        val deadline = System.currentTimeMillis() + timeoutMs
        while (System.currentTimeMillis() < deadline) {
            val current = status.value
            // Error ends the wait with Fatal; unlike the send path, this path never waits for the
            // agent.
            if (current is ConnectionStatus.Error) {
                return ImConversationListReadyResult.Fatal(current.message)
            }
            if (bootstrapData != null) break
            delay(50)
        }
        if (bootstrapData == null) return ImConversationListReadyResult.Timeout("IM 初始化超时，请稍后重试")
        // Checked only once bootstrap data is present.
        if (!imEnabled.value) return ImConversationListReadyResult.ImDisabled
        val loginBudget = (deadline - System.currentTimeMillis()).coerceAtLeast(0L)
        if (loginBudget == 0L) return ImConversationListReadyResult.Timeout("IM 连接超时，请稍后重试")
        if (!awaitConnectionReady(loginBudget)) {
            val st = status.value
            if (st is ConnectionStatus.Error) return ImConversationListReadyResult.Fatal(st.message)
            // Prefers the last recorded connect error message when it is not blank.
            return ImConversationListReadyResult.Timeout(
                errorMessage.value?.takeIf { it.isNotBlank() } ?: "IM 连接未就绪，请稍后重试",
            )
        }
        return ImConversationListReadyResult.Ready
    }

    private fun ensureTransportAndSdkReady(includeAgentWakeup: Boolean) {
        // Order is gate, stale bootstrap, transport, SDK readiness, then the optional wakeup; each
        // step that starts work returns, so later steps run on a later call.
        if (!isConnectionAllowed("ensureTransportAndSdkReady")) return
        if (needsBootstrapReconnect()) {
            forceReconnectMissingBootstrap("ensureTransportAndSdkReady")
            return
        }
        when (status.value) {
            is ConnectionStatus.Connected -> Unit
            is ConnectionStatus.Connecting -> Unit
            else -> {
                if (!AuthManager.isAuthenticated) {
                    Log.i("IMConnectionManager", "ensureTransportAndSdk: skip - AuthManager has no token")
                    return
                }
                Log.i("IMConnectionManager", "ensureTransportAndSdk: IM not connected, triggering connect...")
                scope.launch {
                    connect()
                }
                return
            }
        }
        if (status.value is ConnectionStatus.Connected && !OpenIMHolder.isConversationApiReady()) {
            Log.w("IMConnectionManager", "ensureTransportAndSdk: sdk conversation api not ready, reconnecting")
            // Status becomes Connecting before the launch, so repeated calls take the Connecting
            // branch instead of launching more connects.
            status.value = ConnectionStatus.Connecting
            scope.launch {
                connect()
            }
            return
        }
        if (!includeAgentWakeup) return
        // Idle and Error both count as needing a wakeup.
        val agentIdleOrError = when (agentStatus.value) {
            is AgentStatus.Online, is AgentStatus.Waking -> false
            else -> true
        }
        if (agentIdleOrError && status.value is ConnectionStatus.Connected) {
            Log.i("IMConnectionManager", "ensureTransportAndSdk: IM connected but agent idle, waking up")
            // 旧唤醒留下的 Error 会让等待方在新唤醒开始前就判定失败
            if (agentStatus.value is AgentStatus.Error) agentStatus.value = AgentStatus.Idle
            scope.launch {
                wakeupAgent()
            }
        }
    }

    /**
     * The ID is kept in app-private prefs and reused across launches; the returned value carries
     * the "android-" prefix while the stored one does not, and apply() writes it asynchronously.
     */
    private fun getOrCreateInstallationId(app: Application): String {
        val prefs = app.getSharedPreferences("im_device_prefs", Application.MODE_PRIVATE)
        val existing = prefs.getString("installation_id", null)
        if (existing != null) return "android-$existing"
        val id = UUID.randomUUID().toString()
        prefs.edit().putString("installation_id", id).apply()
        return "android-$id"
    }
}
