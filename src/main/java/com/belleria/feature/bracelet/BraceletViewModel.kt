/*
 * Gathers the watch client's and the session coordinator's flows into one BraceletUiState for a
 * bracelet screen, and runs the screen's actions against the watch and the repository: scan,
 * connect, unbind, feature switches, history pulls and measurements. The init block starts one
 * collector per source flow in viewModelScope. Each collector rewrites only its own fields through
 * update, so they can interleave without losing each other's changes. Action methods first check
 * the connection and post a progress message, then launch a coroutine that calls the client or
 * repository and writes the outcome, often as a dialog showing the request and response text.
 * Notify events and their upload statuses are merged into display rows whenever either source
 * changes.
 */
package com.belleria.feature.bracelet

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.belleria.core.utewatch.UteWatchConnectionState
import com.belleria.core.utewatch.UteWatchFeatureSwitch
import com.belleria.core.utewatch.UteWatchFeatureSwitchClient
import com.belleria.core.utewatch.UteWatchFeatureSwitchState
import com.belleria.core.utewatch.UteWatchHistoryQuery
import com.belleria.core.utewatch.UteWatchMeasureAction
import com.belleria.core.utewatch.UteWatchMeasureClient
import com.belleria.core.utewatch.UteWatchNotifyEvent
import com.belleria.core.utewatch.UteWatchRequestClient
import com.belleria.core.utewatch.UteWatchScannedDevice
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * The repository supplies unbinding, history pull and upload, and the Notify report checks. The
 * session supplies the bound device, the history sync state and the Notify upload statuses, and it
 * performs connect and retry.
 */
class BraceletViewModel(
    private val repository: BraceletRepository,
    private val session: BraceletSessionCoordinator,
) : ViewModel() {

    /**
     * Every write goes through update, which re-runs its lambda if another writer got in first, so
     * concurrent copy() calls from different coroutines do not overwrite each other.
     */
    private val _uiState = MutableStateFlow(BraceletUiState())
    val uiState: StateFlow<BraceletUiState> = _uiState.asStateFlow()

    init {
        viewModelScope.launch {
            // Mirroring the connection state lets the action guards below read it synchronously
            // from the current state value.
            UteWatchRequestClient.connectionState.collect { state ->
                _uiState.update { it.copy(connectionState = state) }
            }
        }
        viewModelScope.launch {
            UteWatchRequestClient.isScanning.collect { scanning ->
                _uiState.update { it.copy(isScanning = scanning) }
            }
        }
        viewModelScope.launch {
            UteWatchRequestClient.scannedDevices.collect { list ->
                _uiState.update { it.copy(scannedDevices = list) }
            }
        }
        viewModelScope.launch {
            UteWatchRequestClient.connectedAddress.collect { address ->
                _uiState.update { it.copy(connectedAddress = address) }
            }
        }
        viewModelScope.launch {
            UteWatchRequestClient.connectedName.collect { name ->
                _uiState.update { it.copy(connectedName = name) }
            }
        }
        viewModelScope.launch {
            // A null error keeps the previous statusMessage instead of clearing it, so an error
            // being cleared does not wipe a progress message.
            UteWatchRequestClient.lastError.collect { error ->
                _uiState.update { it.copy(statusMessage = error ?: it.statusMessage) }
            }
        }
        viewModelScope.launch {
            // boundDeviceId is null when no device is bound; unbindCurrentDevice and pullHistory
            // read it from here.
            session.boundDevice.collect { device ->
                _uiState.update { state ->
                    state.copy(boundDeviceId = device?.deviceId)
                }
            }
        }
        viewModelScope.launch {
            UteWatchRequestClient.notifyPipelineHint.collect { hint ->
                _uiState.update { state ->
                    state.copy(notifyPipelineHint = hint ?: state.notifyPipelineHint)
                }
            }
        }
        viewModelScope.launch {
            // History sync hints share statusMessage with errors and action messages, so the
            // latest non-null writer wins.
            UteWatchRequestClient.historySyncHint.collect { hint ->
                _uiState.update { state ->
                    state.copy(statusMessage = hint ?: state.statusMessage)
                }
            }
        }
        viewModelScope.launch {
            // Because of the autoSyncDialog?.copy call, log updates are dropped while the dialog
            // is closed; openAutoSyncDialog reads current values to make up for this.
            session.historySyncLog.collect { log ->
                _uiState.update { state ->
                    state.copy(autoSyncDialog = state.autoSyncDialog?.copy(logLines = log))
                }
            }
        }
        viewModelScope.launch {
            session.historySchedulerRunning.collect { running ->
                _uiState.update { it.copy(autoSyncDialog = it.autoSyncDialog?.copy(schedulerRunning = running)) }
            }
        }
        viewModelScope.launch {
            session.historyFailRetryLabels.collect { labels ->
                _uiState.update { it.copy(autoSyncDialog = it.autoSyncDialog?.copy(failRetryLabels = labels)) }
            }
        }
        viewModelScope.launch {
            // The Notify list is rebuilt from two collectors so that it refreshes when either the
            // statuses or the events change; each collector reads the other source's current
            // value.
            session.notifyUploadStatus.collect { status ->
                syncNotifyList(UteWatchRequestClient.recentNotifyEvents.value, status)
            }
        }
        viewModelScope.launch {
            UteWatchRequestClient.recentNotifyEvents.collect { events ->
                syncNotifyList(events, session.notifyUploadStatus.value)
            }
        }
    }

    /**
     * The scan flag itself arrives through the isScanning collector; only the message is set here.
     */
    fun startScan() {
        UteWatchRequestClient.startScan()
        _uiState.update { it.copy(statusMessage = "正在扫描附近手环…") }
    }

    /**
     * No status message is set; the isScanning collector reflects the stop.
     */
    fun stopScan() {
        UteWatchRequestClient.cancelScan()
    }

    /**
     * Binding and connecting are handed to the session; the resulting connection state and address
     * come back through the collectors.
     */
    fun connect(device: UteWatchScannedDevice) {
        session.selectDeviceAndConnect(device.address, device.name)
        _uiState.update { it.copy(statusMessage = "正在绑定并连接 ${device.name}…") }
    }

    fun disconnect() {
        UteWatchRequestClient.disconnect()
        _uiState.update { it.copy(statusMessage = "已断开连接") }
    }

    /**
     * The message is posted before the retry starts, so it shows even if the retry changes
     * statuses right away.
     */
    fun uploadLatestPending() {
        _uiState.update { it.copy(statusMessage = "已触发待上报 Notify 重试") }
        session.retryPendingNotifyUploads()
    }

    /**
     * Reads the bound id from the current snapshot. A null or blank id only posts a message, and
     * no coroutine is launched.
     */
    fun unbindCurrentDevice() {
        val deviceId = _uiState.value.boundDeviceId
        if (deviceId.isNullOrBlank()) {
            _uiState.update { it.copy(statusMessage = "当前无已绑定设备") }
            return
        }
        viewModelScope.launch {
            _uiState.update { it.copy(statusMessage = "正在解绑…") }
            // The client disconnect and the session cleanup run only after the server confirms; on
            // failure the device stays bound and connected.
            repository.unbindDevice(deviceId)
                .onSuccess {
                    UteWatchRequestClient.disconnect()
                    session.onDeviceUnbound(deviceId)
                    _uiState.update {
                        it.copy(statusMessage = "解绑成功，已断开连接")
                    }
                }
                .onFailure { throwable ->
                    _uiState.update { it.copy(statusMessage = "解绑失败: ${throwable.message}") }
                }
        }
    }

    /**
     * The guard lets the call through when either the mirrored state is CONNECTED or the client
     * says it is connected. silent only suppresses status messages, not the guard or the query.
     */
    fun refreshFeatureSwitches(silent: Boolean = false) {
        if (_uiState.value.connectionState != UteWatchConnectionState.CONNECTED &&
            !UteWatchRequestClient.isConnected()
        ) {
            if (!silent) {
                _uiState.update { it.copy(statusMessage = "请先连接手环再查询功能开关") }
            }
            return
        }
        viewModelScope.launch {
            // Only rows already in the list are marked busy; on the first call the list may be
            // empty.
            _uiState.update {
                it.copy(
                    featureSwitches = it.featureSwitches.map { state -> state.copy(busy = true) },
                    featureSwitchesLoading = true,
                    statusMessage = if (silent) it.statusMessage else "正在查询功能开关…",
                )
            }
            val results = UteWatchFeatureSwitchClient.queryAll()
            // If two results share a feature id, associateBy keeps the last one.
            val byId = results.associateBy { it.feature.id }
            // Rows are rebuilt from available(), not from results. A feature with no result gets
            // the "not queried" detail and a null enabled value, and results for ids outside
            // available() are dropped.
            _uiState.update { state ->
                state.copy(
                    featureSwitches = UteWatchFeatureSwitch.available().map { feature ->
                        val result = byId[feature.id]
                        UteWatchFeatureSwitchState(
                            feature = feature,
                            enabled = result?.enabled,
                            querySuccess = result?.success == true,
                            busy = false,
                            detail = when {
                                result == null -> "未查询"
                                result.success && result.enabled == true -> "已开启"
                                result.success -> "已关闭"
                                else -> result.errorMessage ?: "查询失败"
                            },
                            errorMessage = result?.takeIf { !it.success }?.errorMessage,
                        )
                    },
                    featureSwitchesLoading = false,
                    statusMessage = if (silent) {
                        state.statusMessage
                    } else {
                        // Example: 3 of 4 results succeed gives "成功 3/4". The total counts query
                        // results, not available features.
                        val okCount = results.count { it.success }
                        "功能开关已刷新（成功 $okCount/${results.size}）"
                    },
                )
            }
        }
    }

    fun setFeatureSwitch(feature: UteWatchFeatureSwitch, enabled: Boolean) {
        if (_uiState.value.connectionState != UteWatchConnectionState.CONNECTED &&
            !UteWatchRequestClient.isConnected()
        ) {
            _uiState.update { it.copy(statusMessage = "请先连接手环再设置功能开关") }
            return
        }
        viewModelScope.launch {
            // Only the target row is marked busy; other switches stay usable.
            patchFeatureSwitch(feature.id) { it.copy(busy = true) }
            _uiState.update { it.copy(statusMessage = "正在${if (enabled) "开启" else "关闭"} ${feature.label}…") }

            val setResult = UteWatchFeatureSwitchClient.set(feature, enabled)
            // On a failed set there is no read-back. The row's busy flag is cleared, and the
            // dialog shows the response JSON if it is non-blank, otherwise the error message,
            // otherwise "(empty)".
            if (!setResult.success) {
                patchFeatureSwitch(feature.id) {
                    it.copy(
                        busy = false,
                        detail = setResult.errorMessage ?: "设置失败",
                        errorMessage = setResult.errorMessage,
                    )
                }
                _uiState.update {
                    it.copy(
                        statusMessage = "${feature.label} 设置失败: ${setResult.errorMessage}",
                        historyDialog = BraceletHistoryDialogState(
                            title = feature.label,
                            requestParams = setResult.requestParams,
                            responseJson = setResult.responseJson?.takeIf { text -> text.isNotBlank() }
                                ?: setResult.errorMessage
                                ?: "(empty)",
                            success = false,
                            errorMessage = setResult.errorMessage,
                        ),
                    )
                }
                return@launch
            }

            // Read the switch back; fall back to the value reported by the set call
            val queryResult = UteWatchFeatureSwitchClient.query(feature)
            // If both the read-back and the set report null, the row shows the "sent, state
            // unconfirmed" label.
            val finalEnabled = queryResult.enabled ?: setResult.enabled
            patchFeatureSwitch(feature.id) {
                it.copy(
                    enabled = finalEnabled,
                    querySuccess = setResult.success || queryResult.success,
                    busy = false,
                    detail = when (finalEnabled) {
                        true -> "已开启"
                        false -> "已关闭"
                        else -> "已下发，状态待确认"
                    },
                    errorMessage = null,
                )
            }
            _uiState.update {
                it.copy(
                    statusMessage = "${feature.label} ${when (finalEnabled) { true -> "已开启"; false -> "已关闭"; else -> "已下发，状态待确认" }}",
                    historyDialog = BraceletHistoryDialogState(
                        title = feature.label,
                        requestParams = setResult.requestParams,
                        responseJson = listOf(setResult.responseJson, queryResult.responseJson)
                            .filter { text -> !text.isNullOrBlank() }
                            .joinToString("\n---\n"),
                        success = true,
                    ),
                )
            }
        }
    }

    /**
     * Replaces every row whose feature id matches and leaves the list unchanged if none matches.
     * Because it runs inside update, the transform sees the latest row.
     */
    private fun patchFeatureSwitch(
        featureId: String,
        transform: (UteWatchFeatureSwitchState) -> UteWatchFeatureSwitchState,
    ) {
        _uiState.update { state ->
            state.copy(
                featureSwitches = state.featureSwitches.map { item ->
                    if (item.feature.id == featureId) transform(item) else item
                },
            )
        }
    }

    /**
     * historyLoadingId marks which query is in progress and is cleared on every exit path below.
     */
    fun pullHistory(query: UteWatchHistoryQuery) {
        if (_uiState.value.connectionState != UteWatchConnectionState.CONNECTED &&
            !UteWatchRequestClient.isConnected()
        ) {
            _uiState.update { it.copy(statusMessage = "请先连接手环再拉取历史") }
            return
        }
        viewModelScope.launch {
            _uiState.update {
                it.copy(
                    statusMessage = "正在拉取 ${query.label}…",
                    historyLoadingId = query.id,
                )
            }
            // deviceId may be null or blank; the pull still runs, and only the upload depends on
            // it.
            val deviceId = _uiState.value.boundDeviceId
            val result = repository.pullHistoryByWatermark(query, deviceId)
            // On failure the dialog's request text falls back to the query description when the
            // repository returned none.
            if (!result.success) {
                val errMsg = result.errorMessage ?: "见弹窗"
                _uiState.update {
                    it.copy(
                        historyLoadingId = null,
                        statusMessage = "${query.label} 失败: $errMsg",
                        historyDialog = BraceletHistoryDialogState(
                            title = query.label,
                            requestParams = result.requestParams?.takeIf { text -> text.isNotBlank() }
                                ?: query.description,
                            responseJson = result.responseJson?.takeIf { text -> text.isNotBlank() }
                                ?: result.errorMessage
                                ?: "(empty)",
                            success = false,
                            errorMessage = result.errorMessage,
                        ),
                    )
                }
                return@launch
            }

            val pullMsg: String
            val uploadResultMsg: String
            // pullMsg and uploadResultMsg are vals that Kotlin requires to be assigned exactly
            // once on every branch before the final update.
            if (deviceId.isNullOrBlank()) {
                pullMsg = "${query.label} 拉取完成 · 未绑定，未上报服务端"
                uploadResultMsg = "跳过(未绑定)"
            } else {
                // Posts an interim dialog marked as uploading before uploadHistory suspends, so
                // the pulled data is visible while the upload runs.
                _uiState.update {
                    it.copy(
                        statusMessage = "${query.label} 拉取完成，正在上报服务端…",
                        historyDialog = BraceletHistoryDialogState(
                            title = query.label,
                            requestParams = result.requestParams?.takeIf { text -> text.isNotBlank() }
                                ?: query.description,
                            responseJson = result.responseJson,
                            success = true,
                            uploadStatus = "上报中…",
                        ),
                    )
                }
                val uploadResult = repository.uploadHistory(deviceId, result)
                if (uploadResult.isSuccess) {
                    pullMsg = "${query.label} 拉取并上报成功"
                    uploadResultMsg = "已上报"
                } else {
                    val err = uploadResult.exceptionOrNull()?.message
                    pullMsg = "${query.label} 已拉取，上报失败: $err"
                    uploadResultMsg = "上报失败: $err"
                }
            }
            // The final dialog replaces the interim one and carries the upload outcome label.
            _uiState.update {
                it.copy(
                    statusMessage = pullMsg,
                    historyLoadingId = null,
                    historyDialog = BraceletHistoryDialogState(
                        title = query.label,
                        requestParams = result.requestParams?.takeIf { text -> text.isNotBlank() }
                            ?: query.description,
                        responseJson = result.responseJson,
                        success = true,
                        uploadStatus = uploadResultMsg,
                    ),
                )
            }
        }
    }

    /**
     * Closing the dialog leaves statusMessage and the loading ids untouched.
     */
    fun dismissHistoryDialog() {
        _uiState.update { it.copy(historyDialog = null) }
    }

    /**
     * Snapshots the current session values into a new dialog. Later scheduler, retry and log
     * changes flow in through the collectors, but policyItems is only read here.
     */
    fun openAutoSyncDialog() {
        _uiState.update {
            it.copy(
                autoSyncDialog = BraceletAutoSyncDialogState(
                    schedulerRunning = session.historySchedulerRunning.value,
                    policyItems = session.snapshotSyncPolicy(),
                    failRetryLabels = session.historyFailRetryLabels.value,
                    logLines = session.historySyncLog.value,
                ),
            )
        }
    }

    /**
     * Once the dialog is null, the three autoSyncDialog collectors stop writing into it until it
     * is opened again.
     */
    fun dismissAutoSyncDialog() {
        _uiState.update { it.copy(autoSyncDialog = null) }
    }

    /**
     * Success only means the command was sent; measured values arrive later as Notify events in
     * notifyItems.
     */
    fun runMeasure(action: UteWatchMeasureAction) {
        if (_uiState.value.connectionState != UteWatchConnectionState.CONNECTED &&
            !UteWatchRequestClient.isConnected()
        ) {
            _uiState.update { it.copy(statusMessage = "请先连接手环再发起测量") }
            return
        }
        viewModelScope.launch {
            _uiState.update {
                it.copy(
                    statusMessage = "正在${action.label}…",
                    measureLoadingId = action.id,
                )
            }
            val result = UteWatchMeasureClient.run(action)
            _uiState.update {
                it.copy(
                    statusMessage = if (result.success) {
                        "${action.label} 指令已发送 · 结果请看下方 Notify"
                    } else {
                        "${action.label} 失败: ${result.errorMessage ?: "见弹窗"}"
                    },
                    measureLoadingId = null,
                    historyDialog = BraceletHistoryDialogState(
                        title = action.label,
                        requestParams = result.requestParams?.takeIf { text -> text.isNotBlank() }
                            ?: action.id,
                        responseJson = result.responseJson?.takeIf { text -> text.isNotBlank() }
                            ?: result.errorMessage
                            ?: "(empty)",
                        success = result.success,
                        errorMessage = result.errorMessage,
                    ),
                )
            }
        }
    }

    /**
     * Joins the receive time, type, MAC and payload hash into one string. Upload statuses are
     * looked up by this string, so a status is found only if it was stored under the same string.
     * Events that match on all four parts share a key.
     */
    private fun eventKey(event: UteWatchNotifyEvent): String {
        return "${event.receivedAtMillis}|${event.notifyType}|${event.deviceMac}|${event.payloadJson.hashCode()}"
    }

    private fun syncNotifyList(
        events: List<UteWatchNotifyEvent>,
        statusMap: Map<String, String>,
    ) {
        // Status precedence: a stored status wins. Otherwise a missing report config gives the
        // "queued, awaiting config" label, a type outside the allowed list gives the "skipped"
        // label, and anything else gives "pending".
        val items = events.map { event ->
            val key = eventKey(event)
            val upload = statusMap[key] ?: if (!repository.hasReportConfig()) {
                "已入队(待配置)"
            } else if (!repository.isNotifyTypeAllowed(event.notifyType)) {
                "跳过(白名单)"
            } else {
                "待上报"
            }
            // Detail is cut to the first 500 characters, and a blank payload shows a placeholder.
            // Different keys with equal hashCode produce the same id.
            BraceletNotifyUiItem(
                // Non-negative id derived from the event key
                id = (key.hashCode().toLong() and 0x7fffffffffffffffL),
                title = "${event.typeName}(${event.notifyType})",
                detail = event.payloadJson.take(500).ifBlank { "(payload 空)" },
                uploadStatus = upload,
                receivedAtLabel = formatNotifyReceivedAt(event.receivedAtMillis),
            )
        }
        // The whole list is replaced on each sync, so removed events disappear from the UI.
        _uiState.update { it.copy(notifyItems = items) }
    }

    /**
     * Example: 0 or a negative time gives "--". If formatting throws, the raw millisecond number
     * is shown instead. A new formatter is built on each call in the default locale.
     */
    private fun formatNotifyReceivedAt(receivedAtMillis: Long): String {
        if (receivedAtMillis <= 0L) return "--"
        return runCatching {
            SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault())
                .format(Date(receivedAtMillis))
        }.getOrDefault(receivedAtMillis.toString())
    }

    companion object {
        /**
         * Returns a BraceletViewModel with the given dependencies whatever class is requested; the
         * cast to T is unchecked.
         */
        fun factory(
            repository: BraceletRepository,
            session: BraceletSessionCoordinator,
        ): ViewModelProvider.Factory = object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T =
                BraceletViewModel(repository, session) as T
        }
    }
}
