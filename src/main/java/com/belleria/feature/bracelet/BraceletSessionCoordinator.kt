/*
 * Keeps a wristband session going after login: it loads the most recent server-bound device, runs
 * a background loop that starts a BLE connection only once a report config is on hand, and, when
 * the client signals the link is ready, fires a one-off UpdateDevice call and a periodic history
 * sync. start() must run first; it subscribes to the request client's connection, post-connect,
 * notify and hint flows, which drive the scheduler, the notify upload path and the sync log. The
 * current and preferred device live in atomic references shared by the loop, the connect path and
 * the upload handlers, while StateFlows expose status to observers. Each incoming notification is
 * uploaded once per key, with a report queue as fallback that is flushed on start, login,
 * foreground, post-connect and after a debounce.
 */
package com.belleria.feature.bracelet

import com.belleria.core.utewatch.UteWatchAutoConnectPhase
import com.belleria.core.utewatch.UteWatchAutoConnectStatus
import com.belleria.core.utewatch.UteWatchConnectionState
import com.belleria.core.utewatch.UteWatchHistoryClient
import com.belleria.core.utewatch.UteWatchHistoryQuery
import com.belleria.core.utewatch.UteWatchNotifyEvent
import com.belleria.core.utewatch.UteWatchRequestClient
import com.belleria.core.network.api.WearableDeviceInfoDto
import com.belleria.feature.bracelet.reportqueue.CriticalNotifyTypes
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * 手环会话编排：登录后拉取上次设备 → 建连 → UpdateDevice → 待机定时历史同步[BraceletRepository.syncConfiguredHistory]。
 */
class BraceletSessionCoordinator(
    internal val repository: BraceletRepository,
    private val scope: CoroutineScope,
) {
    /**
     * Set by the first start() call; later calls return at once so the flow collectors are not
     * launched twice.
     */
    private var started = false
    /**
     * MAC the connect loop targets, stored trimmed; an empty string means no target, and the loop
     * then waits.
     */
    private val currentDeviceMac = AtomicReference("")
    /**
     * setCurrentDevice keeps the previous name when given a blank one, so this is emptied only by
     * logout and unbind.
     */
    private val currentDeviceName = AtomicReference("")
    /** 服务端绑定的最近设备，提供 deviceId（历史同步、UpdateDevice） */
    private val preferredDevice = AtomicReference<WearableDeviceInfoDto?>(null)

    /**
     * Mirrors preferredDevice for observers; both are written only through setPreferredDevice, so
     * they stay in step.
     */
    private val _boundDevice = MutableStateFlow<WearableDeviceInfoDto?>(null)
    val boundDevice: StateFlow<WearableDeviceInfoDto?> = _boundDevice.asStateFlow()

    /**
     * Returns null rather than a blank string, so callers can use ?: and isNullOrBlank; an id of "
     * " yields null.
     */
    fun preferredDeviceId(): String? =
        preferredDevice.get()?.deviceId?.trim()?.takeIf { it.isNotBlank() }

    /**
     * The target MAC wins over the server-bound one, so after selectDeviceAndConnect the new
     * choice is reported even before it is bound.
     */
    fun preferredMac(): String? =
        currentDeviceMac.get().trim().takeIf { it.isNotBlank() }
            ?: preferredDevice.get()?.mac?.trim()?.takeIf { it.isNotBlank() }

    /** 最多一台「上次设备」 */
    fun cachedBoundDevices(): List<WearableDeviceInfoDto> =
        listOfNotNull(preferredDevice.get())

    /**
     * Unlike preferredMac, this returns "" instead of null and never falls back to the preferred
     * device.
     */
    fun currentMac(): String = currentDeviceMac.get().trim()

    /**
     * Sole writer of the atomic and the flow, which keeps the two from diverging.
     */
    private fun setPreferredDevice(device: WearableDeviceInfoDto?) {
        preferredDevice.set(device)
        _boundDevice.value = device
    }
    /**
     * Keys of notifications already claimed for upload; handleNotifyUpload and
     * retryPendingNotifyUploads lock on the set itself while touching it.
     */
    internal val notifyUploadStarted = mutableSetOf<String>()

    /**
     * Each publishLoopStatus call replaces the whole snapshot; fields it is not given are copied
     * from the previous one.
     */
    private val _loopStatus = MutableStateFlow(UteWatchAutoConnectStatus())
    val loopStatus: StateFlow<UteWatchAutoConnectStatus> = _loopStatus.asStateFlow()

    /**
     * Newest line first, capped at HISTORY_SYNC_LOG_MAX entries.
     */
    private val _historySyncLog = MutableStateFlow<List<String>>(emptyList())
    val historySyncLog: StateFlow<List<String>> = _historySyncLog.asStateFlow()

    private val _historySchedulerRunning = MutableStateFlow(false)
    val historySchedulerRunning: StateFlow<Boolean> = _historySchedulerRunning.asStateFlow()

    /**
     * Replaced by each startHistoryScheduler call and set to null by stopHistoryScheduler,
     * together with historyFailRetryJob.
     */
    private var historySchedulerJob: Job? = null
    private var historyFailRetryJob: Job? = null
    /**
     * At most one debounced flush is pending, because scheduleReportFlush cancels the previous
     * one.
     */
    private var reportFlushJob: Job? = null
    /**
     * ensureAutoConnectLoop checks isActive on this job, so only one loop runs at a time.
     */
    private var autoConnectJob: Job? = null
    /**
     * Generation counter for scheduler runs. Each run captures its value, and a run whose value no
     * longer matches is stale: its retry job exits and its finally block leaves the running flag
     * alone.
     */
    internal var historyScheduleGen: Int = 0
    /**
     * Failed history queries keyed by query id; a repeated failure replaces the entry, so each
     * query appears at most once.
     */
    internal val historyFailRetry = ConcurrentHashMap<String, UteWatchHistoryQuery>()
    private val _historyFailRetryLabels = MutableStateFlow<List<String>>(emptyList())
    val historyFailRetryLabels: StateFlow<List<String>> = _historyFailRetryLabels.asStateFlow()

    /**
     * Stamps log lines with local wall-clock time only, without a date.
     */
    private val historyLogTimeFormat = SimpleDateFormat("HH:mm:ss", Locale.getDefault())
    /**
     * Serializes connectDevice, so the loop and direct callers never bind or connect in parallel.
     */
    private val connectMutex = Mutex()
    /**
     * Master switch for the connect loop. Login, foreground with a known device, and device
     * selection set it; logout clears it, and the loop exits when it reads false.
     */
    private val loopEnabled = AtomicBoolean(false)
    /**
     * Set only after listBoundDevices succeeds, so a failed fetch is repeated on the next
     * onLoggedIn.
     */
    private val loginBootstrapDone = AtomicBoolean(false)
    private val loginBootstrapMutex = Mutex()
    /**
     * MAC whose post-connect work has already run; cleared on every disconnect, so reconnecting to
     * the same MAC runs that work again.
     */
    internal val postConnectHandledMac = AtomicReference("")
    /**
     * MAC for which UpdateDevice was issued; a disconnect does not clear it, so reconnecting to
     * the same MAC skips UpdateDevice. A failed call or logout clears it.
     */
    internal val updateDeviceDoneForMac = AtomicReference("")
    /**
     * Maps notifyKey values to status text; an entry stays until logout.
     */
    private val _notifyUploadStatus = MutableStateFlow<Map<String, String>>(emptyMap())
    val notifyUploadStatus: StateFlow<Map<String, String>> = _notifyUploadStatus.asStateFlow()

    fun start() {
        if (started) return
        started = true
        // Recovery and flush run in order inside one coroutine, so the first flush already
        // includes the recovered items.
        scope.launch {
            repository.recoverReportQueue()
            flushReportQueueNow("start")
        }
        scope.launch {
            // Every emission calls onPostConnectReady; repeats for the same MAC are filtered out
            // there.
            UteWatchRequestClient.postConnectReady.collect {
                onPostConnectReady()
            }
        }
        scope.launch {
            UteWatchRequestClient.connectionState.collect { st ->
                when (st) {
                    UteWatchConnectionState.CONNECTED -> {
                        publishLoopStatus(UteWatchAutoConnectPhase.SUCCESS, "BLE 已就绪")
                    }
                    UteWatchConnectionState.DISCONNECTED -> {
                        // Clearing the marker lets the next connection's post-connect work run,
                        // even when it is to the same MAC.
                        postConnectHandledMac.set("")
                        // The scheduler is stopped on every disconnect, even with the loop
                        // disabled; this reason bumps the generation and empties the retry queue.
                        stopHistoryScheduler("disconnected")
                        // After logout only the cleanup above happens; return@collect ends
                        // handling of this emission, not the collection.
                        if (!loopEnabled.get()) return@collect
                        // Only reports reconnecting when a target exists; the reconnect itself
                        // happens on the loop's next pass.
                        val hasMac = currentDeviceMac.get().isNotBlank()
                        if (hasMac) {
                            publishLoopStatus(
                                UteWatchAutoConnectPhase.RUNNING,
                                "已断开，循环重连中",
                                result = null,
                            )
                        }
                    }
                    else -> Unit
                }
            }
        }
        scope.launch {
            // Every event goes through handleNotifyUpload, which drops duplicates by key.
            UteWatchRequestClient.notifyEvents.collect { event ->
                handleNotifyUpload(event)
            }
        }
        scope.launch {
            // Null hints are ignored; the rest go into the sync log.
            UteWatchRequestClient.historySyncHint.collect { hint ->
                hint?.let { appendHistorySyncLog(it) }
            }
        }
        android.util.Log.i(TAG, "BraceletSessionCoordinator started")
    }

    fun appendHistorySyncLog(message: String) {
        val line = message.trim()
        if (line.isEmpty()) return
        val stamped = "${historyLogTimeFormat.format(Date())}  $line"
        // With 120 lines already kept, the new line is put in front and the oldest is dropped,
        // leaving 120.
        _historySyncLog.update { prev -> (listOf(stamped) + prev).take(HISTORY_SYNC_LOG_MAX) }
    }

    fun snapshotSyncPolicy(): List<BraceletSyncPolicyItem> {
        // A blank id makes every row's last-sync time 0.
        val deviceId = preferredDeviceId() ?: ""
        // Entries with a blank type or a non-positive interval are ignored; no cached config gives
        // an empty result.
        val policy = repository.cachedReportConfig()?.syncPolicy
            .orEmpty()
            .filter { it.messageType.isNotBlank() && it.intervalSec > 0 }
        if (policy.isEmpty()) return emptyList()
        val nowSec = System.currentTimeMillis() / 1000
        // Maps each query's dataFrom() to the query, for its label; types without a query show the
        // raw type string.
        val queryByType = UteWatchHistoryClient.availableQueries().associateBy { it.dataFrom() }
        // distinctBy keeps the first entry per trimmed, upper-cased type, so " hr" and "HR"
        // collapse into one row; rows are sorted alphabetically.
        return policy
            .distinctBy { it.messageType.trim().uppercase() }
            .sortedBy { it.messageType.uppercase() }
            .map { item ->
                val type = item.messageType.trim().uppercase()
                val lastSec = if (deviceId.isBlank()) 0L else UteWatchRequestClient.historyLastSyncSec(deviceId, type)
                // remain = last + interval - now, floored at 0. With last 1000, interval 300 and
                // now 1200, that gives 100. A type never synced gets 0, meaning due now.
                val nextDueSec = if (lastSec <= 0L) 0L else {
                    (lastSec + item.intervalSec - nowSec).coerceAtLeast(0L)
                }
                BraceletSyncPolicyItem(
                    messageType = type,
                    label = queryByType[type]?.label ?: type,
                    intervalSec = item.intervalSec,
                    lastSyncSec = lastSec,
                    remainSec = nextDueSec,
                )
            }
    }

    suspend fun onLoggedIn() {
        // Enabled before taking the lock, so the ensureAutoConnectLoop calls below see the loop as
        // allowed.
        loopEnabled.set(true)
        // A second concurrent call waits here, then takes the already-done branch.
        loginBootstrapMutex.withLock {
            // Repeat logins skip the device list and only refresh the config, retry notifies,
            // flush the queue and make sure the loop runs.
            if (loginBootstrapDone.get()) {
                android.util.Log.i(TAG, "onLoggedIn: bootstrap already done, only ensure loop")
                val deviceId = preferredDeviceId()
                if (!deviceId.isNullOrBlank()) {
                    repository.getReportConfig(deviceId)
                    retryPendingNotifyUploads()
                }
                flushReportQueueNow("loggedIn-again")
                ensureAutoConnectLoop()
                // Non-local return out of the inline withLock, so the flush and loop calls after
                // the lock are not repeated.
                return
            }
            val listResult = repository.listBoundDevices()
            // Server order decides: the first entry with a non-blank MAC becomes the preferred
            // device.
            val last = listResult.getOrNull()?.firstOrNull { it.mac.isNotBlank() }
            if (last != null) {
                setPreferredDevice(last)
                // The name falls back from nickname to name to MAC, so it is never blank here.
                setCurrentDevice(last.mac, last.nickname.ifBlank { last.name }.ifBlank { last.mac })
                // Without a deviceId no config is fetched; connectDevice binds the device later.
                if (last.deviceId.isNotBlank()) {
                    repository.getReportConfig(last.deviceId)
                    retryPendingNotifyUploads()
                }
                android.util.Log.i(
                    TAG,
                    "onLoggedIn lastDevice mac=${last.mac} deviceId=${last.deviceId} config=${repository.hasReportConfig()}",
                )
            } else {
                android.util.Log.i(TAG, "onLoggedIn: no last device from server")
            }
            // A failed fetch leaves bootstrap undone, so the next login tries again; a successful
            // but empty list still counts as done.
            if (listResult.isSuccess) loginBootstrapDone.set(true)
        }
        // Reached only on the first bootstrap path.
        flushReportQueueNow("loggedIn")
        ensureAutoConnectLoop()
    }

    /** 应用回前台：兜底下动补偿队列与连接循环 */
    suspend fun onEnterForeground() {
        // When the loop is off and no device is known, this only flushes the queue and leaves the
        // loop off.
        if (!loopEnabled.get()) {
            if (preferredDevice.get() == null && currentDeviceMac.get().isBlank()) {
                flushReportQueueNow("foreground")
                return
            }
            // A remembered device turns the loop back on.
            loopEnabled.set(true)
        }
        val deviceId = preferredDeviceId()
        if (!deviceId.isNullOrBlank()) {
            repository.getReportConfig(deviceId)
            retryPendingNotifyUploads()
        }
        flushReportQueueNow("foreground")
        ensureAutoConnectLoop()
    }

    fun onLoggedOut() {
        // Disabled first, so a running loop also exits at its while check; the job is cancelled as
        // well.
        loopEnabled.set(false)
        loginBootstrapDone.set(false)
        autoConnectJob?.cancel()
        autoConnectJob = null
        // A non-restart reason bumps the generation, clears the running flag and empties the retry
        // queue.
        stopHistoryScheduler("logged out")
        publishLoopStatus(
            UteWatchAutoConnectPhase.STOPPED,
            "已停止",
            result = "已登出",
        )
        // With the MAC cleared, a restarted loop would only wait for a target.
        currentDeviceMac.set("")
        currentDeviceName.set("")
        setPreferredDevice(null)
        repository.clearReportConfigCache()
        notifyUploadStarted.clear()
        _notifyUploadStatus.value = emptyMap()
        _historySyncLog.value = emptyList()
        _historySchedulerRunning.value = false
        clearHistoryFailRetry()
        postConnectHandledMac.set("")
        // Reset so the next session reruns post-connect work and UpdateDevice, even for the same
        // MAC.
        updateDeviceDoneForMac.set("")
    }

    /** UI 扫描/手动选中后调用：记录目标并唤醒连接循环 */
    fun selectDeviceAndConnect(mac: String, name: String = "") {
        // A blank MAC is ignored and leaves all state unchanged.
        val next = mac.trim()
        if (next.isBlank()) return
        val prefMac = preferredDevice.get()?.mac?.trim()
        // The preferred device is dropped only for a different MAC (case-insensitive); with the
        // same MAC its deviceId is kept and connectDevice skips binding.
        if (prefMac != null && !prefMac.equals(next, ignoreCase = true)) {
            // 换绑另一台：清掉旧配置缓存，下次 connectDevice 会重新 bind
            setPreferredDevice(null)
            repository.clearReportConfigCache()
        }
        // A blank name keeps the previously stored one.
        setCurrentDevice(next, name)
        val connected = UteWatchRequestClient.connectedAddress.value.orEmpty()
        // Drops a link or attempt to another device, so the loop sees the client idle and connects
        // to the new one; a link to the same device is kept.
        if (UteWatchRequestClient.isConnected() || UteWatchRequestClient.isConnecting()) {
            if (connected.isNotBlank() && !connected.equals(next, ignoreCase = true)) {
                UteWatchRequestClient.disconnect()
            }
        }
        loopEnabled.set(true)
        // Does not connect here; the loop picks up the new MAC on a later pass, after whatever
        // sleep it is in.
        ensureAutoConnectLoop()
        android.util.Log.i(TAG, "selectDeviceAndConnect mac=$next → 交给 autoConnect 循环")
    }

    suspend fun onDeviceUnbound(deviceId: String) {
        stopHistoryScheduler("unbound")
        repository.clearReportConfigCache()
        // Exact string match; a preferred device with another id is kept, but the current MAC is
        // cleared either way.
        if (preferredDevice.get()?.deviceId == deviceId) {
            setPreferredDevice(null)
        }
        currentDeviceMac.set("")
        currentDeviceName.set("")
        // If the list call fails, no current device remains and the loop waits for a MAC.
        repository.listBoundDevices().getOrNull()
            ?.firstOrNull { it.mac.isNotBlank() }
            ?.let { next ->
                setPreferredDevice(next)
                // There is no MAC fallback here; a blank name leaves the name empty, since it was
                // cleared above.
                setCurrentDevice(next.mac, next.nickname.ifBlank { next.name })
            }
    }

    /**
     * The MAC is always overwritten (trimmed); a blank name leaves the old one in place.
     */
    private fun setCurrentDevice(mac: String, name: String) {
        currentDeviceMac.set(mac.trim())
        if (name.isNotBlank()) currentDeviceName.set(name.trim())
    }

    /**
     * Every entry point can call this; it starts at most one loop, and only while the loop is
     * enabled.
     */
    private fun ensureAutoConnectLoop() {
        if (!loopEnabled.get()) return
        if (autoConnectJob?.isActive == true) return
        autoConnectJob = scope.launch { autoConnectLoop() }
    }

    /**
     * Each pass takes one of three paths: wait for a MAC, try to connect, or monitor a connected
     * or connecting client.
     */
    private suspend fun autoConnectLoop() {
        android.util.Log.i(TAG, "autoConnectLoop started")
        publishLoopStatus(
            UteWatchAutoConnectPhase.RUNNING,
            "会话循环运行中",
            result = null,
        )
        // Exits when the scope dies or loopEnabled is cleared. Cancelling autoConnectJob throws at
        // delay, so the STOPPED publish below is skipped in that case.
        while (scope.isActive && loopEnabled.get()) {
            val mac = currentDeviceMac.get().trim()
            if (mac.isBlank()) {
                publishLoopStatus(
                    UteWatchAutoConnectPhase.RUNNING,
                    "等待目标设备 MAC…",
                    result = null,
                )
                // Polls every second until a target MAC appears.
                delay(LOOP_EMPTY_MAC_SLEEP_MS)
                continue
            }

            val connected = UteWatchRequestClient.isConnected()
            // A new attempt starts only when the client is idle; a connection in progress goes to
            // the monitoring path and shows "连接中…".
            if (!connected && !UteWatchRequestClient.isConnecting()) {
                // The count comes from the last published status, so it keeps rising across loop
                // restarts; with attemptCount 2 the message reads "第 3 次".
                val attempt = _loopStatus.value.attemptCount + 1
                // Name falls back to the preferred device's nickname, then its name, then empty.
                val name = currentDeviceName.get().ifBlank {
                    preferredDevice.get()?.let { d ->
                        d.nickname.ifBlank { d.name }
                    }.orEmpty()
                }
                val phase = "第 $attempt 次连接中…"
                publishLoopStatus(
                    UteWatchAutoConnectPhase.RUNNING,
                    phase,
                    attemptCount = attempt,
                    targetMac = mac,
                    targetName = name.takeIf { it.isNotBlank() },
                    result = null,
                )
                // May return without starting BLE (no config, failed bind, already connecting);
                // the loop then sleeps for the retry interval.
                connectDevice(mac, name)
                // When a connection did start, the loop goes straight on and the next pass lands
                // in the monitoring path.
                if (!UteWatchRequestClient.isConnected() && !UteWatchRequestClient.isConnecting()) {
                    delay(LOOP_RETRY_SLEEP_MS)
                }
                continue
            }

            // Every monitoring pass, about every 10 s, fetches the config again and retries
            // pending notifies.
            val deviceId = preferredDeviceId()
            if (!deviceId.isNullOrBlank()) {
                repository.getReportConfig(deviceId)
                retryPendingNotifyUploads()
            }
            val name = currentDeviceName.get().takeIf { it.isNotBlank() }
            if (UteWatchRequestClient.isConnected()) {
                publishLoopStatus(
                    UteWatchAutoConnectPhase.SUCCESS,
                    "已连接，监控中",
                    targetMac = mac,
                    targetName = name,
                    result = "已连接，监控中",
                )
            } else {
                publishLoopStatus(
                    UteWatchAutoConnectPhase.RUNNING,
                    "连接中…",
                    targetMac = mac,
                    targetName = name,
                    result = null,
                )
            }
            delay(LOOP_CONNECTED_SLEEP_MS)
        }
        // Does not overwrite an earlier STOPPED status, such as the one logout publishes with its
        // own result.
        if (_loopStatus.value.phase != UteWatchAutoConnectPhase.STOPPED) {
            publishLoopStatus(
                UteWatchAutoConnectPhase.STOPPED,
                "已停止",
                result = "会话循环已结束",
            )
        }
        android.util.Log.i(TAG, "autoConnectLoop stopped")
    }

    /**
     * Arguments left out default to the current status, so callers change only what they pass;
     * result must be passed as null to clear it.
     */
    private fun publishLoopStatus(
        phase: UteWatchAutoConnectPhase,
        message: String,
        attemptCount: Int = _loopStatus.value.attemptCount,
        targetMac: String? = _loopStatus.value.targetMac,
        targetName: String? = _loopStatus.value.targetName,
        result: String? = _loopStatus.value.result,
    ) {
        _loopStatus.value = UteWatchAutoConnectStatus(
            phase = phase,
            message = message,
            attemptCount = attemptCount,
            targetMac = targetMac,
            targetName = targetName,
            result = result,
        )
    }

    /**
     * 建连入口：与 autoConnect 共用 [connectMutex]。
     * 上报配置就绪后才发起 BLE 建连。
     */
    suspend fun connectDevice(mac: String, name: String = ""): Boolean = connectMutex.withLock {
        // A blank MAC returns false without touching the current device.
        val trimmedMac = mac.trim()
        if (trimmedMac.isBlank()) return@withLock false
        // The target is recorded before any checks, so the loop keeps retrying this MAC even if
        // this call aborts.
        setCurrentDevice(trimmedMac, name)

        val cachedDevice = preferredDevice.get()
        // True when the cached device has the same MAC (ignoring case) and a deviceId. Cached
        // "AA:BB" with id "42", called with "aa:bb", gives true and binding is skipped.
        val pairedWithService = cachedDevice?.mac?.trim()?.equals(trimmedMac, ignoreCase = true) == true
            && cachedDevice.deviceId.isNotBlank()

        // Already linked to this MAC: the config is refreshed, no reconnect happens, and the
        // result says whether a config exists. A link to another MAC falls through.
        if (UteWatchRequestClient.isConnected()) {
            if (UteWatchRequestClient.connectedAddress.value.orEmpty().equals(trimmedMac, ignoreCase = true)) {
                if (pairedWithService) {
                    ensureReportConfigBeforeBle(cachedDevice!!.deviceId.trim())
                }
                android.util.Log.i(TAG, "connectDevice: already connected mac=$trimmedMac config=${repository.hasReportConfig()}")
                return@withLock repository.hasReportConfig()
            }
        }
        // Any attempt in progress returns false; the loop then sleeps before trying again.
        if (UteWatchRequestClient.isConnecting()) {
            android.util.Log.i(TAG, "connectDevice: already connecting, skip")
            return@withLock false
        }

        // The config must be loaded before BLE starts; without it the call aborts and the loop
        // retries.
        if (pairedWithService) {
            val deviceId = cachedDevice!!.deviceId.trim()
            if (!ensureReportConfigBeforeBle(deviceId)) {
                android.util.Log.w(TAG, "connectDevice: abort BLE, reportConfig missing deviceId=$deviceId")
                return@withLock false
            }
            android.util.Log.i(TAG, "connectDevice: skip bind, reuse deviceId=$deviceId")
        } else {
            // Name order: the argument, then the cached nickname or name when its MAC matches,
            // else "Band".
            val displayName = name.ifBlank {
                cachedDevice?.takeIf { it.mac.equals(trimmedMac, ignoreCase = true) }
                    ?.let { d -> d.nickname.ifBlank { d.name } }
                    .orEmpty()
            }.ifBlank { "Band" }
            android.util.Log.i(TAG, "connectDevice: bind mac=$trimmedMac name=$displayName")
            // A bind failure aborts; the MAC stays current, so the loop tries again after its
            // sleep.
            val bound = repository.bindDevice(trimmedMac, displayName).getOrElse { e ->
                android.util.Log.w(TAG, "connectDevice: bind failed ${e.message}")
                return@withLock false
            }
            // The bound device becomes the preferred one, so later connects to this MAC skip
            // binding.
            setPreferredDevice(bound.toDeviceInfo())
            // The code expects binding to have produced a report config; without one BLE is not
            // started.
            if (!repository.hasReportConfig()) {
                android.util.Log.w(TAG, "connectDevice: abort BLE, bind ok but reportConfig empty")
                return@withLock false
            }
            retryPendingNotifyUploads()
        }

        // Final check covering both branches.
        if (!repository.hasReportConfig()) {
            android.util.Log.w(TAG, "connectDevice: abort BLE, no reportConfig")
            return@withLock false
        }
        android.util.Log.i(TAG, "connectDevice: ble connect mac=$trimmedMac")
        // A blank argument falls back to the stored name; true means a connect was requested, not
        // that it finished.
        UteWatchRequestClient.connect(trimmedMac, if (name.isBlank()) currentDeviceName.get() else name)
        true
    }

    /** 上报网关需 deviceId，连接前必须先拿到服务端配置。 */
    private suspend fun ensureReportConfigBeforeBle(deviceId: String): Boolean {
        // Returns true only when the repository holds a config after the fetch; pending notifies
        // are retried then, since uploads need it.
        val id = deviceId.trim()
        if (id.isBlank()) return false
        android.util.Log.i(TAG, "ensureReportConfigBeforeBle deviceId=$id")
        repository.getReportConfig(id)
        if (repository.hasReportConfig()) {
            retryPendingNotifyUploads()
            return true
        }
        android.util.Log.w(TAG, "ensureReportConfigBeforeBle failed deviceId=$id")
        return false
    }

    internal fun onPostConnectReady() {
        android.util.Log.i(TAG, "postConnectReady")
        // Uses the client's connected address when it is non-null, otherwise the target MAC.
        val mac = (UteWatchRequestClient.connectedAddress.value
            ?: currentDeviceMac.get() ?: UteWatchRequestClient.lastSavedAddress())?.trim().orEmpty()
        if (mac.isBlank()) {
            android.util.Log.w(TAG, "postConnectReady: blank mac, skip")
            return
        }
        // Marked before the deviceId check, so a link without a deviceId counts as handled until
        // the next disconnect.
        if (!tryMarkPostConnectHandled(mac)) {
            android.util.Log.i(TAG, "postConnectReady: skip duplicate mac=$mac")
            return
        }
        val deviceId = preferredDevice.get()?.deviceId?.trim().orEmpty()
        if (deviceId.isBlank()) {
            android.util.Log.w(TAG, "postConnectReady: no deviceId, skip UpdateDevice/history")
            return
        }
        // Config refresh, notify retry and flush run in a coroutine that is not awaited, alongside
        // UpdateDevice and the scheduler start.
        scope.launch {
            repository.getReportConfig(deviceId)
            retryPendingNotifyUploads()
            flushReportQueueNow("postConnect")
        }
        scheduleUpdateDeviceAfterConnect(deviceId, mac)
        startHistoryScheduler()
    }

    /** 返回 true 表示本次连接尚未处理过，可执行 UpdateDevice/history。 */
    private fun tryMarkPostConnectHandled(mac: String): Boolean {
        // Compare-and-set loop: returns false if this MAC (ignoring case) is already recorded,
        // otherwise swaps it in; if another thread changed the value in between, it reads again.
        // Only one caller per MAC gets true.
        while (true) {
            val prev = postConnectHandledMac.get()
            if (prev.equals(mac, ignoreCase = true)) return false
            if (postConnectHandledMac.compareAndSet(prev, mac)) return true
        }
    }

    /** 按 MAC 去重后异步调用 UpdateDevice；失败时清除去重标记，以便下次连接重试。 */
    private fun scheduleUpdateDeviceAfterConnect(deviceId: String, mac: String) {
        val id = deviceId.trim()
        if (id.isBlank()) return
        val macTrim = mac.trim()
        // A blank MAC turns off dedup, so every such call launches UpdateDevice.
        if (macTrim.isNotBlank() && updateDeviceDoneForMac.get().equals(macTrim, ignoreCase = true)) {
            android.util.Log.i(TAG, "UpdateDevice skip duplicate mac=$macTrim")
            return
        }
        if (macTrim.isNotBlank()) {
            // Set before the call, so duplicates arriving while it is in flight are skipped.
            updateDeviceDoneForMac.set(macTrim)
        }
        scope.launch {
            runCatching { repository.updateDeviceProfileAfterReady(id) }
                .onSuccess { android.util.Log.i(TAG, "UpdateDevice async: $it") }
                .onFailure { e ->
                    android.util.Log.e(TAG, "UpdateDevice async failed", e)
                    // Cleared only if the marker still holds this MAC; a newer MAC recorded
                    // meanwhile is kept.
                    if (macTrim.isNotBlank() && updateDeviceDoneForMac.get().equals(macTrim, ignoreCase = true)) {
                        updateDeviceDoneForMac.set("")
                    }
                }
        }
    }

    private fun startHistoryScheduler() {
        // The "restart" reason only cancels the old jobs; the generation bump comes from the
        // increment below.
        stopHistoryScheduler("restart")
        // Without a deviceId nothing starts, and the old jobs are already cancelled.
        val deviceId = preferredDeviceId() ?: return
        clearHistoryFailRetry()
        // Both jobs capture this new generation.
        val gen = ++historyScheduleGen
        historySchedulerJob = scope.launch {
            try {
                _historySchedulerRunning.value = true
                appendHistorySyncLog("自动同步调度已启动 deviceId=$deviceId")
                android.util.Log.i(TAG, "history scheduler started deviceId=$deviceId gen=$gen")
                if (!UteWatchRequestClient.isConnected()) {
                    UteWatchRequestClient.publishHistorySyncHint("设备已断开，历史同步已暂停")
                    return@launch
                }
                appendHistorySyncLog("连接后全量同步开始")
                // The first pass passes true and later passes pass false; each result updates the
                // retry queue.
                runCatching { repository.syncConfiguredHistory(deviceId, true) }
                    .onSuccess(::applyHistorySyncResult)
                    .onFailure {
                        android.util.Log.e(TAG, "force sync failed", it)
                        UteWatchRequestClient.publishHistorySyncHint("全量同步失败: ${it.message}")
                    }
                // Sleeps until the next type is due, then syncs; stops when the link drops or the
                // job is cancelled.
                while (isActive) {
                    if (!UteWatchRequestClient.isConnected()) {
                        UteWatchRequestClient.publishHistorySyncHint("设备已断开，历史同步已暂停")
                        break
                    }
                    delay(nextHistoryDelayMs(deviceId))
                    // Checked again after the sleep, since the link may have dropped while
                    // waiting.
                    if (!UteWatchRequestClient.isConnected() || !isActive) break
                    runCatching { repository.syncConfiguredHistory(deviceId, false) }
                        .onSuccess(::applyHistorySyncResult)
                        .onFailure {
                            android.util.Log.e(TAG, "due sync failed", it)
                            UteWatchRequestClient.publishHistorySyncHint("到期同步失败: ${it.message}")
                        }
                }
            } finally {
                // Runs on cancel too. If run 3 is cancelled after run 4 has set the flag, 3 ≠ 4
                // and the flag stays true.
                if (gen == historyScheduleGen) {
                    _historySchedulerRunning.value = false
                }
                android.util.Log.i(TAG, "history scheduler stopped gen=$gen")
            }
        }
        // Every 30 s, while the queue is not empty, it runs syncConfiguredHistory with false for
        // the whole policy; the queued queries are not passed.
        historyFailRetryJob = scope.launch {
            while (isActive) {
                delay(HISTORY_FAIL_RETRY_MS)
                // A stale generation ends the job.
                if (gen != historyScheduleGen) break
                val queries = historyFailRetry.values.toList()
                if (queries.isEmpty()) continue
                // If the preferred device is gone, the job ends.
                val dev = preferredDeviceId() ?: break
                // Failures are ignored here and leave the queue as it was.
                runCatching { repository.syncConfiguredHistory(dev, false) }
                    .onSuccess(::applyHistorySyncResult)
            }
        }
    }

    internal fun stopHistoryScheduler(reason: String) {
        // Logs only when jobs existed; a restart writes no line to the UI log.
        val hadJobs = historySchedulerJob != null || historyFailRetryJob != null
        if (hadJobs && reason != "restart") {
            android.util.Log.i(TAG, "stop history scheduler reason=$reason")
            appendHistorySyncLog("自动同步调度已停止（$reason）")
        } else if (hadJobs) {
            android.util.Log.i(TAG, "stop history scheduler reason=$reason")
        }
        // Non-restart stops bump the generation so the old run's finally and retry job see
        // themselves as stale.
        if (reason != "restart") {
            historyScheduleGen++
        }
        historySchedulerJob?.cancel()
        historySchedulerJob = null
        historyFailRetryJob?.cancel()
        historyFailRetryJob = null
        if (reason != "restart") {
            _historySchedulerRunning.value = false
            clearHistoryFailRetry()
        }
    }

    internal fun applyHistorySyncResult(result: HistorySyncBatchResult) {
        // Successes are removed before failures are added, so a query in both lists stays queued.
        result.succeededQueries.forEach { historyFailRetry.remove(it.id) }
        result.failedQueries.forEach { historyFailRetry[it.id] = it }
        publishHistoryFailRetryLabels()
        if (result.failedQueries.isNotEmpty()) {
            appendHistorySyncLog(
                "失败入队（${result.failedQueries.size}）: ${result.failedQueries.joinToString { it.label }}，每 30s 重试",
            )
        }
    }

    private fun clearHistoryFailRetry() {
        historyFailRetry.clear()
        publishHistoryFailRetryLabels()
    }

    private fun publishHistoryFailRetryLabels() {
        // Sorted so the displayed list stays in a stable order.
        _historyFailRetryLabels.value = historyFailRetry.values.map { it.label }.sorted()
    }

    /**
     * Wait = the minimum over types of interval minus elapsed, floored at 0; never-synced types
     * count as 0. Intervals 300 and 60 with syncs 250 s and 50 s ago give 50 and 10, so 10 000 ms.
     * The result is clamped to 5–60 s.
     */
    private fun nextHistoryDelayMs(deviceId: String): Long {
        val policy = repository.cachedReportConfig()?.syncPolicy
            .orEmpty()
            .filter { it.messageType.isNotBlank() && it.intervalSec > 0 }
        // No usable policy means polling at the maximum tick.
        if (policy.isEmpty()) return HISTORY_TICK_MAX_MS
        val nowSec = System.currentTimeMillis() / 1000
        val waitSec = policy.minOfOrNull { item ->
            val lastSec = UteWatchRequestClient.historyLastSyncSec(
                deviceId,
                item.messageType.trim().uppercase(),
            )
            if (lastSec <= 0L) 0L else (item.intervalSec - (nowSec - lastSec)).coerceAtLeast(0L)
        } ?: return HISTORY_TICK_MAX_MS
        return (waitSec * 1000L).coerceIn(HISTORY_TICK_MIN_MS, HISTORY_TICK_MAX_MS)
    }

    /**
     * Events equal in receive time, type, MAC and payload hash share a key and are uploaded once.
     */
    private fun notifyKey(event: UteWatchNotifyEvent): String =
        "${event.receivedAtMillis}|${event.notifyType}|${event.deviceMac}|${event.payloadJson.hashCode()}"

    /**
     * 每条通知只上报一次；关键类型走快通道，未配置或失败时进入补偿队列异步重试。
     */
    internal fun handleNotifyUpload(event: UteWatchNotifyEvent) {
        val key = notifyKey(event)
        val deviceId = preferredDeviceId()
        // Skipped without claiming the key, so retryPendingNotifyUploads can process it later.
        if (deviceId.isNullOrBlank()) {
            setNotifyStatus(key, "跳过(未绑定)")
            return
        }
        val critical = CriticalNotifyTypes.isCritical(event.notifyType)
        // The whitelist applies only when a config exists, and critical types bypass it.
        if (repository.hasReportConfig() && !repository.isNotifyTypeAllowed(event.notifyType) && !critical) {
            setNotifyStatus(key, "跳过(白名单)")
            return
        }
        // add returns false for a key already claimed, so only the first caller goes on.
        synchronized(notifyUploadStarted) {
            if (!notifyUploadStarted.add(key)) return
        }
        // Without a config, non-critical events are only queued; critical ones are uploaded
        // directly even then.
        val enqueueOnly = !repository.hasReportConfig() && !critical
        val statusText = when {
            enqueueOnly -> "已入队(待配置)"
            critical -> "快通道上报…"
            else -> "上报中…"
        }
        setNotifyStatus(key, statusText)
        scope.launch {
            // On success, id is used only on the enqueue path, where it is the queue id.
            runCatching {
                if (enqueueOnly) {
                    repository.enqueueNotify(deviceId, event).getOrThrow()
                } else {
                    repository.uploadNotify(deviceId, event).getOrThrow()
                    if (!critical) {
                        // A non-critical upload also flushes the queue; a failure of that flush is
                        // ignored and does not change the status.
                        runCatching { repository.flushReportQueue(false) }
                    }
                }
            }.onSuccess { id ->
                if (enqueueOnly) {
                    setNotifyStatus(key, "已入队(待配置)")
                    appendHistorySyncLog("通知上报入队 type=${event.notifyType} queueId=$id")
                    scheduleReportFlush()
                } else {
                    setNotifyStatus(key, "已上报")
                    appendHistorySyncLog("通知上报成功 type=${event.notifyType} critical=$critical")
                }
            }.onFailure { e ->
                android.util.Log.w(TAG, "notify immediate report failed: ${e.message}")
                // Any failure, including a failed enqueue on the queue-only path, tries one
                // enqueue. If that returns null the status is "上报失败" and the key stays claimed
                // until retryPendingNotifyUploads releases it.
                val enqueued = repository.enqueueNotify(deviceId, event).getOrNull()
                if (enqueued != null) {
                    setNotifyStatus(key, "已入队(失败重试)")
                    appendHistorySyncLog("通知上报失败入队 type=${event.notifyType} ${e.message}")
                    scheduleReportFlush()
                } else {
                    setNotifyStatus(key, "上报失败")
                    appendHistorySyncLog("通知上报失败 type=${event.notifyType} ${e.message}")
                }
            }
        }
    }

    internal fun scheduleReportFlush() {
        // Each call restarts the 1.5 s timer, so a burst of enqueues leads to one flush 1.5 s
        // after the last.
        reportFlushJob?.cancel()
        reportFlushJob = scope.launch {
            delay(REPORT_FLUSH_DEBOUNCE_MS)
            flushReportQueueNow("debounce")
        }
    }

    private fun flushReportQueueNow(reason: String) {
        scope.launch {
            // Fire-and-forget; logs only when the flush uploaded, failed or skipped something.
            runCatching { repository.flushReportQueue(false) }
                .onSuccess { result ->
                    if (result.uploaded > 0 || result.failed > 0 || result.skipped > 0) {
                        android.util.Log.i(
                            TAG,
                            "flushReportQueue reason=$reason uploaded=${result.uploaded} failed=${result.failed} skipped=${result.skipped}",
                        )
                    }
                }
                .onFailure {
                    android.util.Log.w(TAG, "flushReportQueue reason=$reason failed: ${it.message}")
                }
        }
    }

    internal fun setNotifyStatus(key: String, status: String) {
        // update applies the change atomically; a later status for the same key replaces the
        // earlier one.
        _notifyUploadStatus.update { prev -> prev + (key to status) }
    }

    /** 补传最近通知中尚未上报成功或未在上报中的条目 */
    fun retryPendingNotifyUploads() {
        // Reprocesses recent events whose status is not uploaded or in flight: queued, failed,
        // skipped and unseen ones.
        UteWatchRequestClient.recentNotifyEvents.value.forEach { event ->
            val key = notifyKey(event)
            val current = _notifyUploadStatus.value[key]
            if (current == "已上报" || current == "快通道上报…" || current == "上报中…") return@forEach
            synchronized(notifyUploadStarted) {
                // Releasing the key lets handleNotifyUpload claim it again.
                notifyUploadStarted.remove(key)
            }
            handleNotifyUpload(event)
        }
        flushReportQueueNow("retryPending")
    }

    suspend fun refreshBoundDevicesFromServer(force: Boolean = false): List<WearableDeviceInfoDto> {
        // A failed call returns an empty list and leaves the preferred device unchanged.
        val devices = repository.listBoundDevices().getOrElse { emptyList() }
        val last = devices.firstOrNull { it.mac.isNotBlank() }
        if (last != null) {
            setPreferredDevice(last)
            // The current MAC is filled only when empty, so a device the user picked is not
            // replaced.
            if (currentDeviceMac.get().isBlank()) {
                setCurrentDevice(last.mac, last.nickname.ifBlank { last.name })
            }
        }
        return devices
    }

    companion object {
        /**
         * Retry interval for failed history queries; matches the 30 s in the queue log message.
         */
        private const val HISTORY_FAIL_RETRY_MS = 30_000L

        private const val TAG = "BraceletSession"
        /**
         * Lower and upper bounds for the wait between due history syncs.
         */
        private const val HISTORY_TICK_MIN_MS = 5_000L
        private const val HISTORY_TICK_MAX_MS = 60_000L
        private const val HISTORY_SYNC_LOG_MAX = 120
        /**
         * Sleep of the connect loop while it monitors a connected or connecting client.
         */
        private const val LOOP_CONNECTED_SLEEP_MS = 10_000L
        private const val LOOP_RETRY_SLEEP_MS = 10_000L
        private const val LOOP_EMPTY_MAC_SLEEP_MS = 1_000L
        /**
         * Quiet period before a queued-notify flush.
         */
        private const val REPORT_FLUSH_DEBOUNCE_MS = 1_500L
    }
}
