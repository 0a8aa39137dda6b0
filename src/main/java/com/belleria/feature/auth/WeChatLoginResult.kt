/*
 * Describes three WeChat login outcomes: NeedBindPhone carries an authId and Failure carries a
 * message.
 */
package com.belleria.feature.auth

sealed class WeChatLoginResult {
    data object Success : WeChatLoginResult()

    data class NeedBindPhone(val authId: String) : WeChatLoginResult()

    data class Failure(val message: String) : WeChatLoginResult()
}
