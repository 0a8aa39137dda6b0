/*
 * Returns the throwable's message, or fallback when that message is null or blank.
 */
package com.belleria.feature.msg

internal fun Throwable.userVisibleMessage(fallback: String): String {
    val raw = message
    return if (raw.isNullOrBlank()) fallback else raw
}
