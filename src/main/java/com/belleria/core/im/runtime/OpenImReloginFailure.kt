/*
 * Publishes the exception message, or a fixed fallback when it is null, as both the error text and
 * the Error status.
 */
package com.belleria.core.im.runtime

internal fun IMConnectionManager.openImReloginFailure(e: Exception) {
    val message = e.message ?: "IM 重新登录失败"
    errorMessage.value = message
    status.value = ConnectionStatus.Error(message)
}
