/*
 * Renders the bracelet screen in Jetpack Compose: it reads one BraceletUiState from the view model
 * and turns each user action into a view-model call. BraceletScreen owns the lifecycle-aware state
 * collection and the runtime permission request. It hands the stateless BraceletScreenContent the
 * state plus one callback per action, so the content only reads state and never calls the view
 * model itself. Scanning starts only after the permission callback reports every requested
 * permission granted. The two dialogs show whenever their state objects are non-null and close
 * through the view model's dismiss methods, while the helpers at the end turn seconds and
 * connection states into display text.
 */
package com.belleria.feature.bracelet.ui

import android.Manifest
import android.os.Build
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.*
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.setValue
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.DialogProperties
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.belleria.core.utewatch.UteWatchConnectionState
import com.belleria.core.utewatch.UteWatchFeatureSwitch
import com.belleria.core.utewatch.UteWatchFeatureSwitchState
import com.belleria.core.utewatch.UteWatchHistoryClient
import com.belleria.core.utewatch.UteWatchHistoryQuery
import com.belleria.core.utewatch.UteWatchMeasureAction
import com.belleria.core.utewatch.UteWatchScannedDevice
import com.belleria.feature.bracelet.BraceletAutoSyncDialogState
import com.belleria.feature.bracelet.BraceletHistoryDialogState
import com.belleria.feature.bracelet.BraceletSyncPolicyItem
import com.belleria.feature.bracelet.BraceletUiState
import com.belleria.feature.bracelet.BraceletViewModel
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Collects the view model's state and wires its methods into the content; onExtraAction goes
 * straight to the 扩展功能 button, and the default no-op makes that button do nothing when the caller
 * supplies nothing.
 */
@Composable
fun BraceletScreen(viewModel: BraceletViewModel, onExtraAction: () -> Unit = {}, modifier: Modifier = Modifier) {
    // collectAsStateWithLifecycle only collects while the lifecycle is at least STARTED, so a
    // backgrounded screen stops observing and picks up the latest value when it returns.
    val state by viewModel.uiState.collectAsStateWithLifecycle()
    // The launcher is remembered across recompositions, so one registration serves every tap on
    // 扫描设备; the scan itself starts from this result callback, not from the button.
    val permissionLauncher =
            rememberLauncherForActivityResult(ActivityResultContracts.RequestMultiplePermissions()
            ) { result ->
        if (result.values.all { it }) {
            viewModel.startScan()
        }
    }

    BraceletScreenContent(
            state = state,
            onScan = { ensureBlePermissionsAndScan(permissionLauncher) },
            onStopScan = viewModel::stopScan,
            onConnect = viewModel::connect,
            onDisconnect = viewModel::disconnect,
            onUnbind = viewModel::unbindCurrentDevice,
            onOpenAutoSync = viewModel::openAutoSyncDialog,
            onExtraAction = onExtraAction,
            onDismissAutoSync = viewModel::dismissAutoSyncDialog,
            onRefreshSwitches = { viewModel.refreshFeatureSwitches(false) },
            onSetFeatureSwitch = viewModel::setFeatureSwitch,
            onPullHistory = viewModel::pullHistory,
            onRunMeasure = viewModel::runMeasure,
            onDismissHistory = viewModel::dismissHistoryDialog,
            modifier = modifier
    )
}

/**
 * Builds the permission list for the running API level and launches the request without checking
 * what is already granted; the system reports held permissions as true without prompting, and
 * BraceletScreen's callback then decides whether to scan.
 */
private fun ensureBlePermissionsAndScan(
        launcher: ManagedActivityResultLauncher<Array<String>, Map<String, Boolean>>
) {
    val perms = mutableListOf(
        Manifest.permission.ACCESS_FINE_LOCATION,
        Manifest.permission.ACCESS_COARSE_LOCATION
        )
    // BLUETOOTH_SCAN and BLUETOOTH_CONNECT are runtime permissions only from API 31
    // (VERSION_CODES.S); below that they are not requested, so older devices are asked only for
    // the two location permissions.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
        perms +=
                listOf(
                        Manifest.permission.BLUETOOTH_SCAN,
                        Manifest.permission.BLUETOOTH_CONNECT
                )
    }
    launcher.launch(perms.toTypedArray())
}

/**
 * Everything shown here comes from state and every action leaves through a callback; the only
 * local state is whether the scan list is expanded.
 */
@Composable
private fun BraceletScreenContent(
        state: BraceletUiState,
        onScan: () -> Unit,
        onStopScan: () -> Unit,
        onConnect: (UteWatchScannedDevice) -> Unit,
        onDisconnect: () -> Unit,
        onUnbind: () -> Unit,
        onOpenAutoSync: () -> Unit,
        onExtraAction: () -> Unit,
        onDismissAutoSync: () -> Unit,
        onRefreshSwitches: () -> Unit,
        onSetFeatureSwitch: (UteWatchFeatureSwitch, Boolean) -> Unit,
        onPullHistory: (UteWatchHistoryQuery) -> Unit,
        onRunMeasure: (UteWatchMeasureAction) -> Unit,
        onDismissHistory: () -> Unit,
        modifier: Modifier = Modifier
) {
    // Each query's id is compared with historyLoadingId below to put the spinner on the button
    // whose request is in flight.
    val historyQueries = UteWatchHistoryClient.availableQueries()

    val isConnected = state.connectionState == UteWatchConnectionState.CONNECTED
    // Both loading ids act as markers: non-null means a request is running, and the value names
    // which button started it.
    val isHistoryLoading = state.historyLoadingId != null
    val isMeasureLoading = state.measureLoadingId != null
    // Refresh is blocked while the whole list loads or while any single switch is busy; rows check
    // only their own busy flag, so with three switches and one busy, the other two stay toggleable
    // while refresh is disabled.
    val isSwitchBusy =
            state.featureSwitchesLoading ||
                    state.featureSwitches.any { it.busy }
    // rememberSaveable keeps the expanded flag through configuration changes such as rotation; the
    // two effects below only ever force it to one value, leaving the toggle button free to change
    // it in between.
    var scanResultsExpanded by rememberSaveable { mutableStateOf(true) }

    // Expand the scan results while scanning, collapse them once a device is connected.
    LaunchedEffect(state.isScanning) {
        // The effect reruns only when isScanning changes and acts only on the false-to-true edge;
        // stopping a scan leaves the list as the user last set it.
        if (state.isScanning) scanResultsExpanded = true
    }
    // Keyed on both state and address, so connecting to a different device collapses the list
    // again, while re-expanding it by hand during the same connection is not undone.
    LaunchedEffect(state.connectionState, state.connectedAddress) {
        if (state.connectionState == UteWatchConnectionState.CONNECTED &&
            !state.connectedAddress.isNullOrBlank()
        ) {
            scanResultsExpanded = false
        }
    }

    // Dialogs are declared before the Column but float above it; each shows as long as its state
    // object is non-null, and dismissing only asks the view model to clear it.
    state.historyDialog?.let { dialog -> HistoryResultDialog(dialog, onDismissHistory) }
    state.autoSyncDialog?.let { dialog -> AutoSyncLogDialog(dialog, onDismissAutoSync) }

    Column(
            modifier =
                    modifier.fillMaxSize()
                            .verticalScroll(rememberScrollState())
                            .padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
            horizontalAlignment = Alignment.Start
    ) {
        Text("手环", style = MaterialTheme.typography.headlineSmall, fontWeight = FontWeight.Bold)

        // Name and address are appended independently of the connection label, so whatever the
        // state still holds appears, giving for example 连接: 已连接 · name (address), or just 连接: 未连接
        // when both are null.
        Text(
                buildString {
                    append("连接: ${label(state.connectionState)}")
                    state.connectedName?.let { append(" · $it") }
                    state.connectedAddress?.let { append(" ($it)") }
                },
                style = MaterialTheme.typography.bodyMedium
        )
        Text(
                buildString {
                    append("绑定: ")
                    // A null or blank device id counts as unbound, and the MAC is shown only
                    // alongside an id, never on its own.
                    val deviceID = state.boundDeviceId
                    if (!deviceID.isNullOrBlank()) {
                        append("deviceID=$deviceID")
                        state.boundMac?.let { append(" mac=$it") }
                    } else {
                        append("未绑定")
                    }
                },
                style = MaterialTheme.typography.bodyMedium
        )
        state.statusMessage?.let {
            Text(it, style = MaterialTheme.typography.bodySmall)
        }
        // Six action buttons are too wide for many screens, so this row scrolls horizontally
        // instead of wrapping. Scan and stop-scan are enabled in opposite scanning states, while
        // 自动同步 and 扩展功能 are always enabled.
        Row(
                modifier = Modifier.horizontalScroll(rememberScrollState()),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.CenterVertically
        ) {
            Button(onClick = onScan, enabled = !state.isScanning) {
                Text(if (state.isScanning) "扫描中…" else "扫描设备")
            }
            OutlinedButton(onClick = onOpenAutoSync) { Text("自动同步") }
            OutlinedButton(onClick = onExtraAction) { Text("扩展功能") }
            OutlinedButton(onClick = onStopScan, enabled = state.isScanning) { Text("停止扫描") }
            OutlinedButton(onClick = onDisconnect, enabled = isConnected) { Text("断开连接") }
            // Unbinding uses the same blank test as the 绑定 line above, so this button is enabled
            // exactly when that line shows a deviceID.
            OutlinedButton(
                    onClick = onUnbind,
                    enabled = !state.boundDeviceId.isNullOrBlank()
            ) { Text("解绑设备") }
        }
        Text(
                "功能开关",
                fontWeight = FontWeight.SemiBold
        )
        Text(
                "查询并控制设备侧监测开关。心率/血氧/压力为必选；体温及其它视固件支持。",
                style = MaterialTheme.typography.bodySmall
        )
        Row(
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.Top
        ) {
            // Only featureSwitchesLoading puts a spinner in this button; when it is disabled
            // because a single switch is busy, that row shows its own spinner instead.
            OutlinedButton(
                    onClick = onRefreshSwitches,
                    enabled = isConnected && !isSwitchBusy
            ) {
                if (state.featureSwitchesLoading) {
                    CircularProgressIndicator(
                            modifier = Modifier.padding(end = 6.dp).heightIn(max = 14.dp),
                            strokeWidth = 2.dp
                    )
                }
                Text("刷新状态")
            }
        }
        Column(
                modifier = Modifier.fillMaxWidth(),
                verticalArrangement = Arrangement.spacedBy(4.dp),
                horizontalAlignment = Alignment.Start
        ) {
            // Rows follow the order of state.featureSwitches; an empty list shows no rows and no
            // placeholder.
            state.featureSwitches.forEach { item ->
                FeatureSwitchRow(
                        state = item,
                        enabled =
                                isConnected &&
                                        !item.busy &&
                                        !state.featureSwitchesLoading,
                        onChange = { on -> onSetFeatureSwitch(item.feature, on) }
                )
            }
        }
        Text(
                "实时测量测试",
                fontWeight = FontWeight.SemiBold
        )
        Text(
                "向设备下发开始/停止指令；测量值一般经 Notify 回传，可在下方列表查看。",
                style = MaterialTheme.typography.bodySmall
        )
        FlowRow(
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            // One button per measure action; all of them, and all history buttons, are disabled
            // while either a measure or a history request is in flight, so these buttons start at
            // most one device command at a time.
            UteWatchMeasureAction.entries.forEach { action ->
                val running = state.measureLoadingId == action.id
                OutlinedButton(
                        onClick = { onRunMeasure(action) },
                        enabled = isConnected && !isMeasureLoading && !isHistoryLoading
                ) {
                    // The measure spinner is matched through action.id, so a measure
                    // action's loading id shares its form with the history ids. While the spinner
                    // shows, the label says which command ("停止…" or "开始…") is being sent.
                    if (state.measureLoadingId == action.id) {
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            CircularProgressIndicator(
                                    modifier =
                                            Modifier.padding(end = 6.dp).heightIn(
                                                            max = 14.dp
                                                    ),
                                    strokeWidth = 2.dp
                            )
                            Text(if (running) "停止…" else "开始…")
                        }
                    } else {
                        Text(if (running) "停止" else "开始")
                    }
                }
            }
        }

        Text(
                "拉取历史数据",
                fontWeight = FontWeight.SemiBold
        )
        Text(
                "连接成功后会在后台异步同步全部历史并上报（失败每 30 秒重试，需已绑定）；也可手动点选单项",
                style = MaterialTheme.typography.bodySmall
        )
        FlowRow(
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            historyQueries.forEach { query ->
                OutlinedButton(
                        onClick = { onPullHistory(query) },
                        enabled = isConnected && !isHistoryLoading && !isMeasureLoading
                ) {
                    // Only the button whose query id equals historyLoadingId gets the spinner; its
                    // label stays the same either way.
                    if (state.historyLoadingId == query.id) {
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            CircularProgressIndicator(
                                    modifier =
                                            Modifier.padding(end = 6.dp).heightIn(
                                                            max = 14.dp
                                                    ),
                                    strokeWidth = 2.dp
                            )
                            Text(query.label)
                        }
                    } else {
                        Text(query.label)
                    }
                }
            }
        }

        Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically
        ) {
            // The count reflects the full device list even while the list is collapsed.
            Text(
                    "扫描结果 (${state.scannedDevices.size})",
                    modifier = Modifier.weight(1f),
                    fontWeight = FontWeight.SemiBold
            )
            // Enabled when there are devices or the list is open: an empty open list can be
            // collapsed, but an empty collapsed one cannot be reopened until a scan finds a device
            // or a new scan forces it open.
            TextButton(
                    onClick = { scanResultsExpanded = !scanResultsExpanded },
                    enabled = state.scannedDevices.isNotEmpty() || scanResultsExpanded
            ) {
                Text(if (scanResultsExpanded) "收起" else "展开")
            }
        }
        if (scanResultsExpanded) {
            if (state.scannedDevices.isEmpty()) {
                Text(
                        "暂无设备",
                        style = MaterialTheme.typography.bodySmall
                )
            } else {
                // The outer Column scrolls vertically, and a LazyColumn inside it needs a bounded
                // height; heightIn(max = 220.dp) gives that, so long result lists scroll within
                // 220 dp while short ones shrink to fit.
                LazyColumn(
                        modifier =
                                Modifier.fillMaxWidth().heightIn(
                                                max = 220.dp
                                        ),
                        verticalArrangement = Arrangement.spacedBy(2.dp)
                ) {
                    // Keying by address keeps each row's identity when the list is reordered or
                    // refreshed; LazyColumn requires keys to be unique, so the list must not hold
                    // two entries with the same address.
                    items(state.scannedDevices, key = { it.address }) { device ->
                        ScannedDeviceItem(device, onConnect)
                    }
                }
            }
        }
        HorizontalDivider()
        Text(
                "Notify 通知",
                fontWeight = FontWeight.SemiBold
        )
        // notifyPipelineHint is always shown as given, in the muted color, even when it is empty.
        Text(
                state.notifyPipelineHint,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.bodySmall
        )
        // Shown in the error color whenever no device id is bound, using the same blank test as
        // the unbind button.
        if (state.boundDeviceId.isNullOrBlank()) {
            Text(
                    "未绑定设备：扫描并连接后会先绑定到服务端，再建立 BLE；绑定成功前 Notify 不会上报。",
                    color = MaterialTheme.colorScheme.error,
                    style = MaterialTheme.typography.labelSmall
            )
        }
        Text(
                "说明：连接状态变化不是 Notify；配对成功后才会持续推健康数据。白名单内的 Notify 会自动上报。",
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.labelSmall
        )
        // Notify items render in a plain Column, so every item is composed at once rather than
        // lazily; each block shows title, receive time, upload status and detail, followed by a
        // divider.
        if (state.notifyItems.isEmpty()) {
            Text(
                    "暂无列表内容（若上方计数>0，请下拉查看或重新进页）",
                    style = MaterialTheme.typography.bodySmall
            )
        } else {
            Column(
                    modifier = Modifier.fillMaxWidth(),
                    verticalArrangement = Arrangement.spacedBy(8.dp),
                    horizontalAlignment = Alignment.Start
            ) {
                state.notifyItems.forEach { item ->
                    Column(
                            modifier = Modifier.fillMaxWidth(),
                            verticalArrangement = Arrangement.Top,
                            horizontalAlignment = Alignment.Start
                    ) {
                        Text(item.title, fontWeight = FontWeight.Medium)
                        Text(
                                "收到: ${item.receivedAtLabel}",
                                color = MaterialTheme.colorScheme.onSurfaceVariant,
                                style = MaterialTheme.typography.labelSmall
                        )
                        Text("上报: ${item.uploadStatus}", style = MaterialTheme.typography.labelSmall)
                        Text(item.detail, style = MaterialTheme.typography.bodySmall)
                        HorizontalDivider(modifier = Modifier.padding(top = 4.dp))
                    }
                }
            }
        }
    }
}

/**
 * Tapping anywhere on the row calls onConnect with this device straight away; there is no
 * confirmation and no disabled state, so taps register while scanning or when already connected.
 */
@Composable
private fun ScannedDeviceItem(
        device: UteWatchScannedDevice,
        onConnect: (UteWatchScannedDevice) -> Unit
) {
    Row(
            modifier =
                    Modifier.fillMaxWidth().clickable { onConnect(device) }.padding(
                                    vertical = 4.dp
                            ),
            verticalAlignment = Alignment.CenterVertically
    ) {
        Column(modifier = Modifier.weight(1f)) {
            Text(device.name, fontWeight = FontWeight.Medium)
            Text(
                    "RSSI ${device.rssi} · ${device.address}",
                    style = MaterialTheme.typography.labelSmall
            )
        }
    }
}

/**
 * The Switch is controlled by state: a tap only reports the requested value through onChange, and
 * the knob moves once the state comes back with the new enabled value.
 */
@Composable
private fun FeatureSwitchRow(
    state: UteWatchFeatureSwitchState,
    enabled: Boolean,
    onChange: (Boolean) -> Unit
) {
    Row(
        modifier = Modifier.fillMaxWidth().padding(vertical = 4.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        Column(modifier = Modifier.weight(1f), horizontalAlignment = Alignment.Start) {
            val title = buildString {
                append(state.feature.label)
                if (state.feature.required) append(" · 必选")
            }
            Text(title, fontWeight = FontWeight.Medium)
            // A non-blank detail wins; otherwise the tri-state enabled flag picks the hint, where
            // null means the switch has not been queried yet.
            val hint = state.detail.takeIf { it.isNotBlank() } ?: when (state.enabled) {
                true -> "已开启"
                false -> "已关闭"
                null -> "未查询"
            }
            Text(
                hint,
                color = when {
                    // An error message colors the hint red even when the switch reads as on,
                    // because this branch is checked first.
                    state.errorMessage != null -> MaterialTheme.colorScheme.error
                    state.enabled == true -> MaterialTheme.colorScheme.primary
                    else -> MaterialTheme.colorScheme.onSurfaceVariant
                },
                style = MaterialTheme.typography.labelSmall
            )
        }
        if (state.busy) {
            CircularProgressIndicator(
                modifier = Modifier.heightIn(max = 18.dp),
                strokeWidth = 2.dp
            )
        }
        // Only true checks the switch, so an unqueried null state is drawn as off; the caller's
        // enabled flag already excludes busy rows, so a busy switch cannot be toggled again.
        Switch(
            checked = state.enabled == true,
            onCheckedChange = onChange,
            enabled = enabled
        )
    }
}

/**
 * Shows the auto-sync scheduler's state in sections: running status, configured sync policies,
 * items waiting for retry, and the log written while the scheduler runs.
 */
@Composable
private fun AutoSyncLogDialog(
    state: BraceletAutoSyncDialogState,
    onDismiss: () -> Unit
) {
    // usePlatformDefaultWidth = false lifts the platform's width cap so the dialog can take 96% of
    // the width and 85% of the height; the text column fills that height and scrolls on its own.
    AlertDialog(
        onDismissRequest = onDismiss,
        modifier = Modifier.fillMaxWidth(0.96f).fillMaxHeight(0.85f),
        properties = DialogProperties(usePlatformDefaultWidth = false),
        title = { Text("自动同步调度") },
        text = {
            Column(
                modifier = Modifier.fillMaxWidth().fillMaxHeight().verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.spacedBy(10.dp),
                horizontalAlignment = Alignment.Start
            ) {
                Text(
                    if (state.schedulerRunning) "调度状态: 运行中" else "调度状态: 未运行",
                    color = if (state.schedulerRunning) {
                        MaterialTheme.colorScheme.primary
                    } else {
                        MaterialTheme.colorScheme.onSurfaceVariant
                    },
                    fontWeight = FontWeight.SemiBold
                )
                Text("当前同步周期", fontWeight = FontWeight.SemiBold)
                if (state.policyItems.isEmpty()) {
                    Text(
                        "暂无 syncPolicy（连接并绑定成功后由服务端下发）",
                        style = MaterialTheme.typography.bodySmall,
                        color = MaterialTheme.colorScheme.onSurfaceVariant
                    )
                } else {
                    // Each policy renders as two monospace lines built by formatSyncPolicyLine.
                    state.policyItems.forEach { policy ->
                        Text(
                            formatSyncPolicyLine(policy),
                            style = MaterialTheme.typography.bodySmall,
                            fontFamily = FontFamily.Monospace
                        )
                    }
                }
                HorizontalDivider()
                Text("失败待重试（每 30 秒）", fontWeight = FontWeight.SemiBold)
                if (state.failRetryLabels.isEmpty()) {
                    Text(
                        "无",
                        style = MaterialTheme.typography.bodySmall,
                        color = MaterialTheme.colorScheme.onSurfaceVariant
                    )
                } else {
                    state.failRetryLabels.forEach { label ->
                        Text(
                            "· $label",
                            style = MaterialTheme.typography.bodySmall,
                            color = MaterialTheme.colorScheme.error
                        )
                    }
                }
                HorizontalDivider()
                Text("运行期间同步日志", fontWeight = FontWeight.SemiBold)
                if (state.logLines.isEmpty()) {
                    Text(
                        "尚无记录。连接成功后调度启动时会开始写入。",
                        style = MaterialTheme.typography.bodySmall,
                        color = MaterialTheme.colorScheme.onSurfaceVariant
                    )
                } else {
                    state.logLines.forEach { line ->
                        Text(
                            line,
                            style = MaterialTheme.typography.bodySmall,
                            fontFamily = FontFamily.Monospace,
                            fontSize = 11.sp
                        )
                    }
                }
            }
        },
        confirmButton = {
            TextButton(onClick = onDismiss) { Text("关闭") }
        }
    )
}

/**
 * Builds a two-line summary of one policy, the second line indented two spaces. With intervalSec
 * 3600 and lastSyncSec 0 it reads 周期: 1小时 · 上次: 从未 · 距下次: 立即, and remainSec is not used.
 */
private fun formatSyncPolicyLine(item: BraceletSyncPolicyItem): String {
    val interval = formatIntervalSec(item.intervalSec)
    val last = formatEpochSec(item.lastSyncSec)
    // A policy that has never synced runs immediately.
    val remain = if (item.lastSyncSec <= 0L) "立即" else formatIntervalSec(item.remainSec)
    return "${item.label} (${item.messageType})\n" +
        "  周期: $interval · 上次: $last · 距下次: $remain"
}

/**
 * Splits seconds into hours, minutes and seconds and omits zero parts: 3725 gives 1小时2分5秒, 3600
 * gives 1小时, 90 gives 1分30秒, and zero or negative input gives 0秒.
 */
private fun formatIntervalSec(sec: Long): String {
    if (sec <= 0L) return "0秒"
    val h = sec / 3600
    val m = (sec % 3600) / 60
    val s = sec % 60
    return buildString {
        if (h > 0) append("${h}小时")
        if (m > 0) append("${m}分")
        // Seconds are also printed when hours and minutes are both zero, so a value under a minute
        // still produces text.
        if (s > 0 || (h == 0L && m == 0L)) append("${s}秒")
    }
}

/**
 * Treats the value as Unix seconds and multiplies by 1000 for Date; zero or negative means the
 * policy has never synced.
 */
private fun formatEpochSec(sec: Long): String {
    if (sec <= 0L) return "从未"
    // The pattern has no year and uses the device's default time zone; a new formatter is built on
    // each call, so no formatter instance is shared between calls.
    val fmt = SimpleDateFormat("MM-dd HH:mm:ss", Locale.getDefault())
    return fmt.format(Date(sec * 1000))
}

/**
 * Shows the result of one manual history pull: the request parameters and response text in
 * monospace, plus the upload status and error only when they are non-null.
 */
@Composable
private fun HistoryResultDialog(
        state: BraceletHistoryDialogState,
        onDismiss: () -> Unit
) {
    // The title's 成功 or 失败 suffix comes from state.success alone, independent of whether an error
    // message is present.
    AlertDialog(
            onDismissRequest = onDismiss,
            modifier = Modifier.fillMaxWidth(0.96f).fillMaxHeight(0.85f),
            properties = DialogProperties(usePlatformDefaultWidth = false),
            title = {
                Text(state.title + if (state.success) " · 成功" else " · 失败")
            },
            text = {
                Column(
                        modifier =
                                Modifier.fillMaxWidth().fillMaxHeight().verticalScroll(
                                                rememberScrollState()
                                        ),
                        verticalArrangement = Arrangement.spacedBy(8.dp),
                        horizontalAlignment = Alignment.Start
                ) {
                    Text("请求参数", fontWeight = FontWeight.SemiBold)
                    Text(
                            state.requestParams,
                            fontFamily = FontFamily.Monospace,
                            fontSize = 12.sp
                    )
                    state.uploadStatus?.let {
                        Text("服务端上报: $it", fontWeight = FontWeight.SemiBold)
                    }
                    state.errorMessage?.let {
                        Text(
                                "错误: $it",
                                color = MaterialTheme.colorScheme.error
                        )
                    }
                    Text("响应内容", fontWeight = FontWeight.SemiBold)
                    Text(
                            state.responseJson,
                            fontFamily = FontFamily.Monospace,
                            fontSize = 11.sp
                    )
                }
            },
            confirmButton = {
                TextButton(onClick = onDismiss) { Text("关闭") }
            }
    )
}

/**
 * Maps each connection state to its label; the when has no else branch, so adding a value to
 * UteWatchConnectionState stops this from compiling until a label is added here.
 */
private fun label(state: UteWatchConnectionState): String = when (state) {
    UteWatchConnectionState.DISCONNECTED -> "未连接"
    UteWatchConnectionState.CONNECTING -> "连接中"
    UteWatchConnectionState.CONNECTED -> "已连接"
    UteWatchConnectionState.UNKNOWN -> "未知"
}
