/*
 * Models an SMS send outcome: a singleton success, or a failure carrying a message.
 */
package com.belleria.core.common.result

sealed class SendSmsResult {
    data object Success : SendSmsResult()
    data class Failure(val message: String) : SendSmsResult()
}
