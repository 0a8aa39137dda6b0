package com.belleria.feature.sidecar.transport

import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withTimeout

class SidecarOpenIMRealtimeTransport(
    private val client: SidecarOpenIMRealtimeClient,
    private val callbacks: SidecarOpenIMRealtimeCallbacks,
    private val scope: CoroutineScope
) {
    // Device state in [devices] is changed under [materialMutex]; [readyDevices] is a concurrent
    // set so membership can be read without taking the lock.
    private val devices = LinkedHashMap<String, DeviceRuntime>()
    private val readyDevices = ConcurrentHashMap.newKeySet<String>()
    private val materialMutex = Mutex()
    private val closed = AtomicBoolean(false)

    private suspend fun openLogicalSession(deviceId: String) {
        // The caller's Job is captured before locking so it can be stored as openingJob. A second
        // caller then sees it active and returns.
        val job = currentCoroutineContext()[Job]
        val openingSessionId = materialMutex.withLock {
            // 加锁后检查，避免关闭或切设备后旧任务继续修改逻辑状态。
            val runtimeAfter = devices[deviceId] ?: return
            if (!runtimeAfter.online || runtimeAfter.opened) return
            // 去重状态跟随当前 DeviceRuntime 的 openingJob。
            val existingOpenJob = runtimeAfter.openingJob
            if (existingOpenJob != null && existingOpenJob.isActive) return
            runtimeAfter.opening = true
            runtimeAfter.openingJob = job
            runtimeAfter.baselineReceived = false
            // 每次发起打开都递增，基线超时按此预算决定重建或失败。
            runtimeAfter.baselineAttempt += 1
            // The session id is read under the lock. The result after the open is accepted only if
            // the device still holds this same id.
            runtimeAfter.controllerSessionId
        }
        try {
            // 打开逻辑会话必须在超时/取消时结束本次 opening，
            // 否则 opening 会一直保持 true，导致后续重试被绕过成死状态。
            withTimeout(15_000L) {
                client.openControllerSession(deviceId, openingSessionId)
            }
            val opened = materialMutex.withLock {
                val ready = devices[deviceId]
                // Drop the result if the device was removed, its session was replaced, or it went
                // offline while the open was in flight.
                if (ready == null || ready.controllerSessionId != openingSessionId || !ready.online) return@withLock false
                // open 成功后清理 opening、openingJob 与 failureReason。
                ready.opening = false
                ready.openingJob = null
                ready.failureReason = null
                ready.opened = true
                readyDevices.add(deviceId)
                true
            }
            if (!opened) return
            trace("device_ready", "device=$deviceId session=$openingSessionId")
            // The callback is made after the lock is released, so a callback that re-enters this
            // class cannot block on materialMutex.
            callbacks.onDeviceReady(deviceId)
            // Sidecar 控制会话成功只代表协议链路建立；业务可写仍要等 baseline。
            startBaselineWatchdog(deviceId, openingSessionId)
        } catch (error: Throwable) {
            // withTimeout's own timeout leaves this coroutine active and falls through to the
            // failure path. Real cancellation of the caller is rethrown here, so a cancelled open
            // never marks the device failed.
            currentCoroutineContext().ensureActive()
            trace(
                "device_open_failed",
                "device=$deviceId session=$openingSessionId error=${error.javaClass.simpleName}",
            )
            failDeviceSession(
                deviceId = deviceId,
                sessionId = openingSessionId,
                reason = "Sidecar 控制通道建立失败，请重试",
            )
        }
    }

    private suspend fun failDeviceSession(
        deviceId: String,
        sessionId: String,
        reason: String,
    ) {
        materialMutex.withLock {
            val runtime = devices[deviceId] ?: return
            // 失败对象必须仍是当前会话，不能把新会话的状态误清掉。
            if (runtime.controllerSessionId != sessionId) return
            // After close, no failure reason is recorded and no reset callback is fired.
            if (closed.get()) return
            runtime.openingJob = null
            resetLogicalSession(runtime)
            runtime.failureReason = reason
        }
        // Spaces become underscores so the reason stays a single token in the trace line.
        trace("device_session_failed", "device=$deviceId session=$sessionId reason=${reason.replace(' ', '_')}")
        callbacks.onDeviceSessionReset(deviceId)
    }

    private suspend fun startBaselineWatchdog(deviceId: String, sessionId: String) {
        materialMutex.withLock {
            val runtime = devices[deviceId] ?: return
            if (runtime.controllerSessionId != sessionId || !runtime.opened || runtime.baselineReceived) return
            // Only one watchdog runs per device. A restart cancels the earlier one.
            runtime.baselineWatchdog?.cancel()
            runtime.baselineWatchdog = scope.launch {
                // 启动后按基线预算等待；超预算仍未收到真实 baseline_sync_ack 则 reopen/fail。
                repeat(CONTROLLER_OPEN_MAX_ATTEMPTS) {
                    delay(BASELINE_TIMEOUT_MS)
                    // The state is checked again after every delay. The loop stops early once the
                    // baseline arrives, the session changes, or the attempt budget is used up.
                    val canContinue = materialMutex.withLock {
                        val snapshot = devices[deviceId] ?: return@withLock false
                        snapshot.controllerSessionId == sessionId &&
                            snapshot.opened &&
                            !snapshot.baselineReceived &&
                            snapshot.baselineAttempt < CONTROLLER_OPEN_MAX_ATTEMPTS
                    }
                    if (!canContinue) return@launch
                }
                handleBaselineTimeout(deviceId, sessionId)
            }
        }
    }

    private suspend fun handleBaselineTimeout(deviceId: String, sessionId: String) {
        val action = materialMutex.withLock {
            val runtime = devices[deviceId] ?: return
            val decided = sidecarDecideBaselineTimeoutAction(
                timeoutSessionId = sessionId,
                currentSessionId = runtime.controllerSessionId,
                opened = runtime.opened,
                baselineReceived = runtime.baselineReceived,
                baselineAttempt = runtime.baselineAttempt,
                baselineMaxAttempts = 3,
            )
            // The watchdog reference is cleared only if it still belongs to this session. A newer
            // session's watchdog is left alone.
            if (runtime.controllerSessionId == sessionId) {
                runtime.baselineWatchdog = null
            }
            if (decided == SidecarBaselineTimeoutAction.REOPEN_SESSION) {
                // fail-close 重开：reopen 要重新走 ready -> baseline，未达预算时不能落假 error。
                resetLogicalSession(runtime, false)
                // The device is marked opening inside the same lock, before the reopen runs
                // outside it.
                runtime.opening = true
            }
            decided
        }

        when (action) {
            SidecarBaselineTimeoutAction.IGNORE -> return
            // Runs outside the lock because openLogicalSession takes materialMutex itself, and
            // kotlinx Mutex is not reentrant.
            SidecarBaselineTimeoutAction.REOPEN_SESSION -> openLogicalSession(deviceId)
            SidecarBaselineTimeoutAction.FAIL_DEVICE -> failDeviceSession(
                deviceId = deviceId,
                sessionId = sessionId,
                reason = "Sidecar Agent 列表同步超时，请重试",
            )
        }
    }
}
