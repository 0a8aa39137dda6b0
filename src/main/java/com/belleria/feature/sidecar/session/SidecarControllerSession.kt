/*
 * Binds a member access token to the platform, keeps the account's device list and the workstation
 * list built from it as state flows, and runs one installation-wide realtime transport whose
 * envelopes feed agent, catalog and conversation state held in memory. Binding entry points
 * serialize on accountBindingMutex, store devices, seed the runtime state and then make sure the
 * realtime loop runs. Every start or stop of that loop bumps installationGeneration, and callbacks
 * and reconnect jobs compare their captured generation to drop work from older loops. Selecting a
 * device opens a per-device control channel over the cached transport session, requests a catalog
 * and waits for a complete agent baseline; workspace and directory commands then go through that
 * channel. Closed transports schedule reconnects with doubling delays, and resetPlatformBinding
 * tears all of it down.
 */
package com.belleria.feature.sidecar.session

import cn.belleria.agentsidecar.protocol.v1.AgentInstancesChanged
import cn.belleria.agentsidecar.protocol.v1.CatalogRequest
import cn.belleria.agentsidecar.protocol.v1.ManagementActor
import cn.belleria.agentsidecar.protocol.v1.StreamEnvelope

import com.belleria.feature.sidecar.control.SidecarControlChannel
import com.belleria.feature.sidecar.control.SidecarControlProtoMapper
import com.belleria.feature.sidecar.control.SidecarOpenIMControlBridge
import com.belleria.feature.sidecar.domain.SidecarAgentInstance
import com.belleria.feature.sidecar.domain.SidecarCatalogAssembly
import com.belleria.feature.sidecar.domain.SidecarCatalogTaskItem
import com.belleria.feature.sidecar.domain.SidecarControllerError
import com.belleria.feature.sidecar.domain.SidecarConversationArchiveState
import com.belleria.feature.sidecar.domain.SidecarConversationAssembly
import com.belleria.feature.sidecar.domain.SidecarConversationKey
import com.belleria.feature.sidecar.domain.SidecarConversationSnapshotState
import com.belleria.feature.sidecar.domain.SidecarDevice
import com.belleria.feature.sidecar.domain.SidecarDirectoryLevel
import com.belleria.feature.sidecar.domain.SidecarDirectoryPurpose
import com.belleria.feature.sidecar.domain.SidecarInstallationRuntimeState
import com.belleria.feature.sidecar.domain.SidecarWorkspace
import com.belleria.feature.sidecar.domain.SidecarWorkspaceCommandKind
import com.belleria.feature.sidecar.domain.SidecarWorkstation
import com.belleria.feature.sidecar.platform.PlatformRequestException
import com.belleria.feature.sidecar.platform.PlatformSessionRestoreAction
import com.belleria.feature.sidecar.platform.SidecarPlatformClient
import com.belleria.feature.sidecar.platform.TransportSessionResponse
import com.belleria.feature.sidecar.platform.platformSessionRestoreAction
import com.belleria.feature.sidecar.transport.SidecarConnectionTrace
import com.belleria.feature.sidecar.transport.SidecarControlTransport
import com.belleria.feature.sidecar.transport.SidecarOpenIMControlTransport
import com.belleria.feature.sidecar.transport.SidecarOpenIMRealtimeCallbacks
import com.belleria.feature.sidecar.transport.SidecarOpenIMRealtimeTransport

import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

import okhttp3.OkHttpClient

/**
 * Cap for the reconnect backoff. Starting from 500 ms, successive scheduled reconnects wait 500,
 * 1000, 2000, 4000 and 8000 ms, and then 15000 ms because 16000 is capped.
 */
private const val SidecarInstallationReconnectDelayMaxMs = 15_000L

/**
 * The session is also the SidecarOpenIMControlBridge that its default control transport calls back
 * into. explicitTransport only replaces the control-channel transport; the installation realtime
 * transport is always built here from httpClient.
 */
class SidecarControllerSession(
    // Production defaults to SidecarPlatformClient.shared.
    internal val platform: SidecarPlatformClient = SidecarPlatformClient.shared,
    private val httpClient: OkHttpClient = OkHttpClient(),
    private val scope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.IO),
    explicitTransport: SidecarControlTransport? = null,
) : SidecarOpenIMControlBridge {
    /**
     * Only cleared directly; otherwise it is always produced by applyInstallationRuntime from
     * devices overlaid with the runtime state.
     */
    private val _workstations = MutableStateFlow<List<SidecarWorkstation>>(emptyList())
    val workstations: StateFlow<List<SidecarWorkstation>> = _workstations.asStateFlow()

    private val _notice = MutableStateFlow<String?>(null)
    val notice: StateFlow<String?> = _notice.asStateFlow()

    /**
     * These flows are internal rather than private, so other code in the module can write them
     * directly as well as read them.
     */
    internal val _lastError = MutableStateFlow<String?>(null)
    val lastError: StateFlow<String?> = _lastError.asStateFlow()

    internal val _bound = MutableStateFlow(false)
    val bound: StateFlow<Boolean> = _bound.asStateFlow()

    private val _syncing = MutableStateFlow(false)
    val syncing: StateFlow<Boolean> = _syncing.asStateFlow()

    internal val _controlReady = MutableStateFlow(false)
    val controlReady: StateFlow<Boolean> = _controlReady.asStateFlow()
    /**
     * Set true by openWorkstation and focusWorkstation, and set false by markChatSessionReady, by
     * resetPlatformBinding, and by applyInstallationRuntime when the ready workstation disappears
     * or goes offline.
     */
    internal val _isChatSessionConnecting = MutableStateFlow(false)
    val isChatSessionConnecting: StateFlow<Boolean> = _isChatSessionConnecting.asStateFlow()

    private val _selectedWorkstationId = MutableStateFlow<String?>(null)
    val selectedWorkstationId: StateFlow<String?> = _selectedWorkstationId.asStateFlow()

    /**
     * Incremented on every applyInstallationRuntime, so observers know to re-read
     * agents(deviceId), which is not a flow itself.
     */
    private val _agentsRevision = MutableStateFlow(0L)
    val agentsRevision: StateFlow<Long> = _agentsRevision.asStateFlow()

    private val _directories = MutableStateFlow<List<SidecarDirectoryOption>>(emptyList())
    val directories: StateFlow<List<SidecarDirectoryOption>> = _directories.asStateFlow()

    private val _models = MutableStateFlow<List<SidecarModelOption>>(emptyList())
    val models: StateFlow<List<SidecarModelOption>> = _models.asStateFlow()

    /**
     * An empty string means nothing is selected. selectDirectory and replaceDirectories keep this
     * either empty or equal to an id present in _directories.
     */
    private val _selectedDirectoryId = MutableStateFlow("")
    val selectedDirectoryId: StateFlow<String> = _selectedDirectoryId.asStateFlow()

    private val _selectedModelId = MutableStateFlow("")
    val selectedModelId: StateFlow<String> = _selectedModelId.asStateFlow()

    /**
     * The account's device list, replaced wholesale under devicesLock. applyInstallationRuntime
     * rewrites the isOnline flags from the runtime state.
     */
    private var devices: List<SidecarDevice> = emptyList()
    private val devicesLock = Any()

    /**
     * The single active snapshot subscription. It is kept here so that selectDevice can attach it
     * to each newly connected channel, and publishConversationSnapshot uses the key to filter
     * snapshots.
     */
    private var conversationSnapshotHandlerKey: SidecarConversationKey? = null
    private var conversationSnapshotHandler: ((SidecarConversationSnapshotState) -> Unit)? = null

    /**
     * Constructed eagerly with this session as its bridge, even when explicitTransport is
     * supplied.
     */
    private val defaultTransport: SidecarControlTransport = SidecarOpenIMControlTransport(this)

    private val transport = explicitTransport ?: defaultTransport

    /**
     * Null until selectDevice connects. It is closed and nulled by clearControlChannel on
     * reconnect scheduling, on reset, and when the ready workstation goes offline.
     */
    private var controlChannel: SidecarControlChannel? = null

    /**
     * Holds presence, per-device sessions and agent baselines. It is the source for agents(), for
     * hasCompleteAgentBaseline and for the workstations' online flags.
     */
    private val installationRuntime = SidecarInstallationRuntimeState()

    override fun agents(deviceId: String): List<SidecarAgentInstance> = installationRuntime.agents(deviceId)

    fun hasCompleteAgentBaseline(deviceId: String): Boolean = installationRuntime.hasCompleteAgentBaseline(deviceId)

    fun runtimeEpoch(deviceId: String): String = installationRuntime.runtimeEpoch(deviceId)

    /**
     * bindAccount compares this with the subject returned by the exchange to detect an account
     * switch.
     */
    private var accountSubject: String? = null
    private var memberAccessToken: String? = null
    private val accountBindingMutex = Mutex()
    /**
     * Filled by resolveTransportSession under transportSessionMutex. It is cleared on stop, on
     * reset, when a reconnect is scheduled and when a realtime start fails, so the next start
     * exchanges a fresh session.
     */
    private var transportSession: TransportSessionResponse? = null
    private val transportSessionMutex = Mutex()
    /**
     * Each realtime start and stop increments this. Closures capture the value they started with
     * and return early once it no longer matches.
     */
    internal var installationGeneration: Long = 0L
    private var installationRealtime: SidecarOpenIMRealtimeTransport? = null
    private var installationRealtimeJob: Job? = null
    internal var installationReconnectJob: Job? = null
    /**
     * Reset to 500 ms in onReady and doubled each time a reconnect is scheduled.
     */
    private var installationReconnectDelayMs: Long = 500L
    private var catalogUpdateHandler: (() -> Unit)? = null
    /**
     * Keyed by the UUIDs handed out by registerControlEnvelopeHandler. dispatchControlEnvelope
     * stops at the first handler that returns true.
     */
    private val controlEnvelopeHandlers = ConcurrentHashMap<UUID, (String, StreamEnvelope) -> Boolean>()
    private val conversationAssembly = SidecarConversationAssembly()
    private val catalogAssembly = SidecarCatalogAssembly()

    fun isBound(): Boolean = _bound.value

    /**
     * A blank stored token reads as null.
     */
    fun currentMemberAccessToken(): String? = memberAccessToken?.trim()?.takeIf { it.isNotEmpty() }

    /**
     * Returns without any change when the token normalizes to null. If the same token is already
     * bound, it only makes sure the realtime loop is running. Otherwise it exchanges the token,
     * replaces the devices and restarts the runtime state under the binding mutex.
     */
    suspend fun bindAccount(memberAccessToken: String?) = accountBindingMutex.withLock {
        val normalizedToken = SidecarMemberAccessToken.normalize(memberAccessToken) ?: return@withLock
        if (isBound() && this.memberAccessToken == normalizedToken) {
            ensureInstallationRealtimeRunning()
            return@withLock
        }

        // These values are captured before the exchange so that a changed subject or installation
        // id can be detected after it.
        val previousSubject = accountSubject
        val previousInstallationId = platform.currentCredential()?.installationId
        _lastError.value = null
        // This limits installation recreation to one attempt per call; a second restore failure of
        // the same kind is rethrown.
        var recreateAttempted = false
        while (true) {
            try {
                val subject = platform.exchangeAccountSession(normalizedToken)
                val nextInstallationId = platform.currentCredential()?.installationId
                // Example: previously bound subject "A" and the exchange returns "B", so the old
                // account's channels, caches and devices are wiped before B's list is stored. The
                // token and subject cleared by the reset are set again just below.
                if (previousSubject != null && previousSubject != subject) {
                    resetPlatformBinding()
                } else if (previousInstallationId != null && previousInstallationId != nextInstallationId) {
                    resetPlatformBinding()
                }
                // Only PlatformRequestException is caught below; any other exception from these
                // calls propagates without a retry.
                val result = platform.listDevices()
                this.memberAccessToken = normalizedToken
                accountSubject = subject
                synchronized(devicesLock) { devices = result }
                // This must become true before seeding and ensureInstallationRealtimeRunning,
                // which returns early while the session is unbound.
                _bound.value = true
                _notice.value = null
                seedInstallationRuntime()
                ensureInstallationRealtimeRunning()
                return@withLock
            } catch (error: PlatformRequestException) {
                // Recreate the installation once when the platform asks for it, then retry the exchange.
                if (!recreateAttempted && platformSessionRestoreAction(error) == PlatformSessionRestoreAction.RECREATE_INSTALLATION) {
                    // The flag is set before the reset, so a failure on the retried exchange falls
                    // through to the rethrow.
                    recreateAttempted = true
                    resetPlatformBinding()
                    // Dropping the local identity before continuing makes the next loop pass
                    // exchange the token against a recreated installation.
                    platform.clearLocalIdentity()
                    continue
                }
                throw error
            }
        }
    }

    /**
     * Stopping realtime first bumps the generation, so callbacks from the old transport cannot
     * repopulate state after it is cleared. The method takes no lock itself; the public wrappers
     * below and bindAccount call it while holding accountBindingMutex.
     */
    fun resetPlatformBinding() {
        stopInstallationRealtime()
        clearControlChannel()
        transport.disconnect()
        conversationAssembly.clear()
        catalogAssembly.clear()
        conversationSnapshotHandler = null
        conversationSnapshotHandlerKey = null
        accountSubject = null
        memberAccessToken = null
        synchronized(devicesLock) { devices = emptyList() }
        _workstations.value = emptyList()
        _selectedWorkstationId.value = null
        _directories.value = emptyList()
        _models.value = emptyList()
        _selectedDirectoryId.value = ""
        _selectedModelId.value = ""
        _isChatSessionConnecting.value = false
        _controlReady.value = false
        _lastError.value = null
        _notice.value = null
        _bound.value = false
        transportSession = null
        // Seeding with an empty list leaves the runtime state with no devices.
        installationRuntime.seed(emptyList())
    }

    /**
     * Does the same reset, then also drops the locally stored platform identity, all under the
     * binding mutex.
     */
    suspend fun resetPlatformBindingAndClearIdentity() = accountBindingMutex.withLock {
        resetPlatformBinding()
        platform.clearLocalIdentity()
    }

    /**
     * Local state is reset before the network call, so a failed logout still leaves the session
     * unbound. The failure is returned in the Result instead of being thrown.
     */
    suspend fun logout(): Result<Unit> = accountBindingMutex.withLock {
        resetPlatformBinding()
        runCatching { platform.logoutAccountSession() }
    }

    /**
     * Returns false and changes nothing else when restoreDevices yields null. On success it
     * restarts realtime unconditionally, which starts a new generation. memberAccessToken is not
     * set here, so currentMemberAccessToken stays null until bindAccount runs.
     */
    suspend fun restoreIfPossible(): Boolean = accountBindingMutex.withLock {
        _lastError.value = null
        platform.preparePlatformOrigin()
        val result = platform.restoreDevices() ?: return@withLock false
        synchronized(devicesLock) { devices = result }
        _bound.value = true
        seedInstallationRuntime()
        restartInstallationRealtime()
        true
    }

    suspend fun refreshDevices() = accountBindingMutex.withLock {
        val result = platform.listDevices()
        synchronized(devicesLock) { devices = result }
        seedInstallationRuntime()
        // With no devices there is nothing left for a previous error to refer to.
        if (devices.isEmpty()) {
            _lastError.value = null
        }
        val selected = _selectedWorkstationId.value
        // Treat membership as truth; don't use on/off-line for selection correctness.
        if (selected != null && devices.none { it.deviceId == selected }) {
            _selectedWorkstationId.value = null
        }
        ensureInstallationRealtimeRunning()
    }

    /**
     * syncing stays true for the whole call. Errors become the notice and are rethrown to the
     * caller.
     */
    suspend fun syncWorkstations() {
        _syncing.value = true
        try {
            val token = memberAccessToken
            // A bound session is refreshed, and a stored token otherwise leads to a first bind.
            // Without either, the device list is cleared and a sign-in notice is shown.
            if (!token.isNullOrBlank() || isBound()) {
                // A stored token with no bound session leads to a full bind, while a bound session
                // only refreshes its device list.
                if (!isBound()) {
                    bindAccount(token)
                } else {
                    refreshDevices()
                }
            } else {
                _notice.value = "登录后自动发现设备"
                synchronized(devicesLock) { devices = emptyList() }
                _workstations.value = emptyList()
            }
        } catch (error: Exception) {
            // The rethrow keeps the failure visible to the caller after the notice is set.
            _notice.value = userFacingPlatformMessage(error)
            throw error
        } finally {
            _syncing.value = false
        }
    }

    /**
     * Fire-and-forget warm-up of the cached session; failures are ignored. Concurrent resolvers
     * are serialized by the mutex, so a later caller gets the cache hit.
     */
    fun prefetchTransportSessionIfNeeded() {
        if (!isBound() || transportSession != null) return
        scope.launch {
            runCatching { resolveTransportSession() }
        }
    }

    /**
     * Returns false without touching state for an unknown or offline id. Otherwise it returns true
     * as soon as the attempt is launched, before any channel exists.
     */
    fun openWorkstation(id: String): Boolean {
        val workstation = _workstations.value.firstOrNull { it.id == id } ?: return false
        if (!workstation.isOnline) return false
        val startedAt = SidecarConnectionTrace.now()
        SidecarConnectionTrace.event("workstation_open", "device=$id")
        _selectedWorkstationId.value = id
        _controlReady.value = false
        _isChatSessionConnecting.value = true
        _lastError.value = null

        // Success marks control ready and ends connecting; a failure (after one retry) sets lastError.
        scope.launch {
            // The check runs inside the coroutine, so an unbind between the call and the launch
            // stops the attempt.
            if (!isBound()) return@launch
            openWorkstationWithRetry(id, startedAt)
        }
        return true
    }

    /**
     * The fast path needs both the same selected id and an existing channel; anything else takes
     * the full selectDevice path.
     */
    suspend fun selectDeviceIfNeeded(deviceId: String) {
        _lastError.value = null
        ensureInstallationRealtimeRunning()
        if (_selectedWorkstationId.value == deviceId && controlChannel != null) {
            // Reuse the open channel; if any step fails, drop it and connect again from scratch.
            runCatching {
                waitForInstallationRealtime()
                waitForDeviceReady(deviceId)
                sendDeviceCatalogRequest(deviceId)
                waitForCompleteAgentBaseline(deviceId)
                // Only this fast path sets controlReady; selectDevice leaves it to its callers.
                _controlReady.value = true
            }.getOrElse {
                clearControlChannel()
                selectDevice(deviceId)
            }
            return
        }
        selectDevice(deviceId)
    }

    /**
     * Realtime must be up first because prepareRealtimeForChat throws when unbound or after the
     * wait times out. The old channel is closed before the new one is connected, and the stored
     * snapshot handler is attached to the new channel. The method returns only after a complete
     * baseline arrives, or throws after the 30 s default wait.
     */
    suspend fun selectDevice(deviceId: String) {
        prepareRealtimeForChat()
        val response = resolveTransportSession()
        controlChannel?.close()
        controlChannel = transport.connect(response, deviceId)
        controlChannel?.setConversationSnapshotUpdateHandler(conversationSnapshotHandlerKey, conversationSnapshotHandler)
        sendDeviceCatalogRequest(deviceId)
        waitForCompleteAgentBaseline(deviceId)
    }

    /**
     * Each call uses a fresh request id. The send runs in a launched coroutine with errors
     * swallowed, including the error thrown when no realtime transport exists, so callers learn
     * the outcome only by waiting for the baseline.
     */
    fun sendDeviceCatalogRequest(deviceId: String) {
        val requestId = java.util.UUID.randomUUID().toString()
        val envelope = SidecarControlProtoMapper.makeStreamEnvelope(requestId) {
            catalogRequest = CatalogRequest.newBuilder().setReason("mobile_open_device").build()
        }
        scope.launch {
            runCatching { sendControlStreamEnvelope(deviceId, envelope) }
        }
    }

    /**
     * Polls every 100 ms, so the 30000 ms default allows about 300 checks. A transport found
     * closed during the wait is dropped and relaunched, and the deadline raises a
     * transport-not-ready error.
     */
    suspend fun waitForCompleteAgentBaseline(deviceId: String, timeoutMs: Long = 30_000L) {
        val startedAt = SidecarConnectionTrace.now()
        SidecarConnectionTrace.event("baseline_wait", "device=$deviceId")
        val deadline = System.currentTimeMillis() + timeoutMs
        while (System.currentTimeMillis() < deadline) {
            if (installationRuntime.hasCompleteAgentBaseline(deviceId)) {
                SidecarConnectionTrace.event(
                    "baseline_wait_done",
                    "device=$deviceId duration_ms=${SidecarConnectionTrace.now() - startedAt}",
                )
                return
            }
            if (installationRealtime?.isClosed() == true) {
                installationRealtime = null
                ensureInstallationRealtimeRunning()
            }
            delay(100)
        }
        throw SidecarControllerError.transportNotReady("等待工作站 Agent 列表同步超时")
    }

    /**
     * The handler is stored for future channels and forwarded to the current one. The latest
     * assembled snapshot for the key is replayed at once, so a new observer does not wait for the
     * next update. A null key or handler stops the replay.
     */
    fun setConversationSnapshotUpdateHandler(
        key: SidecarConversationKey?,
        handler: ((SidecarConversationSnapshotState) -> Unit)?,
    ) {
        conversationSnapshotHandlerKey = key
        conversationSnapshotHandler = handler
        controlChannel?.setConversationSnapshotUpdateHandler(key, handler)
        if (key != null && handler != null) {
            conversationAssembly.latestSnapshot(key)?.let(handler)
        }
    }

    fun listDevices(): List<SidecarDevice> = devices

    /** 向所有在线设备发送 catalog.request。 */
    fun requestCatalogRefreshForAllDevices() {
        // Online here comes from the device flags, which applyInstallationRuntime keeps in line
        // with the runtime state.
        devices.filter { it.isOnline }.forEach { sendDeviceCatalogRequest(it.deviceId) }
    }

    fun setCatalogUpdateHandler(handler: (() -> Unit)?) {
        catalogUpdateHandler = handler
    }

    /**
     * Returns an empty list when no catalog has been assembled for the device yet.
     */
    fun catalogTasks(deviceId: String): List<SidecarCatalogTaskItem> =
        catalogAssembly.catalog(deviceId)?.tasks ?: emptyList()

    fun allCatalogTasks(): List<SidecarCatalogTaskItem> = catalogAssembly.allTasks()

    fun allArchivedCatalogTasks(): List<SidecarCatalogTaskItem> = catalogAssembly.allArchivedTasks()

    /**
     * False when the device has no catalog or the key has no archive entry.
     */
    override fun isConversationArchived(deviceId: String, key: SidecarConversationKey): Boolean =
        conversationArchiveState(deviceId, key)?.archived == true

    fun conversationArchiveState(deviceId: String, key: SidecarConversationKey): SidecarConversationArchiveState? =
        catalogAssembly.catalog(deviceId)?.archiveStates?.get(key)

    /**
     * Makes the same flag changes as openWorkstation, but with no validity checks and no
     * connection attempt; markChatSessionReady completes the pair.
     */
    fun focusWorkstation(deviceId: String) {
        _selectedWorkstationId.value = deviceId
        _controlReady.value = false
        _isChatSessionConnecting.value = true
        _lastError.value = null
    }

    fun markChatSessionReady() {
        _controlReady.value = true
        _isChatSessionConnecting.value = false
        _lastError.value = null
    }

    private fun notifyCatalogUpdated() {
        catalogUpdateHandler?.invoke()
    }

    /**
     * A blank id clears the selection. An id not in the current options is ignored and the
     * previous selection stays.
     */
    fun selectDirectory(id: String) {
        if (id.isBlank()) {
            _selectedDirectoryId.value = ""
            return
        }
        if (_directories.value.any { it.id == id }) {
            _selectedDirectoryId.value = id
        }
    }

    fun selectModel(id: String) {
        if (id.isBlank()) {
            _selectedModelId.value = ""
            return
        }
        if (_models.value.any { it.id == id }) {
            _selectedModelId.value = id
        }
    }

    /**
     * Example: selection "b" with new options ["a"] clears the selection to empty, while an empty
     * selection is left untouched.
     */
    fun replaceDirectories(options: List<SidecarDirectoryOption>) {
        _directories.value = options
        if (_selectedDirectoryId.value.isNotEmpty() && options.none { it.id == _selectedDirectoryId.value }) {
            _selectedDirectoryId.value = ""
        }
    }

    fun replaceModels(options: List<SidecarModelOption>) {
        _models.value = options
        if (_selectedModelId.value.isNotEmpty() && options.none { it.id == _selectedModelId.value }) {
            _selectedModelId.value = ""
        }
    }

    /**
     * This command and the browse and create commands below throw deviceNotSelected unless
     * selectDevice has opened a channel.
     */
    suspend fun listWorkspaces(agentInstanceId: String): List<SidecarWorkspace> =
        requireControlChannel().executeWorkspaceCommand(
            agentInstanceId,
            SidecarWorkspaceCommandKind.LIST,
            null,
            null,
            null,
            null,
        )

    suspend fun browseDirectories(agentInstanceId: String, parentHandle: String): SidecarDirectoryLevel =
        requireControlChannel().browseDirectory(
            agentInstanceId,
            SidecarDirectoryPurpose.CREATE_CONVERSATION,
            parentHandle,
            null,
        )

    /**
     * Always browses from the same fixed parent handle with the CREATE_WORKSPACE purpose, unlike
     * browseDirectories, which takes the caller's handle.
     */
    suspend fun browseWorkspaceSaveLocations(agentInstanceId: String): SidecarDirectoryLevel =
        requireControlChannel().browseDirectory(
            agentInstanceId,
            SidecarDirectoryPurpose.CREATE_WORKSPACE,
            "",
            null,
        )

    /**
     * Returns the workspace list that the channel reports after the CREATE command.
     */
    suspend fun createWorkspace(
        agentInstanceId: String,
        parentDirectoryHandle: String,
        directoryName: String,
        displayName: String,
    ): List<SidecarWorkspace> =
        requireControlChannel().executeWorkspaceCommand(
            agentInstanceId,
            SidecarWorkspaceCommandKind.CREATE,
            null,
            parentDirectoryHandle,
            directoryName,
            displayName,
        )

    private fun requireControlChannel(): SidecarControlChannel =
        controlChannel ?: throw SidecarControllerError.deviceNotSelected()

    fun controlChannel(): SidecarControlChannel? = controlChannel

    /**
     * Does nothing while unbound, while a live transport exists, or while a start job is still
     * active. Otherwise it starts a new generation.
     */
    override fun ensureInstallationRealtimeRunning() {
        if (!isBound()) return
        if (installationRealtime?.isClosed() == true) installationRealtime = null
        if (installationRealtime != null) return
        // installationRealtime is assigned only after the session is resolved inside the job.
        // Without this check, callers arriving in that window would cancel the pending start and
        // begin again.
        if (installationRealtimeJob?.isActive == true) return
        restartInstallationRealtime()
    }

    /**
     * Returns once a transport object is assigned; it may still be connecting. Device readiness is
     * checked separately by waitForDeviceReady.
     */
    override suspend fun waitForInstallationRealtime(timeoutMs: Long) {
        val deadline = System.currentTimeMillis() + timeoutMs
        while (true) {
            if (installationRealtime?.isClosed() == true) installationRealtime = null
            if (installationRealtime != null) return
            // Keep nudging the loop; if it died unexpectedly, relaunch it.
            ensureInstallationRealtimeRunning()
            // The deadline is checked after the nudge, so even a zero timeout makes one relaunch
            // attempt before throwing.
            if (System.currentTimeMillis() >= deadline) {
                throw SidecarControllerError.transportNotReady("OpenIM 实时连接未就绪")
            }
            delay(100)
        }
    }

    /**
     * Fails immediately when no transport exists instead of waiting for one.
     */
    override suspend fun waitForDeviceReady(deviceId: String, timeoutMs: Long) {
        val transport = installationRealtime
            ?: throw SidecarControllerError.transportNotReady("OpenIM 实时连接未就绪")
        transport.waitUntilDeviceReady(deviceId, timeoutMs)
    }

    override suspend fun sendControlStreamEnvelope(deviceId: String, envelope: StreamEnvelope) {
        val transport = installationRealtime
            ?: throw SidecarControllerError.transportNotReady("OpenIM 实时连接未就绪")
        transport.sendStreamEnvelope(deviceId, envelope)
    }

    override fun registerControlEnvelopeHandler(handler: (String, StreamEnvelope) -> Boolean): UUID {
        val id = UUID.randomUUID()
        controlEnvelopeHandlers[id] = handler
        return id
    }

    override fun unregisterControlEnvelopeHandler(id: UUID) {
        controlEnvelopeHandlers.remove(id)
    }

    /**
     * Requires a bound session and the device in the current list, whether online or not. A
     * missing credential falls back to an empty installation id.
     */
    override suspend fun makeManagementActor(deviceId: String): ManagementActor {
        if (!isBound()) throw SidecarControllerError.notBound()
        val device = devices.firstOrNull { it.deviceId == deviceId }
            ?: throw SidecarControllerError.deviceNotSelected()
        return SidecarControlProtoMapper.makeManagementActor(
            device.deviceId,
            device.deviceGrantId,
            platform.currentCredential()?.installationId.orEmpty(),
        )
    }

    override fun conversationAssemblyStore(): SidecarConversationAssembly = conversationAssembly

    override fun conversationAssemblyRemoveConversation(key: SidecarConversationKey) {
        conversationAssembly.removeConversation(key)
    }

    /**
     * The local removal and the catalog notification happen synchronously. The subscription is
     * dropped later on whatever transport exists when the coroutine runs.
     */
    override fun catalogAssemblyRemoveConversation(deviceId: String, key: SidecarConversationKey) {
        catalogAssembly.removeConversation(deviceId, key)
        notifyCatalogUpdated()
        scope.launch {
            installationRealtime?.forgetConversationSubscription(deviceId, key)
        }
    }

    /**
     * The 10 s realtime wait is allowed to fail, and catalog requests go to all online devices
     * before the per-device waits. Example: three online devices without baselines can take up to
     * 10 s plus 3 × (8 s + 8 s), about 58 s.
     */
    suspend fun prefetchAgentBaselinesForOnlineWorkstations(timeoutPerDeviceMs: Long = 8_000L) {
        if (!_bound.value) return
        ensureInstallationRealtimeRunning()
        runCatching { waitForInstallationRealtime(10_000L) }
        requestCatalogRefreshForAllDevices()
        val onlineDeviceIds = devices.filter { it.isOnline }.map { it.deviceId }
        for (deviceId in onlineDeviceIds) {
            if (hasCompleteAgentBaseline(deviceId)) continue
            // A device that fails to answer in time is skipped; the others still get prefetched.
            runCatching {
                waitForDeviceReady(deviceId, timeoutPerDeviceMs)
                sendDeviceCatalogRequest(deviceId)
                waitForCompleteAgentBaseline(deviceId, timeoutPerDeviceMs)
            }
        }
    }

    /**
     * The bound check happens only on a cache miss. resetPlatformBinding clears the cache, so
     * after a reset a miss always follows.
     */
    private suspend fun resolveTransportSession(): TransportSessionResponse {
        transportSessionMutex.withLock {
            transportSession?.let {
                SidecarConnectionTrace.event(
                    "credential_cache_hit",
                    "generation=$installationGeneration",
                )
                return it
            }
            SidecarConnectionTrace.event(
                "credential_cache_miss",
                "generation=$installationGeneration",
            )
            if (!isBound()) throw SidecarControllerError.notBound()
            val response = platform.exchangeTransportSession()
            transportSession = response
            return response
        }
    }

    /**
     * The trace records the transport state before the bound check can throw.
     */
    private suspend fun prepareRealtimeForChat() {
        val transport = installationRealtime
        SidecarConnectionTrace.event(
            "prepare_chat",
            "has_transport=${transport != null} closed=${transport?.isClosed()}",
        )
        if (!isBound()) throw SidecarControllerError.notBound()
        ensureInstallationRealtimeRunning()
        waitForInstallationRealtime()
    }

    private fun clearControlChannel() {
        controlChannel?.close()
        controlChannel = null
        _controlReady.value = false
    }

    /**
     * The new generation is written before the old jobs and transport are torn down, so their late
     * callbacks are ignored. onReady resets the backoff and begins a new runtime epoch;
     * onDeviceReady resets that device's session and re-requests its catalog.
     */
    internal fun restartInstallationRealtime() {
        val generation = installationGeneration + 1L
        installationGeneration = generation
        SidecarConnectionTrace.event("installation_restart", "generation=$generation")
        installationReconnectJob?.cancel()
        installationRealtimeJob?.cancel()
        installationRealtime?.close()
        installationRealtime = null
        installationRealtimeJob = scope.launch {
            runCatching {
                val response = resolveTransportSession()
                val installationId = platform.currentCredential()?.installationId.orEmpty()
                val realtime = SidecarOpenIMRealtimeTransport(
                    client = httpClient,
                    session = response,
                    expectedInstallationId = installationId,
                    refreshSession = { platform.exchangeTransportSession() },
                    callbacks = SidecarOpenIMRealtimeCallbacks(
                        onReady = {
                            if (generation != installationGeneration) return@SidecarOpenIMRealtimeCallbacks
                            installationReconnectDelayMs = 500L
                            _lastError.value = null
                            installationRuntime.beginEpoch()
                            applyInstallationRuntime()
                        },
                        onDeviceReady = { deviceId ->
                            if (generation != installationGeneration) return@SidecarOpenIMRealtimeCallbacks
                            installationRuntime.resetDeviceSession(deviceId)
                            applyInstallationRuntime()
                            // The reset session holds no agents until a baseline comes. The prefetch asks only for devices
                            // already online when it runs, so a device whose presence came later is asked here.
                            sendDeviceCatalogRequest(deviceId)
                        },
                        onPresenceSnapshot = { sessions ->
                            if (generation != installationGeneration) return@SidecarOpenIMRealtimeCallbacks
                            installationRuntime.applyPresenceSnapshot(sessions.associate { it.deviceId to it.online })
                            applyInstallationRuntime()
                        },
                        onPresenceChanged = { session ->
                            if (generation != installationGeneration) return@SidecarOpenIMRealtimeCallbacks
                            installationRuntime.applyPresence(session.deviceId, session.online)
                            applyInstallationRuntime()
                        },
                        onEnvelope = { deviceId, envelope ->
                            if (generation != installationGeneration) return@SidecarOpenIMRealtimeCallbacks
                            when {
                                // Envelopes the catalog assembly claims stop here. History pages
                                // go only to registered handlers.
                                catalogAssembly.handle(deviceId, envelope) -> notifyCatalogUpdated()
                                envelope.hasConversationHistoryPage() ->
                                    dispatchControlEnvelope(deviceId, envelope)
                                else -> {
                                    // Content chunks go to the handlers before conversation assembly sees them.
                                    if (envelope.hasContentChunk()) dispatchControlEnvelope(deviceId, envelope)
                                    // Each step runs only if the previous one declined. Example:
                                    // an AgentInstancesChanged envelope that neither the
                                    // conversation assembly nor any handler claims updates the
                                    // runtime baseline.
                                    if (!conversationAssembly.handle(deviceId, envelope, ::publishConversationSnapshot) &&
                                        !dispatchControlEnvelope(deviceId, envelope) &&
                                        envelope.hasAgentInstancesChanged()
                                    ) {
                                        applyAgentChange(deviceId, envelope.agentInstancesChanged)
                                    }
                                }
                            }
                        },
                        onClosed = { message ->
                            if (generation != installationGeneration) return@SidecarOpenIMRealtimeCallbacks
                            scheduleInstallationReconnect(generation, message)
                        },
                    ),
                )
                // A newer generation started while the session was being resolved, so the
                // transport built here is closed without connecting.
                if (generation != installationGeneration) {
                    realtime.close()
                    return@launch
                }
                // The transport is assigned before connect so that waiters polling
                // installationRealtime can proceed while it connects.
                installationRealtime = realtime
                realtime.connect()
            }.onFailure { error ->
                if (generation != installationGeneration) return@onFailure
                // The cached session may be what failed, so the next attempt exchanges a new one.
                transportSession = null
                if (isBound()) scheduleInstallationReconnect(generation, userFacingPlatformMessage(error))
            }
        }
    }

    /**
     * Ignored for stale generations and when unbound. Otherwise it tears down the transport and
     * channel, marks the runtime stale and updates the workstations, then relaunches after the
     * current backoff delay.
     */
    private fun scheduleInstallationReconnect(generation: Long, reason: String) {
        if (generation != installationGeneration || !isBound()) return
        installationRealtimeJob?.cancel()
        installationRealtime?.close()
        installationRealtime = null
        installationRealtimeJob = null
        clearControlChannel()
        // Benign close reasons are not shown as errors, but they still lead to a reconnect.
        if (!isBenignRealtimeCloseReason(reason)) _lastError.value = reason
        installationRuntime.markStale()
        applyInstallationRuntime()
        transportSession = null

        installationReconnectJob?.cancel()
        val delayMs = installationReconnectDelayMs
        SidecarConnectionTrace.event(
            "installation_reconnect_scheduled",
            "generation=$generation delay_ms=$delayMs reason=${reason.replace(' ', '_').take(160)}",
        )
        // Exponential backoff, capped.
        installationReconnectDelayMs = (delayMs * 2L).coerceAtMost(SidecarInstallationReconnectDelayMaxMs)
        installationReconnectJob = scope.launch {
            delay(delayMs)
            // Rechecked after the delay because a stop, a restart or an unbind may have happened
            // while waiting.
            if (generation != installationGeneration || !_bound.value) return@launch
            // Nulled first so the cancel inside restartInstallationRealtime does not target the
            // coroutine that is running it.
            installationReconnectJob = null
            restartInstallationRealtime()
        }
    }

    /**
     * Bumping the generation makes in-flight callbacks and pending reconnect jobs return early.
     * The only call here uses the default and clears the session.
     */
    private fun stopInstallationRealtime(clearTransportSession: Boolean = true) {
        SidecarConnectionTrace.event(
            "installation_stop",
            "generation=$installationGeneration clear_credential=$clearTransportSession",
        )
        installationGeneration += 1L
        installationReconnectJob?.cancel()
        installationReconnectJob = null
        installationRealtimeJob?.cancel()
        installationRealtime?.close()
        installationRealtime = null
        installationRealtimeJob = null
        if (clearTransportSession) transportSession = null
    }

    private fun publishConversationSnapshot(snapshot: SidecarConversationSnapshotState) {
        if (conversationSnapshotHandlerKey != snapshot.key) return
        conversationSnapshotHandler?.invoke(snapshot)
    }

    /**
     * any stops at the first handler that returns true, which then claims the envelope.
     */
    private fun dispatchControlEnvelope(deviceId: String, envelope: StreamEnvelope): Boolean =
        controlEnvelopeHandlers.values.any { it(deviceId, envelope) }

    private fun applyAgentChange(deviceId: String, change: AgentInstancesChanged) {
        installationRuntime.applyAgentChange(deviceId, change)
        SidecarConnectionTrace.event(
            "baseline_applied",
            "device=$deviceId complete=${change.complete} ready=${installationRuntime.hasCompleteAgentBaseline(deviceId)} count=${change.agentInstancesCount}",
        )
        applyInstallationRuntime()
    }

    /**
     * Seeds the runtime state from the current devices, then publishes the resulting workstations.
     */
    private fun seedInstallationRuntime() {
        val seeded = devices.map(::mapDeviceToWorkstation)
        installationRuntime.seed(seeded)
        applyInstallationRuntime()
    }

    /**
     * The runtime state overlays presence onto the mapped devices. The online flags are written
     * back to devices, a ready channel is dropped if its workstation vanished or went offline, and
     * agentsRevision is bumped.
     */
    private fun applyInstallationRuntime() {
        val nextWorkstations = devices.map(::mapDeviceToWorkstation)
        val applied = installationRuntime.applying(nextWorkstations)
        _workstations.value = applied
        // Keep each device's online flag in line with the applied workstations.
        synchronized(devicesLock) {
            devices = devices.map { d ->
                val w = applied.firstOrNull { it.id == d.deviceId }
                if (w != null) d.copy(isOnline = w.isOnline) else d
            }
        }
        val selectedId = _selectedWorkstationId.value
        val selected = selectedId?.let { id -> applied.firstOrNull { w -> w.id == id } }
        // Only a ready channel is cleared here; a selection that is still connecting keeps its
        // flags.
        if (_controlReady.value && (selected == null || selected.isOnline.not())) {
            clearControlChannel()
            _isChatSessionConnecting.value = false
        }
        _agentsRevision.update { it + 1L }
    }

    /**
     * A blank name falls back to the device id, and the status text follows isOnline.
     */
    private fun mapDeviceToWorkstation(device: SidecarDevice): SidecarWorkstation =
        SidecarWorkstation(
            id = device.deviceId,
            deviceGrantId = device.deviceGrantId,
            name = device.name.ifBlank { device.deviceId },
            isOnline = device.isOnline,
            statusText = if (device.isOnline) "在线" else "离线",
        )

    /**
     * Platform and controller errors keep their message as it is, which is empty when null. Other
     * errors use a generic message when theirs is blank.
     */
    private fun userFacingPlatformMessage(error: Throwable): String =
        when (error) {
            is PlatformRequestException -> error.message ?: ""
            is SidecarControllerError -> error.message ?: ""
            else -> error.message?.takeIf { it.isNotBlank() } ?: "平台请求失败"
        }

    companion object {
        /**
         * Matching trims and lowercases the reason, then looks for any of the listed substrings.
         */
        fun isBenignRealtimeCloseReason(reason: String): Boolean {
            val normalized = reason.trim().lowercase()
            return normalized.contains("gateway 已关闭") ||
                normalized.contains("realtime transport 已关闭") ||
                normalized.contains("openim gateway 已关闭")
        }

        /**
         * The lazily created process-wide instance, built with all default dependencies.
         */
        val shared: SidecarControllerSession by lazy { SidecarControllerSession() }
    }
}
