@file:JvmName("InteractionRealtimeActionRegistryKt")

package com.belleria.app.interaction.realtime

/**
 * A non-string value counts as missing. For example, "  hi " becomes "hi" and "   " becomes null.
 */
internal fun Map<String, Any?>.string(key: String): String? =
    (this[key] as? String)?.trim()?.takeIf { it.isNotBlank() }
