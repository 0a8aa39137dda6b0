/*
 * Holds telCode, phone and smsCode together as one value for a phone login.
 */
package com.belleria.core.im.backend.auth

data class PhoneLoginRequest(
    val telCode: String,
    val phone: String,
    val smsCode: String
)
