/*
 * Shared values for the expired-token retry. For example, the regex reads 1101 from both
 * {"code":"1101"} and {"code":1101}.
 */
@file:JvmName("ApiEnvelopeRefreshInterceptorKt")

package com.belleria.core.network.http

internal const val REFRESH_TOKEN_PATH = "/member/app/login/refreshToken"

internal const val RETRIED_ON_1101_HEADER = "X-Retried-On-1101"

internal val TOKEN_EXPIRED_CODES = setOf(1101, 1208, 401000000)

internal val API_CODE_REGEX = Regex("\"code\"\\s*:\\s*(?:\"(-?\\d+)\"|(-?\\d+))")
