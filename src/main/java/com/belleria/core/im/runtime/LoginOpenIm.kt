/*
 * Logs a bootstrap user into OpenIM and maps the outcome onto IMConnectionManager's shared status
 * and errorMessage flows. A connection listener is built first and passed to
 * OpenIMHolder.initAndLoginAwait. Its callbacks keep updating that state after login and send
 * kicks, token problems and relogin-worthy failures to the bootstrap relogin scheduler. After the
 * await, the result is dropped if the connect generation moved on or the bootstrap data was
 * cleared.
 */
package com.belleria.core.im.runtime

import android.app.Application
import android.util.Log

import com.belleria.core.im.backend.bootstrap.BootstrapData
import com.belleria.core.im.openim.OpenIMHolder

import io.openim.android.sdk.listener.OnConnListener

import kotlinx.coroutines.launch

internal suspend fun loginOpenIm(
    app: Application,
    data: BootstrapData,
    sessionGeneration: Int,
) {
    val listener = object : OnConnListener {
        override fun onConnecting() {}
        // The socket is open (again after a drop): connected, as the login paths set it.
        override fun onConnectSuccess() {
            IMConnectionManager.status.value = ConnectionStatus.Connected(data.openimUserID)
            IMConnectionManager.errorMessage.value = null
        }
        override fun onConnectFailed(code: Int, error: String?) {
            // Failures that this check accepts start a relogin from bootstrap instead of showing
            // an Error status.
            if (IMConnectionManager.shouldScheduleOpenImBootstrapRelogin(code, error)) {
                IMConnectionManager.scheduleOpenImReloginFromBootstrap()
                return
            }
            IMConnectionManager.status.value = ConnectionStatus.Error("连接失败: $error")
            IMConnectionManager.errorMessage.value = "连接失败: $error"
        }

        override fun onKickedOffline() {
            IMConnectionManager.scheduleOpenImReloginFromBootstrap()
        }

        override fun onUserTokenExpired() {
            IMConnectionManager.scheduleOpenImReloginFromBootstrap()
        }

        override fun onUserTokenInvalid(reason: String?) {
            Log.w("IMConnectionManager", "onUserTokenInvalid: $reason")
            IMConnectionManager.scheduleOpenImReloginFromBootstrap()
        }
    }

    val result = OpenIMHolder.initAndLoginAwait(app, data, listener)
    // connectGeneration changed during the await, so a newer connect owns the state, and writing
    // here would overwrite it.
    if (sessionGeneration != IMConnectionManager.connectGeneration) {
        Log.w(
            "IMConnectionManager",
            "connect: ignore stale OpenIM login result gen=$sessionGeneration " +
                "current=${IMConnectionManager.connectGeneration} uid=${data.openimUserID}",
        )
        return
    }
    // Null bootstrap data means the session ended during the await, so status is left untouched.
    if (IMConnectionManager.bootstrapData == null) {
        Log.w("IMConnectionManager", "connect: ignore OpenIM login result — bootstrap cleared (logout?) uid=${data.openimUserID}")
        return
    }
    if (result.isSuccess) {
        Log.i("IMConnectionManager", "connect: OpenIM login SUCCESS uid=${data.openimUserID}")
        IMConnectionManager.status.value = ConnectionStatus.Connected(data.openimUserID)
        IMConnectionManager.errorMessage.value = null
        // The runtime event session starts only after a current, successful login. Agent wakeup is
        // launched on the manager's scope, so this function returns without waiting for it.
        ImEventRepository.startRuntimeSession()
        IMConnectionManager.scope.launch {
            IMConnectionManager.wakeupAgent()
        }
    } else {
        // A fixed message is used when the failure carries no exception message.
        val err = result.exceptionOrNull()?.message ?: "登录失败"
        Log.e("IMConnectionManager", "connect: OpenIM login FAILED: $err")
        IMConnectionManager.status.value = ConnectionStatus.Error(err)
        IMConnectionManager.errorMessage.value = err
    }
}
