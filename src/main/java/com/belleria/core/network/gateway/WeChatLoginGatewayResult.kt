/*
 * Sealed outcome of a WeChat login: a session, a bind needed with its authId, or a failure
 * message.
 */
package com.belleria.core.network.gateway

sealed class WeChatLoginGatewayResult {
    data class LoggedIn(val session: LoginGatewayResult) : WeChatLoginGatewayResult()
    data class NeedBind(val authId: String) : WeChatLoginGatewayResult()
    data class Failure(val message: String) : WeChatLoginGatewayResult()
}
