package com.belleria.core.im.runtime

/**
 * OpenIM 连接状态；Connected 带已登录的 OpenIM 用户 ID，Error 带展示用的错误信息。
 */
sealed class ConnectionStatus {
    data object Disconnected : ConnectionStatus()
    data object Connecting : ConnectionStatus()
    data class Connected(val openimUserID: String) : ConnectionStatus()
    data class Error(val message: String) : ConnectionStatus()
}
