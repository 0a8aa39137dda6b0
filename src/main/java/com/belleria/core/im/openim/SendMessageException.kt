/*
 * Send failure carrying the SDK error code and its raw message.
 */
package com.belleria.core.im.openim

class SendMessageException(
    val errorCode: Int,
    message: String?
) : RuntimeException("Send failed: $errorCode $message") {
    val errorMessage: String? = message
}
