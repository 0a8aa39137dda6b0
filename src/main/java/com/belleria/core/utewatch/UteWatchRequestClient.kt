/*
 * Wraps the UTE BLE SDK client in one process-wide object that scans for compatible watches,
 * connects to one address and publishes link state, device identity, scan results and error text
 * through StateFlows. initialize must run first, because scan and connect only record "SDK 未初始化"
 * while bleClient is null. A connect call marks CONNECTING, saves the address, then issues the SDK
 * connect on the main thread and arms a timeout. The SDK state callback then settles CONNECTED or
 * DISCONNECTED, and on CONNECTED it schedules delayed Notify reopening, one clock sync and a
 * single postConnectReady signal. Raw notifies come back through notifyReceiver, and pairing
 * results are acted on there.
 */
package com.belleria.core.utewatch

import android.app.Application
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic
import android.content.Context
import android.util.Log
import com.google.gson.Gson
import com.yc.nadalsdk.bean.DevicePairedState
import com.yc.nadalsdk.bean.HonorAccountConfig
import com.yc.nadalsdk.bean.Notify
import com.yc.nadalsdk.bean.TimeClock
import com.yc.nadalsdk.ble.open.UteBleClient
import com.yc.nadalsdk.ble.open.UteBleConnection
import com.yc.nadalsdk.ble.open.UteBleDevice
import com.yc.nadalsdk.listener.BleConnectStateListener
import com.yc.nadalsdk.listener.GattCallbackListener
import com.yc.nadalsdk.log.LogUtils
import com.yc.nadalsdk.scan.UteScanCallback
import com.yc.nadalsdk.scan.UteScanDevice
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

object UteWatchRequestClient {

    private const val TAG = "UteWatchRequestClient"
    /**
     * One SharedPreferences file holds both the last device (address and name) and every
     * per-device history sync timestamp.
     */
    private const val PREFS = "ute_watch_request_client"
    private const val KEY_LAST_ADDRESS = "last_device_address"
    private const val KEY_LAST_NAME = "last_device_name"
    /**
     * Read only by startConnectTimeout; the timeout error text spells out 20s separately, so the
     * two must be changed together.
     */
    private const val CONNECT_TIMEOUT_MS = 20_000L
    /**
     * Full keys are this prefix, the trimmed device id, "_" and the upper-cased message type, as
     * built by historyLastSyncKey.
     */
    private const val KEY_HISTORY_LAST_SYNC_PREFIX = "history_last_sync_"

    private val gson = Gson()
    /**
     * SupervisorJob keeps a failing child (timeout, post-connect setup, count collector) from
     * cancelling its siblings; SDK calls that need the main thread switch there with withContext.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    private var appContext: Context? = null
    private var bleClient: UteBleClient? = null
    /**
     * Cached connection: ensureListenersAttached overwrites it with the client's current
     * connection when one exists, and connectInternal replaces it with the value returned by
     * connect.
     */
    private var bleConnection: UteBleConnection? = null
    /**
     * Each of these two jobs is replaced by cancel-then-launch, so at most one timeout and one
     * post-connect sequence are live at a time.
     */
    private var connectTimeoutJob: Job? = null
    private var postConnectJob: Job? = null
    /**
     * Holds the caller's id supplier; it stays null until setPairUserIdProvider, and pairUserId
     * then yields null.
     */
    private val pairUserIdProvider = AtomicReference<(() -> String?)?>(null)

    /**
     * Set by connectInternal and cleared by the CONNECTED and DISCONNECTED callbacks, disconnect,
     * the timeout and a pairing rejection; the timeout uses it to treat a non-CONNECTING state as
     * stuck.
     */
    private val manualConnectInFlight = AtomicBoolean(false)
    /**
     * Set by disconnect and consumed by the DISCONNECTED callback only to pick its log line; a
     * CONNECTED callback also clears it.
     */
    private val userDisconnectRequested = AtomicBoolean(false)
    /**
     * Counts raw characteristic changes separately from the SDK's parsed notify count, and it is
     * never reset.
     */
    private val gattNotifyCount = AtomicInteger(0)

    val notifyReceiver: UteWatchNotifyReceiver = UteWatchNotifyReceiver(gson)

    private val _connectionState = MutableStateFlow(UteWatchConnectionState.DISCONNECTED)
    val connectionState: StateFlow<UteWatchConnectionState> = _connectionState.asStateFlow()

    private val _connectedAddress = MutableStateFlow<String?>(null)
    val connectedAddress: StateFlow<String?> = _connectedAddress.asStateFlow()

    private val _connectedName = MutableStateFlow<String?>(null)
    val connectedName: StateFlow<String?> = _connectedName.asStateFlow()

    private val _scannedDevices = MutableStateFlow<List<UteWatchScannedDevice>>(emptyList())
    val scannedDevices: StateFlow<List<UteWatchScannedDevice>> = _scannedDevices.asStateFlow()

    private val _isScanning = MutableStateFlow(false)
    val isScanning: StateFlow<Boolean> = _isScanning.asStateFlow()

    private val _lastError = MutableStateFlow<String?>(null)
    val lastError: StateFlow<String?> = _lastError.asStateFlow()

    private val _notifyPipelineHint = MutableStateFlow("Notify: 尚未收到")
    val notifyPipelineHint: StateFlow<String> = _notifyPipelineHint.asStateFlow()

    /** 连接建立并完成 Notify/时间同步等初始化后发出。 */
    private val _postConnectReady = MutableSharedFlow<Unit>(extraBufferCapacity = 1)
    /**
     * No replay, so a collector that subscribes after the emission misses it; the one-slot buffer
     * lets tryEmit succeed even when a collector is slow.
     */
    val postConnectReady: SharedFlow<Unit> = _postConnectReady.asSharedFlow()

    private val _historySyncHint = MutableStateFlow<String?>(null)
    val historySyncHint: StateFlow<String?> = _historySyncHint.asStateFlow()

    val notifyEvents = notifyReceiver.events
    val notifyTotalCount = notifyReceiver.totalCount
    val recentNotifyEvents = notifyReceiver.recentEvents

    /**
     * Lets outside code publish history-sync progress text; passing null clears it.
     */
    fun publishHistorySyncHint(message: String?) {
        _historySyncHint.value = message
    }

    /**
     * Only onCharacteristicChanged does work, bumping the GATT counter and the hint; write results
     * are ignored.
     */
    private val gattCallbackListener = object : GattCallbackListener {
        override fun onConnectionStateChange(status: Int) {
            Log.i(TAG, "GATT onConnectionStateChange status=$status")
        }

        override fun onCharacteristicChanged(
            gatt: BluetoothGatt,
            characteristic: BluetoothGattCharacteristic
        ) {
            // The counter is incremented before the hint is rebuilt, so the hint already includes
            // this change.
            val n = gattNotifyCount.incrementAndGet()
            Log.i(
                TAG,
                "GATT onCharacteristicChanged #$n uuid=${characteristic.uuid?.toString() ?: ""} len=${characteristic.value?.size ?: 0}"
            )
            refreshNotifyPipelineHint()
        }

        override fun onCharacteristicWrite(
            gatt: BluetoothGatt,
            characteristic: BluetoothGattCharacteristic,
            status: Int
        ) = Unit
    }

    /**
     * Prefers the client's current connection over the cached one and stores it back, so the
     * listeners follow whichever connection object the client now reports. When both are null
     * nothing is attached, but the log line still prints.
     */
    private fun ensureListenersAttached(reason: String) {
        val connection = bleClient?.uteBleConnection ?: bleConnection
        bleConnection = connection
        connection?.setConnectStateListener(connectStateListener)
        connection?.setDeviceNotifyListener(notifyReceiver.listener)
        connection?.setOnGattCallbackListener(gattCallbackListener)
        Log.i(TAG, "listeners attached reason=$reason")
    }

    /** 用最新 Connection 重新挂监听并打开 Notify。 */
    private fun ensureNotifyPipeline(reason: String) {
        ensureListenersAttached(reason)
        // Without a client the Notify channel is not opened. An SDK failure is recorded in
        // lastError instead of being thrown, so the post-connect retries continue.
        val client = bleClient ?: return
        runCatching {
            client.openOrCloseNotify(true)
            Log.i(TAG, "openOrCloseNotify(true) ok reason=$reason")
        }.onFailure { e ->
            Log.e(TAG, "openOrCloseNotify(true) failed reason=$reason", e)
            _lastError.value = "打开 Notify 失败: ${e.message}"
        }
    }

    /**
     * Combines both counters into one line; with 3 parsed notifies and 5 GATT changes it reads
     * "Notify 收到 3 条 · GATT特征变化 5 次".
     */
    private fun refreshNotifyPipelineHint() {
        val sdk = notifyTotalCount.value
        val gatt = gattNotifyCount.get()
        _notifyPipelineHint.value = "Notify 收到 $sdk 条 · GATT特征变化 $gatt 次"
    }

    /**
     * Maps the SDK status 0, 1 and 2 to DISCONNECTED, CONNECTING and CONNECTED; any other value
     * publishes UNKNOWN and runs neither branch below.
     */
    private val connectStateListener = BleConnectStateListener { status ->
        Log.i(TAG, "onConnectStateChange status=$status")
        val state = when (status) {
            0 -> UteWatchConnectionState.DISCONNECTED
            1 -> UteWatchConnectionState.CONNECTING
            2 -> UteWatchConnectionState.CONNECTED
            else -> UteWatchConnectionState.UNKNOWN
        }
        _connectionState.value = state
        // A drop clears the published address but keeps the name. It also cancels the post-connect
        // job, so Notify is not reopened on a dead link.
        if (state == UteWatchConnectionState.DISCONNECTED) {
            cancelConnectTimeout()
            postConnectJob?.cancel()
            manualConnectInFlight.set(false)
            _connectedAddress.value = null
            // getAndSet clears the flag, so a later drop the user did not ask for is logged as
            // unexpected.
            val wasUser = userDisconnectRequested.getAndSet(false)
            if (wasUser) {
                Log.i(TAG, "user disconnect")
            } else {
                Log.i(TAG, "unexpected disconnect")
            }
        }
        if (state == UteWatchConnectionState.CONNECTED) {
            userDisconnectRequested.set(false)
            cancelConnectTimeout()
            manualConnectInFlight.set(false)
            ensureListenersAttached("STATE_CONNECTED")
            schedulePostConnectSetup()
            // The address falls back from the SDK value to the current flow value and then to the
            // saved one; with a blank SDK address and a null flow, the saved address is used.
            val connected = bleClient?.deviceAddress.orEmpty().ifBlank {
                _connectedAddress.value ?: lastSavedAddress()
            }
            val connectedName = bleClient?.deviceName.orEmpty().ifBlank {
                _connectedName.value ?: lastSavedName()
            }
            // The device is persisted only when an address was found; the name is saved even when
            // blank.
            if (connected.isNotBlank()) {
                _connectedAddress.value = connected
                saveDevice(connected, connectedName)
            }
            _connectedName.value = connectedName.takeIf { it.isNotBlank() }
        }
    }

    @Synchronized
    fun initialize(application: Application, debugLog: Boolean = false) {
        if (bleClient != null) return
        appContext = application.applicationContext
        bleClient = UteBleClient.initialize(application)
        LogUtils.setLogEnable(debugLog)
        LogUtils.setPrintEnable(debugLog)
        bleClient?.setSupportUserIdPair(true)
        notifyReceiver.onRawNotify = { device, notify ->
            handleRawNotify(device, notify)
        }
        // The collector lives as long as the scope and rebuilds the hint on every change of the
        // SDK's notify count.
        scope.launch {
            notifyTotalCount.collect { refreshNotifyPipelineHint() }
        }
        bleConnection = bleClient?.uteBleConnection
        ensureListenersAttached("initialize")
        loadSavedDevice()
        // Reads the state from GATT at startup, so the flow starts as CONNECTED when the SDK
        // already holds a link.
        refreshConnectionSnapshot()
        refreshNotifyPipelineHint()
    }

    fun isBluetoothEnabled(): Boolean = bleClient?.isBluetoothEnable == true

    fun isConnected(): Boolean = bleClient?.isConnectedGatt == true

    fun isConnecting(): Boolean =
        _connectionState.value == UteWatchConnectionState.CONNECTING

    /**
     * Clears the previous results and marks scanning before the SDK call. Each callback then drops
     * devices that fail the compatibility filter or lack a MAC or a name.
     */
    fun startScan(timeoutMs: Long = 10_000) {
        val client = bleClient ?: run {
            _lastError.value = "SDK 未初始化"
            return
        }
        if (!client.isBluetoothEnable) {
            _lastError.value = "请先打开手机蓝牙"
            return
        }
        _isScanning.value = true
        _scannedDevices.value = emptyList()
        _lastError.value = null
        client.scanDevice(object : UteScanCallback {
            override fun onScanning(device: UteScanDevice) {
                if (!isUteCompatibleScanDevice(device)) return
                val mac = device.device?.address ?: return
                if (mac.isBlank()) return
                val name = device.device?.name?.takeIf { it.isNotBlank() } ?: return
                val item = UteWatchScannedDevice(
                    name = name,
                    address = mac,
                    rssi = device.rssi
                )
                // update applies the change atomically. The MAC is compared case-insensitively, so
                // "AA:BB" and "aa:bb" count as one entry and the first RSSI seen is kept.
                _scannedDevices.update { list ->
                    if (list.any { it.address.equals(item.address, ignoreCase = true) }) list
                    else list + item
                }
            }

            // The SDK's final list is ignored; results come only from the devices accepted in
            // onScanning.
            override fun onScanComplete(scanDeviceList: List<UteScanDevice>) {
                _isScanning.value = false
            }

            override fun onScanFailed(errorCode: Int) {
                _isScanning.value = false
                _lastError.value = "扫描失败($errorCode)"
            }
        }, timeoutMs)
    }

    /**
     * A device needs a non-blank name, plus either one of the listed adjacent byte pairs anywhere
     * in its scan record or one of the listed name prefixes, matched ignoring case.
     */
    private fun isUteCompatibleScanDevice(device: UteScanDevice): Boolean {
        val name = device.device?.name?.trim().orEmpty()
        if (name.isBlank()) return false
        val record = device.scanRecord
        val hasAccessRecord = record != null && (
            record.containsBytePair(0x55, 0x55) ||
                record.containsBytePair(0x3A, 0x55) ||
                record.containsBytePair(0x38, 0x55)
            )
        return hasAccessRecord ||
            name.startsWith("AT", ignoreCase = true) ||
            name.startsWith("ABA002", ignoreCase = true) ||
            name.startsWith("Tic", ignoreCase = true)
    }

    /**
     * Checks every adjacent pair, with i running to size-2; for [0x01, 0x55, 0x55] the pair (0x55,
     * 0x55) matches at i=1, and arrays shorter than 2 never match.
     */
    private fun ByteArray.containsBytePair(first: Int, second: Int): Boolean {
        val a = first.toByte()
        val b = second.toByte()
        if (size < 2) return false
        for (i in 0 until size - 1) {
            if (this[i] == a && this[i + 1] == b) return true
        }
        return false
    }

    /**
     * The scanning flag is cleared even when there is no client.
     */
    fun cancelScan() {
        bleClient?.cancelScan()
        _isScanning.value = false
    }

    fun connect(address: String, name: String = "") {
        connectInternal(address, name)
    }

    private fun connectInternal(address: String, name: String) {
        val client = bleClient ?: run {
            _lastError.value = "SDK 未初始化"
            return
        }
        if (address.isBlank()) return
        // A repeat call is skipped only for the same address; asking for a different address while
        // CONNECTING starts a new attempt.
        if (_connectionState.value == UteWatchConnectionState.CONNECTING &&
            _connectedAddress.value.orEmpty().equals(address, ignoreCase = true)
        ) {
            Log.i(TAG, "connect: already connecting mac=$address, skip")
            return
        }
        // Skipping also requires the GATT link to be up, so a CONNECTED flow value with no link
        // still reconnects.
        if (_connectionState.value == UteWatchConnectionState.CONNECTED &&
            _connectedAddress.value.orEmpty().equals(address, ignoreCase = true) &&
            client.isConnectedGatt
        ) {
            Log.i(TAG, "connect: already connected mac=$address, skip")
            return
        }
        cancelScan()
        manualConnectInFlight.set(true)
        _connectionState.value = UteWatchConnectionState.CONNECTING
        _lastError.value = null
        // Publishing the address now lets the CONNECTING check above match a repeated call. Saving
        // it gives the CONNECTED callback a fallback if the SDK reports no address.
        _connectedAddress.value = address
        _connectedName.value = name.takeIf { it.isNotBlank() }
        saveDevice(address, name)
        scope.launch {
            var waitedForDisconnect = false
            // SDK connection calls run on the main thread. An existing GATT link is dropped first,
            // so the old link is closed before the new connect.
            withContext(Dispatchers.Main) {
                ensureListenersAttached("before connect")
                if (client.isConnectedGatt) {
                    Log.i(TAG, "connect: already gatt-connected, disconnect first")
                    client.disconnect()
                    waitedForDisconnect = true
                }
            }
            if (waitedForDisconnect) {
                // Waits 500 ms after dropping the old link before the new connect is issued.
                delay(500)
            }
            withContext(Dispatchers.Main) {
                bleConnection = client.connect(address)
                ensureListenersAttached("after connect()")
            }
            Log.i(TAG, "connect requested mac=$address name=$name")
            // The timeout is armed only after connect() has returned, from the IO dispatcher.
            startConnectTimeout(address)
        }
    }

    /**
     * Publishes DISCONNECTED at once instead of waiting for the callback. The flag makes the later
     * callback log this as a user disconnect.
     */
    fun disconnect() {
        cancelConnectTimeout()
        manualConnectInFlight.set(false)
        userDisconnectRequested.set(true)
        bleClient?.disconnect()
        _connectionState.value = UteWatchConnectionState.DISCONNECTED
        _connectedAddress.value = null
        // The state is re-read from GATT only once the link is down, so CONNECTED is not
        // published again while the drop is still pending.
        if (bleClient?.isConnectedGatt != true) refreshConnectionSnapshot()
    }

    /**
     * After the delay the attempt counts as stuck if the state is still CONNECTING, or if the link
     * is down while the manual flag is set. It then forces DISCONNECTED and asks the SDK to
     * disconnect, ignoring any failure.
     */
    private fun startConnectTimeout(address: String) {
        connectTimeoutJob?.cancel()
        connectTimeoutJob = scope.launch {
            delay(CONNECT_TIMEOUT_MS)
            val stuck = _connectionState.value == UteWatchConnectionState.CONNECTING ||
                (!isConnected() && manualConnectInFlight.get())
            if (stuck) {
                Log.w(TAG, "connect timeout after ${CONNECT_TIMEOUT_MS}ms mac=$address")
                manualConnectInFlight.set(false)
                _lastError.value = "连接超时（20s），请靠近手环后重试"
                _connectionState.value = UteWatchConnectionState.DISCONNECTED
                runCatching { bleClient?.disconnect() }
            }
        }
    }

    private fun cancelConnectTimeout() {
        connectTimeoutJob?.cancel()
        connectTimeoutJob = null
    }

    /**
     * 连接成功后分多次重新打开 Notify；首次还会同步时间并发出 postConnectReady。
     */
    private fun schedulePostConnectSetup() {
        // Cancelling first keeps repeated CONNECTED callbacks from stacking parallel setup
        // sequences.
        postConnectJob?.cancel()
        postConnectJob = scope.launch {
            var timeSynced = false
            var readyEmitted = false
            // The delays run one after another, so the attempts fall about 0.8 s, 2.8 s and 6.8 s
            // after the callback.
            listOf(800L, 2_000L, 4_000L).forEach { delayMs ->
                delay(delayMs)
                // A dropped link ends the whole sequence, not just this attempt, so later reopen
                // attempts are skipped too.
                if (!isConnected()) return@launch
                ensureNotifyPipeline("post-connect+$delayMs")
                // Because of the early return above, the clock sync and the ready signal can only
                // come from the first attempt, and the sync finishes before the signal is sent.
                if (!timeSynced) {
                    syncDeviceTimeClock()
                    timeSynced = true
                }
                if (!readyEmitted) {
                    val emitted = _postConnectReady.tryEmit(Unit)
                    Log.i(TAG, "postConnectReady emitted=$emitted")
                    readyEmitted = true
                }
            }
        }
    }

    /**
     * Does nothing without a live GATT connection; any SDK failure is swallowed, and the response
     * is logged as null.
     */
    private fun syncDeviceTimeClock() {
        val connection = currentConnection() ?: return
        val nowMs = System.currentTimeMillis()
        val seconds = (nowMs / 1000L).toInt()
        // getOffset includes daylight saving. The offset is split into whole hours and the
        // remaining minutes. For example, UTC+5:30 gives 5 hours and 30 minutes.
        val offsetMinutes = TimeZone.getDefault().getOffset(nowMs) / 60_000
        // Both parts keep the sign of the offset because integer division truncates: UTC-3:30
        // gives -210 minutes, so -3 hours and -30 minutes.
        val zoneHours = offsetMinutes / 60
        val clock = TimeClock().apply {
            timeSeconds = seconds
            timeZone = zoneHours
            minuteOffset = offsetMinutes % 60
        }
        val response = runCatching {
            connection.setTimeClock(clock)
        }.getOrNull()
        val json = runCatching { gson.toJson(response) }.getOrNull()
        Log.i(TAG, "setTimeClock seconds=$seconds tz=$zoneHours resp=$json")
    }

    /**
     * Both getters return an empty string when there is no context yet or the key is unset.
     */
    fun lastSavedAddress(): String =
        appContext?.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
            ?.getString(KEY_LAST_ADDRESS, "")
            .orEmpty()

    fun lastSavedName(): String =
        appContext?.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
            ?.getString(KEY_LAST_NAME, "")
            .orEmpty()

    /**
     * Ids are trimmed and types upper-cased with the root locale: " w1 " with "steps" reads key
     * "history_last_sync_w1_STEPS". Blank input, a missing context or a never-marked pair all
     * return 0.
     */
    fun historyLastSyncSec(deviceId: String, messageType: String): Long {
        val normalizedDeviceId = deviceId.trim()
        val normalizedType = messageType.trim().uppercase(Locale.ROOT)
        if (normalizedDeviceId.isBlank() || normalizedType.isBlank()) return 0L
        return appContext?.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
            ?.getLong(historyLastSyncKey(normalizedDeviceId, normalizedType), 0L)
            ?: 0L
    }

    /**
     * Uses the same key normalization as historyLastSyncSec. Non-positive timestamps and blank ids
     * or types are ignored, and apply writes asynchronously.
     */
    fun markHistorySynced(deviceId: String, messageType: String, atSec: Long = System.currentTimeMillis() / 1000L) {
        val normalizedDeviceId = deviceId.trim()
        val normalizedType = messageType.trim().uppercase(Locale.ROOT)
        if (normalizedDeviceId.isBlank() || normalizedType.isBlank() || atSec <= 0L) return
        appContext?.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
            ?.edit()
            ?.putLong(historyLastSyncKey(normalizedDeviceId, normalizedType), atSec)
            ?.apply()
    }

    private fun historyLastSyncKey(deviceId: String, messageType: String): String =
        "$KEY_HISTORY_LAST_SYNC_PREFIX${deviceId}_$messageType"

    /**
     * Returns null unless GATT is up; unlike ensureListenersAttached, it prefers the cached
     * connection over the client's.
     */
    fun currentConnection(): UteBleConnection? {
        val client = bleClient ?: return null
        if (!client.isConnectedGatt) {
            return null
        }
        return bleConnection ?: client.uteBleConnection
    }

    /**
     * Overwrites both values together, so saving with a blank name replaces a previously stored
     * name.
     */
    private fun saveDevice(address: String, name: String) {
        appContext?.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
            ?.edit()
            ?.putString(KEY_LAST_ADDRESS, address)
            ?.putString(KEY_LAST_NAME, name)
            ?.apply()
    }

    /**
     * The saved address is published only while a link exists, but the saved name is published
     * either way.
     */
    private fun loadSavedDevice() {
        val address = lastSavedAddress()
        if (address.isBlank()) return
        val connected = isConnected()
        _connectedAddress.value = address.takeIf { connected }
        _connectedName.value = lastSavedName().takeIf { it.isNotBlank() }
    }

    /**
     * Sets the state from GATT alone; when connected it publishes the saved address, and when
     * disconnected it leaves the address flow untouched.
     */
    private fun refreshConnectionSnapshot() {
        val connected = bleClient?.isConnectedGatt == true
        _connectionState.value = if (connected) {
            UteWatchConnectionState.CONNECTED
        } else {
            UteWatchConnectionState.DISCONNECTED
        }
        if (connected) {
            val mac = lastSavedAddress()
            if (mac.isNotBlank()) {
                _connectedAddress.value = mac
            }
        }
    }

    /**
     * Every raw notify refreshes the hint, but only one notify type is acted on.
     */
    private fun handleRawNotify(device: UteBleDevice?, notify: Notify) {
        refreshNotifyPipelineHint()
        when (notify.type) {
            // 设备配对状态通知
            604 -> {
                // Missing or differently typed data becomes -1, which takes the rejection branch
                // below.
                val state = (notify.data as? DevicePairedState)?.pairedState ?: -1
                Log.i(
                    TAG,
                    "DEVICE_PAIRED_STATE_NOTIFY pairedState=$state mac=${device?.deviceAddress}"
                )
                // 配对成功后把当前会员标识写入手环
                if (state == 1) {
                    // Falls back to the cached connection even when GATT is not reported up; with
                    // neither, nothing is written.
                    val conn = currentConnection() ?: bleConnection ?: return
                    val huid = pairUserId()
                    // Without a usable member id the write is skipped and the link stays up.
                    if (huid.isNullOrBlank()) {
                        Log.w(TAG, "DEVICE_PAIRED: skip setHonorAccount, memberId blank")
                        return
                    }
                    // An SDK failure yields a null result, which is only logged.
                    val result = runCatching {
                        conn.setHonorAccount(
                            HonorAccountConfig().apply { currentHuid = huid }
                        )
                    }.getOrNull()
                    Log.i(
                        TAG,
                        "setHonorAccount huid=$huid resp=${runCatching { gson.toJson(result) }.getOrNull()}"
                    )
                } else {
                    Log.w(
                        TAG,
                        "device pairing rejected pairedState=$state, disconnect"
                    )
                    // Any state other than 1 drops the link. The user flag is left unset, so the
                    // DISCONNECTED callback logs the drop as unexpected.
                    cancelConnectTimeout()
                    manualConnectInFlight.set(false)
                    bleClient?.disconnect()
                }
            }

            else -> Unit
        }
    }

    /** 注入当前会员标识，供手环 setHonorAccount 使用。 */
    fun setPairUserIdProvider(provider: () -> String?) {
        // The provider is read again at each pairing notify, so replacing it affects only later
        // pairings.
        pairUserIdProvider.set(provider)
    }

    /**
     * Trims the supplied id; a blank or null result, or no provider, gives null.
     */
    private fun pairUserId(): String? =
        pairUserIdProvider.get()?.invoke()?.trim()?.takeIf { it.isNotBlank() }

}
