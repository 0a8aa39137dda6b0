/*
 * Binding is needed for a non-blank trimmed app token when nothing is bound or the trimmed bound
 * token differs.
 */
package com.belleria.feature.sidecar.session

fun shouldBindSidecarAccount(
    appAccessToken: String?,
    boundAccessToken: String?,
    isBound: Boolean
): Boolean {
    val token = appAccessToken?.trim().orEmpty()
    if (token.isEmpty()) return false
    if (!isBound) return true
    return boundAccessToken?.trim() != token
}
